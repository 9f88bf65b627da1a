package app.browser.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanix.browser.MainActivity;
import kotlin.jvm.functions.Function0;
import app.view.ViewFactory;

public final class ThemeTileView extends BottomSheetDialog {
    /**
     * Adds one tile to the grid: a vertical card holding a 50dp icon frame and a label. It is i
     * pixels wide and wrap-content high. z marks the selected tile, and z2 says whether the tile
     * can be used.
     */
    public static final void addTile(final MainActivity mainActivity, final ThemeTileView exportTile, GridLayout gridLayout, int i, int i2, String str, boolean z, boolean z2, final Function0 producer) {
        LinearLayout linearLayout = new LinearLayout(mainActivity);
        linearLayout.setOrientation(1);
        linearLayout.setGravity(1);
        linearLayout.setPadding(ViewFactory.dp(mainActivity, Integer.valueOf(2)), ViewFactory.dp(mainActivity, (Integer) 8), ViewFactory.dp(mainActivity, Integer.valueOf(2)), ViewFactory.dp(mainActivity, (Integer) 8));
        linearLayout.setBackground(ViewFactory.ripple(null, ViewFactory.dpFloat(mainActivity, 16)));
        // Unusable tiles are dimmed to 35% opacity and disabled.
        linearLayout.setAlpha(z2 ? 1.0f : 0.35f);
        linearLayout.setEnabled(z2);
        // Clicks go through DialogClickListener with the tile's sheet and producer.
        linearLayout.setOnClickListener(new DialogClickListener(exportTile, 1, producer));
        FrameLayout frameLayout = new FrameLayout(mainActivity);
        ColorTheme colorTheme = exportTile.theme;
        // Selected tiles get the theme gradient and a white icon (-1). Other tiles get a solid
        // border-colour fill and an icon in the text colour. Both use 16dp corners.
        frameLayout.setBackground(z ? ViewFactory.gradient(colorTheme.gradientStart, colorTheme.gradientEnd, ViewFactory.dpFloat(mainActivity, 16), GradientDrawable.Orientation.TL_BR) : ViewFactory.roundedRect(colorTheme.borderColor, ViewFactory.dpFloat(mainActivity, 16), 0, 0));
        View icon = ViewFactory.icon(mainActivity, i2, 22, z ? -1 : colorTheme.textColor);
        icon.setLayoutParams(new FrameLayout.LayoutParams(ViewFactory.dp(mainActivity, Integer.valueOf(22)), ViewFactory.dp(mainActivity, Integer.valueOf(22)), 17));
        frameLayout.addView(icon);
        linearLayout.addView(frameLayout, ViewFactory.linearParams(ViewFactory.dp(mainActivity, Integer.valueOf(50)), ViewFactory.dp(mainActivity, Integer.valueOf(50))));
        TextView textView = ViewFactory.textView(mainActivity, str, 11.5f, colorTheme.secondaryTextColor, 2, 8);
        textView.setGravity(17);
        textView.setPadding(0, ViewFactory.dp(mainActivity, 6), 0, 0);
        linearLayout.addView(textView);
        GridLayout.LayoutParams layoutParams4 = new GridLayout.LayoutParams();
        layoutParams4.width = i;
        // -2 is wrap_content, so the cell height follows the label's line count.
        layoutParams4.height = -2;
        gridLayout.addView(linearLayout, layoutParams4);
    }

    // Uses false for z and true for z2 when their bits (0x40, 0x80) are set in mask.
    public static void addTile$default(MainActivity mainActivity, ThemeTileView exportTile, GridLayout gridLayout, int i, int i2, String str, boolean z, boolean z2, Function0 producer, int mask) {
        addTile(mainActivity, exportTile, gridLayout, i, i2, str, (mask & 0x40) != 0 ? false : z, (mask & 0x80) != 0 ? true : z2, producer);
    }

    public ThemeTileView(MainActivity mainActivity) {
        super(mainActivity);
    }
}
