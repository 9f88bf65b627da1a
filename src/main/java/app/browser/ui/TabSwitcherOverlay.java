package app.browser.ui;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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
import java.util.Set;

/**
 * Full-screen tab switcher showing every tab as a card in a two-column grid. The overlay is
 * clickable so taps on empty space are consumed and never reach the views underneath.
 */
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
        frameLayout.setClickable(true);
        this.overlay = frameLayout;
        GridLayout gridLayout = new GridLayout(mainActivity);
        gridLayout.setColumnCount(2);
        this.grid = gridLayout;
        this.countLabel = ViewFactory.textView(mainActivity, "", 20.0f, this.theme.textColor, 0, 16);
    }

    /**
     * Clearing panel is how onTabChanged later tells that the overlay is no longer showing.
     */
    public final void hide() {
        MainActivity mainActivity = this.activity;
        mainActivity.getOverlayHost().removeView((FrameLayout) this.overlay);
        mainActivity.panel = null;
    }

    /**
     * Closes the given tab first, then keeps the overlay in step with what is left. It hides when
     * the current tab is no longer in the list or no tabs remain, and otherwise redraws.
     */
    public final void onTabChanged(Tab browserTab) {
        MainActivity mainActivity = this.activity;
        mainActivity.closeTab(browserTab);
        // Overlay already gone, so there is nothing to redraw.
        if (mainActivity.panel == null) {
            return;
        }

        ArrayList<Tab> arrayList = mainActivity.tabs;
        Tab currentTab = mainActivity.currentTab;
        boolean isGone = !arrayList.contains(currentTab);
        boolean isEmpty = arrayList.isEmpty();
        if (isGone || isEmpty) {
            hide();
        } else {
            renderTabs();
        }
    }

    /**
     * Rebuilds every card from scratch on each call. Clearing the grid first keeps repeated calls
     * from stacking duplicate cards.
     */
    public final void renderTabs() {
        int strokeColor;
        int strokeWidth;
        GridLayout gridLayout = this.grid;
        gridLayout.removeAllViews();
        TextView textView = this.countLabel;
        MainActivity mainActivity = this.activity;
        String prefix = mainActivity.isIncognito() ? "Инкогнито · " : "Вкладки · ";
        ArrayList<Tab> arrayList = mainActivity.tabs;
        textView.setText(prefix + arrayList.size());
        // two cards per row
        int cardWidth = (mainActivity.getResources().getDisplayMetrics().widthPixels - ViewFactory.dp(mainActivity, 20) - ViewFactory.dp(mainActivity, 16)) / 2;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            final Tab browserTab = (Tab) it.next();
            boolean isCurrent = browserTab == mainActivity.currentTab;
            LinearLayout linearLayout = new LinearLayout(mainActivity);
            linearLayout.setOrientation(1);
            ColorTheme theme = this.theme;
            int fillColor = theme.surfaceVariantColor;
            float cornerRadius = ViewFactory.dpFloat(mainActivity, 18);
            if (isCurrent) {
                strokeColor = theme.gradientStart;
            } else {
                strokeColor = 536870911;
            }
            // The current tab gets the thicker border so it stands out in the grid.
            if (isCurrent) {
                strokeWidth = 2;
            } else {
                strokeWidth = 1;
            }
            linearLayout.setBackground(ViewFactory.roundedRect(fillColor, cornerRadius, strokeColor, ViewFactory.dp(mainActivity, strokeWidth)));
            // Clips the header and thumbnail to the rounded background so their corners follow the
            // card shape.
            linearLayout.setClipToOutline(true);
            linearLayout.setElevation(ViewFactory.dpFloat(mainActivity, 2));
            LinearLayout linearLayout2 = new LinearLayout(mainActivity);
            linearLayout2.setOrientation(0);
            linearLayout2.setGravity(16);
            linearLayout2.setPadding(ViewFactory.dp(mainActivity, 10), ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 2), ViewFactory.dp(mainActivity, 2));
            ImageView imageView = new ImageView(mainActivity);
            Set set = UrlUtils.internalPages;
            // Internal pages and blank tabs use the tinted app icon. Web pages use their favicon,
            // or an icon built from the host when there is none.
            if (UrlUtils.isInternalUrl(browserTab.url) || browserTab.url.length() == 0) {
                imageView.setImageResource(R.drawable.ic_brain);
                imageView.setImageTintList(ColorStateList.valueOf(this.theme.gradientStart));
            } else {
                Bitmap bitmap = browserTab.favicon;
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    String hostOf = UrlUtils.hostOf(browserTab.url);
                    imageView.setImageBitmap(ViewFactory.letterIcon(mainActivity, UrlUtils.hostOf(browserTab.url), hostOf, 16));
                }
            }
            linearLayout2.addView(imageView, ViewFactory.linearParams(ViewFactory.dp(mainActivity, 16), ViewFactory.dp(mainActivity, 16)));
            String title = browserTab.title;
            if (StringsKt.isBlank(title)) {
                title = "Новая вкладка";
            }
            TextView titleView = ViewFactory.textView(mainActivity, title, 13.0f, this.theme.textColor, 0, 24);
            titleView.setPadding(ViewFactory.dp(mainActivity, 8), 0, ViewFactory.dp(mainActivity, 2), 0);
            // Zero width with weight 1 lets the title fill the space between the icon and the
            // close button.
            linearLayout2.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1.0f));

            linearLayout2.addView(ViewFactory.iconButton(mainActivity, R.drawable.ic_close, this.theme.secondaryTextColor, 34, 15, "Закрыть вкладку", new MultiCallback(this, 5, browserTab)));
            linearLayout.addView(linearLayout2, ViewFactory.linearParams(-1, -2));

            ImageView imageView2 = new ImageView(mainActivity);
            imageView2.setScaleType(ImageView.ScaleType.MATRIX);
            boolean isInternalUrl = UrlUtils.isInternalUrl(browserTab.url);
            // -1 is opaque white, the backdrop for web thumbnails.
            int thumbnailBackground = -1;
            if (isInternalUrl || browserTab.url.length() == 0) {
                thumbnailBackground = this.theme.borderColor;
            }
            imageView2.setBackgroundColor(thumbnailBackground);
            // The height is fixed at 1.25 × width, e.g. 486 → 607 px, whatever the bitmap's shape.
            int thumbnailHeight = (int) (cardWidth * 1.25f);
            Bitmap bitmap2 = browserTab.thumbnail;
            if (bitmap2 != null) {
                imageView2.setImageBitmap(bitmap2);
                // The bitmap is scaled to exactly the card width and drawn from the top-left. With
                // width 486 and a 1080 px bitmap the scale is 0.45, and anything below the fixed
                // height is cut off.
                float width = (float) cardWidth / bitmap2.getWidth();
                Matrix matrix = new Matrix();
                matrix.setScale(width, width);
                imageView2.setImageMatrix(matrix);
            } else {
                // The placeholder icon is shown centred at its own size, not scaled like a
                // thumbnail.
                imageView2.setScaleType(ImageView.ScaleType.CENTER);
                int placeholderRes;
                if (UrlUtils.isInternalUrl(browserTab.url) || browserTab.url.length() == 0) {
                    placeholderRes = R.drawable.ic_brain;
                } else {
                    placeholderRes = R.drawable.ic_web;
                }
                imageView2.setImageResource(placeholderRes);
                imageView2.setImageTintList(ColorStateList.valueOf(this.theme.subtextColor));
            }

            linearLayout.addView(imageView2, ViewFactory.linearParams(-1, thumbnailHeight));
            linearLayout.setOnClickListener(new DialogClickListener(this, 2, browserTab));
            // Each card gets fresh holders, so touch state from one card's gesture never carries
            // over to another card.
            final Ref.FloatRef floatRef = new Ref.FloatRef();
            final Ref.FloatRef floatRef2 = new Ref.FloatRef();
            final Ref.BooleanRef boolRef = new Ref.BooleanRef();
            linearLayout.setOnTouchListener(new SwipeDismissListener(floatRef, floatRef2, boolRef, this, browserTab));
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = cardWidth;
            layoutParams.height = -2;
            layoutParams.setMargins(ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 8));
            linearLayout.setLayoutParams(layoutParams);
            gridLayout.addView(linearLayout);
        }
    }
}
