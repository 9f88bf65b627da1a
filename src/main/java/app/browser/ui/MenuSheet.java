package app.browser.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanix.browser.MainActivity;
import kotlin.jvm.functions.Function0;
import app.view.ViewFactory;

public final class MenuSheet extends BottomSheetDialog {
    /**
     * Adds one tile to the grid: a vertical card holding a 50dp icon frame and a label. It is
     * width pixels wide and wrap-content high. selected marks the selected tile, and enabled says
     * whether the tile can be used.
     */
    public static final void addTile(final MainActivity mainActivity, final MenuSheet sheet, GridLayout gridLayout, int width, int iconRes, String label, boolean selected, boolean enabled, final Function0 producer) {
        LinearLayout tile = new LinearLayout(mainActivity);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER_HORIZONTAL);
        tile.setPadding(ViewFactory.dp(mainActivity, 2), ViewFactory.dp(mainActivity, 8), ViewFactory.dp(mainActivity, 2), ViewFactory.dp(mainActivity, 8));
        tile.setBackground(ViewFactory.ripple(null, ViewFactory.dpFloat(mainActivity, 16)));
        // Unusable tiles are dimmed to 35% opacity and disabled.
        tile.setAlpha(enabled ? 1.0f : 0.35f);
        tile.setEnabled(enabled);
        // Clicks go through DialogClickListener with the tile's sheet and producer.
        tile.setOnClickListener(new DialogClickListener(sheet, 1, producer));
        FrameLayout iconFrame = new FrameLayout(mainActivity);
        ColorTheme colorTheme = sheet.theme;
        // Selected tiles get the theme gradient and a white icon. Other tiles get a solid
        // border-colour fill and an icon in the text colour. Both use 16dp corners.
        iconFrame.setBackground(selected ? ViewFactory.gradient(colorTheme.gradientStart, colorTheme.gradientEnd, ViewFactory.dpFloat(mainActivity, 16), GradientDrawable.Orientation.TL_BR) : ViewFactory.roundedRect(colorTheme.borderColor, ViewFactory.dpFloat(mainActivity, 16), 0, 0));
        View icon = ViewFactory.icon(mainActivity, iconRes, 22, selected ? Color.WHITE : colorTheme.textColor);
        icon.setLayoutParams(new FrameLayout.LayoutParams(ViewFactory.dp(mainActivity, 22), ViewFactory.dp(mainActivity, 22), Gravity.CENTER));
        iconFrame.addView(icon);
        tile.addView(iconFrame, ViewFactory.linearParams(ViewFactory.dp(mainActivity, 50), ViewFactory.dp(mainActivity, 50)));
        TextView labelView = ViewFactory.textView(mainActivity, label, 11.5f, colorTheme.secondaryTextColor, 2, 8);
        labelView.setGravity(Gravity.CENTER);
        labelView.setPadding(0, ViewFactory.dp(mainActivity, 6), 0, 0);
        tile.addView(labelView);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = width;
        // Wrap content, so the cell height follows the label's line count.
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        gridLayout.addView(tile, params);
    }

    // Uses false for selected and true for enabled when their bits (0x40, 0x80) are set in mask.
    public static void addTile$default(MainActivity mainActivity, MenuSheet sheet, GridLayout gridLayout, int width, int iconRes, String label, boolean selected, boolean enabled, Function0 producer, int mask) {
        addTile(mainActivity, sheet, gridLayout, width, iconRes, label, (mask & 0x40) != 0 ? false : selected, (mask & 0x80) != 0 ? true : enabled, producer);
    }

    public MenuSheet(MainActivity mainActivity) {
        super(mainActivity);
    }
}
