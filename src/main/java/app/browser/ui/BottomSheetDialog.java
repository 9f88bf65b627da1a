package app.browser.ui;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;

import app.view.ViewFactory;
import com.rendanix.browser.MainActivity;
import com.rendanix.browser.R;

/**
 * Base for sheets anchored at the bottom of the screen. Subclasses add rows to content, which show
 * wraps in a scrollable, rounded sheet.
 */
public abstract class BottomSheetDialog {
    public final MainActivity activity;
    public final ColorTheme theme;
    public final Dialog dialog;
    public final LinearLayout content;

    public BottomSheetDialog(MainActivity activity) {
        this.activity = activity;
        this.theme = activity.getPalette();
        this.dialog = new Dialog(activity, R.style.Theme_Brain_Sheet);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        this.content = content;
    }

    /**
     * Builds the whole view tree on every call and puts content into a new ScrollView. Call show
     * once per instance: a second call fails because content already has a parent.
     */
    public final void show() {
        MainActivity mainActivity = this.activity;
        LinearLayout sheet = new LinearLayout(mainActivity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable gradientDrawable = new GradientDrawable();
        ColorTheme colorTheme = this.theme;
        gradientDrawable.setColor(colorTheme.surfaceColor);
        float radius = ViewFactory.dpFloat(mainActivity, 26);
        // only the top corners are rounded
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        sheet.setBackground(gradientDrawable);
        // Being clickable, the sheet consumes taps, so they never reach the outer frame's click
        // listener.
        sheet.setClickable(true);
        View handle = new View(mainActivity);
        float handleRadius = ViewFactory.dpFloat(mainActivity, 3);
        handle.setBackground(ViewFactory.roundedRect(colorTheme.borderColor, handleRadius, 0, 0));
        int handleWidth = ViewFactory.dp(mainActivity, 40);
        int handleHeight = ViewFactory.dp(mainActivity, 5);
        LinearLayout.LayoutParams handleParams = ViewFactory.linearParams(handleWidth, handleHeight);
        handleParams.setMargins(0, ViewFactory.dp(mainActivity, 10), 0, ViewFactory.dp(mainActivity, 6));
        handleParams.gravity = Gravity.CENTER_HORIZONTAL;
        sheet.addView(handle, handleParams);
        ScrollView scrollView = new ScrollView(mainActivity);
        scrollView.addView(this.content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        sheet.addView(scrollView, ViewFactory.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout frame = new FrameLayout(mainActivity);
        frame.setOnClickListener(new ClickDispatcher(1, this));
        // BOTTOM gravity pins the sheet to the bottom of the full-screen frame.
        frame.addView(sheet, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        MultiCallback insetsListener = new MultiCallback(sheet, 3, this);
        ViewCompat.setOnApplyWindowInsetsListener(frame, insetsListener);
        dialog.setContentView(frame);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window fills the screen so the frame around the sheet covers all of it.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            ViewFactory.setupWindow(window);
        }
        dialog.show();
    }
}
