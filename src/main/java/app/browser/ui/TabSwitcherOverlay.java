/*
 * Builds and manages the tab switcher: a clickable frame in the theme's surface colour, a
 * two-column grid of tab cards and a label showing the tab count. The constructor only creates
 * these views. renderTabs rebuilds every card from the activity's tab list. onTabChanged closes a
 * tab and then either redraws the grid or hides the switcher. hide detaches the frame from the
 * overlay host and clears the activity's panel field, and onTabChanged treats a null panel as a
 * signal to stop. Each card's click and swipe listeners receive this object and their own tab.
 */
package app.browser.ui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanix.browser.MainActivity;
import com.rendanix.browser.R;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import app.view.ViewFactory;

import java.util.ArrayList;
import java.util.Iterator;

public final class TabSwitcherOverlay {
    public final MainActivity activity;
    public final ColorTheme theme;
    public final TextView countLabel;
    public final GridLayout grid;
    public final FrameLayout overlay;

    public TabSwitcherOverlay(MainActivity mainActivity) {
        this.activity = mainActivity;
        this.theme = mainActivity.getPalette();
        FrameLayout frameLayout = new FrameLayout(mainActivity);
        frameLayout.setBackgroundColor(this.theme.surfaceColor);
        // Being clickable, the frame consumes taps so they do not reach the views beneath it.
        frameLayout.setClickable(true);
        this.overlay = frameLayout;
        GridLayout gridLayout = new GridLayout(mainActivity);
        // Two columns match renderTabs, which sizes each card to half the usable width.
        gridLayout.setColumnCount(2);
        this.grid = gridLayout;
        this.countLabel = ViewFactory.textView(mainActivity, "", 20.0f, this.theme.textColor, 0, 16);
    }

    public final void hide() {
        MainActivity mainActivity = this.activity;
        mainActivity.getOverlayHost().removeView(this.overlay);
        mainActivity.panel = null;
    }

    /**
     * Despite the name, this closes the given tab first. Then, if the switcher is still registered
     * as the activity's panel, it hides itself when the current tab is missing from the list or no
     * tabs remain, and otherwise redraws the grid.
     */
    public final void onTabChanged(Tab tab) {
        MainActivity mainActivity = this.activity;
        mainActivity.closeTab(tab);
        if (mainActivity.panel == null) {
            return;
        }

        ArrayList<Tab> tabs = mainActivity.tabs;
        Tab currentTab = mainActivity.currentTab;
        boolean isGone = !tabs.contains(currentTab);
        boolean isEmpty = tabs.isEmpty();
        if (isGone || isEmpty) {
            hide();
        } else {
            renderTabs();
        }
    }

    public final void renderTabs() {
        int strokeColor;
        int strokeWidth;
        // Every call rebuilds the grid from scratch, so calling it repeatedly never duplicates
        // cards.
        this.grid.removeAllViews();
        MainActivity mainActivity = this.activity;
        String prefix = mainActivity.isIncognito() ? "Инкогнито · " : "Вкладки · ";
        ArrayList<Tab> tabs = mainActivity.tabs;
        this.countLabel.setText(prefix + tabs.size());
        // two cards per row
        int cardWidth = (mainActivity.getResources().getDisplayMetrics().widthPixels - ViewFactory.dp(mainActivity, 20) - ViewFactory.dp(mainActivity, 16)) / 2;
        Iterator it = tabs.iterator();
        while (it.hasNext()) {
            final Tab tab = (Tab) it.next();
            boolean isCurrent = tab == mainActivity.currentTab;
            LinearLayout card = new LinearLayout(mainActivity);
            card.setOrientation(LinearLayout.VERTICAL);
            int fillColor = this.theme.surfaceVariantColor;
            float cornerRadius = ViewFactory.dpFloat(mainActivity, 18);
            // The current tab is outlined with a 2 dp stroke in the gradient start colour; other
            // tabs get a 1 dp stroke.
            if (isCurrent) {
                strokeColor = this.theme.gradientStart;
            } else {
                strokeColor = 536870911;
            }
            if (isCurrent) {
                strokeWidth = 2;
            } else {
                strokeWidth = 1;
            }
            card.setBackground(ViewFactory.roundedRect(fillColor, cornerRadius, strokeColor, ViewFactory.dp(mainActivity, strokeWidth)));
            card.setClipToOutline(true);
            card.setElevation(ViewFactory.dpFloat(mainActivity, 2));
            LinearLayout header = new LinearLayout(mainActivity);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setPadding(ViewFactory.dp(mainActivity, 10), ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 2), ViewFactory.dp(mainActivity, 2));
            ImageView iconView = new ImageView(mainActivity);
            // Internal pages and empty URLs show the tinted ic_brain drawable instead of a
            // favicon. tab.url must not be null, because length() is called on it.
            if (UrlUtils.isInternalUrl(tab.url) || tab.url.length() == 0) {
                iconView.setImageResource(R.drawable.ic_brain);
                iconView.setImageTintList(ColorStateList.valueOf(this.theme.gradientStart));
            } else {
                Bitmap favicon = tab.favicon;
                if (favicon != null) {
                    iconView.setImageBitmap(favicon);
                } else {
                    // Without a favicon, a letter icon is built from the host; hostOf returns an
                    // empty string when the URL has no host.
                    String host = UrlUtils.hostOf(tab.url);
                    iconView.setImageBitmap(ViewFactory.letterIcon(mainActivity, UrlUtils.hostOf(tab.url), host, 16));
                }
            }
            header.addView(iconView, ViewFactory.linearParams(ViewFactory.dp(mainActivity, 16), ViewFactory.dp(mainActivity, 16)));
            String title = tab.title;
            // A blank or whitespace-only title falls back to a fixed new-tab label.
            if (StringsKt.isBlank(title)) {
                title = "Новая вкладка";
            }
            TextView titleView = ViewFactory.textView(mainActivity, title, 13.0f, this.theme.textColor, 0, 24);
            titleView.setPadding(ViewFactory.dp(mainActivity, 8), 0, ViewFactory.dp(mainActivity, 2), 0);
            // Width 0 with weight 1 lets the title fill the space between the icon and the close
            // button.
            header.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

            // The close button is wired to a MultiCallback created with this overlay, code 5 and
            // this tab.
            header.addView(ViewFactory.iconButton(mainActivity, R.drawable.ic_close, this.theme.secondaryTextColor, 34, 15, "Закрыть вкладку", new MultiCallback(this, 5, tab)));
            card.addView(header, ViewFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView thumbnailView = new ImageView(mainActivity);
            // MATRIX is required for the image matrix set below to take effect; the branch with no
            // thumbnail switches to CENTER instead.
            thumbnailView.setScaleType(ImageView.ScaleType.MATRIX);
            boolean isInternalUrl = UrlUtils.isInternalUrl(tab.url);
            // Opaque white is the backdrop for web thumbnails.
            int thumbnailBackground = Color.WHITE;
            if (isInternalUrl || tab.url.length() == 0) {
                thumbnailBackground = this.theme.borderColor;
            }
            thumbnailView.setBackgroundColor(thumbnailBackground);
            // For example, a 486 px card gives 486 × 1.25 = 607.5, which the cast truncates to 607
            // px.
            int thumbnailHeight = (int) (cardWidth * 1.25f);
            Bitmap thumbnail = tab.thumbnail;
            if (thumbnail != null) {
                thumbnailView.setImageBitmap(thumbnail);
                // A uniform scale fits the bitmap's width to the card and keeps its aspect ratio.
                // For a 1080 px bitmap on a 486 px card, the scale is 0.45, and anything below the
                // 607 px view height is clipped.
                float scale = (float) cardWidth / thumbnail.getWidth();
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                thumbnailView.setImageMatrix(matrix);
            } else {
                thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                int placeholderRes;
                if (UrlUtils.isInternalUrl(tab.url) || tab.url.length() == 0) {
                    placeholderRes = R.drawable.ic_brain;
                } else {
                    placeholderRes = R.drawable.ic_web;
                }
                thumbnailView.setImageResource(placeholderRes);
                thumbnailView.setImageTintList(ColorStateList.valueOf(this.theme.subtextColor));
            }

            card.addView(thumbnailView, ViewFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbnailHeight));
            // A tap on the card goes through DialogClickListener with code 2 and this tab.
            card.setOnClickListener(new DialogClickListener(this, 2, tab));
            // Each card gets its own holders for the touch-down point and the swiping flag, and
            // they are shared only with that card's SwipeDismissListener.
            final Ref.FloatRef downX = new Ref.FloatRef();
            final Ref.FloatRef downY = new Ref.FloatRef();
            final Ref.BooleanRef swiping = new Ref.BooleanRef();
            card.setOnTouchListener(new SwipeDismissListener(downX, downY, swiping, this, tab));
            GridLayout.LayoutParams cardParams = new GridLayout.LayoutParams();
            // A fixed width keeps both columns equal, and the 8 dp bottom margin separates the
            // rows.
            cardParams.width = cardWidth;
            cardParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cardParams.setMargins(ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 8));
            card.setLayoutParams(cardParams);
            this.grid.addView(card);
        }
    }
}
