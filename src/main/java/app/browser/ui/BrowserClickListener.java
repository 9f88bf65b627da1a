package app.browser.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rendanix.browser.MainActivity;
import com.rendanix.browser.R;

import java.util.ArrayList;
import java.util.Set;

import dialog.AlertDialogParams;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import support.DialogBuilderWrapper;
import app.view.ViewFactory;

/**
 * Обработчик нажатий кнопок [MainActivity], ветвится по [action]: 0 — адресная строка,
 * 1 — диалог защиты от рекламы, иначе — панель вкладок.
 */
public final class BrowserClickListener implements View.OnClickListener {

    public final int action;
    public final MainActivity activity;

    public BrowserClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Any action other than 0 or 1 opens the tab panel, so a new action value must be handled
        // before the default branch.
        switch (action) {
            case 0:
                MainActivity.showOmnibox(activity);
                return;
            case 1: {
                Tab tab = activity.currentTab;
                // Without a current tab the press does nothing: no dialog is built.
                if (tab != null) {
                    Set set = UrlUtils.internalPages;
                    String host = StringsKt.removePrefix(UrlUtils.hostOf(tab.url), "www.");
                    boolean whitelisted = AdBlocker.isWhitelisted(tab.host);
                    // The toggle gets the inverse of the whitelist state, so it always receives
                    // the state the user would switch to.
                    boolean checked = !whitelisted;
                    DialogBuilderWrapper builder = new DialogBuilderWrapper(activity);
                    builder.params.title = "Защита Brain";
                    String msg = "На этой странице заблокировано рекламы и трекеров: " + tab.blockedCount +
                            ".\nВсего за сеанс: " + AdBlocker.counter.get() + ".";
                    builder.params.message = msg;
                    // The neutral button offers the opposite of the current state: "don't block"
                    // while blocking is active, "block" while the page is whitelisted.
                    String prefix = !whitelisted ? "Не блокировать на " : "Блокировать на ";
                    String neutral = prefix.concat(host);
                    ToggleSettingClickListener toggle = new ToggleSettingClickListener(host, checked, activity, tab);
                    AlertDialogParams p = builder.params;
                    p.neutralButtonText = neutral;
                    p.neutralButtonListener = toggle;
                    AlertDialogParams p2 = builder.params;
                    p2.positiveButtonText = "Готово";
                    // The "Готово" button has no listener attached.
                    p2.positiveButtonListener = null;
                    builder.create().show();
                }
                return;
            }
            default: {
                Tab current = activity.currentTab;
                if (current != null) {
                    // The thumbnail is captured on every press, even when the panel is already
                    // open and nothing else happens.
                    MainActivity.captureThumbnail(current);
                }
                // The panel is built only once. activity.panel is set at the very end, so a second
                // press while it is open adds no second overlay.
                if (activity.panel == null) {
                    TabSwitcherOverlay panel = new TabSwitcherOverlay(activity);
                    MainActivity activity = this.activity;
                    LinearLayout wrap = new LinearLayout(activity);
                    wrap.setOrientation(1);
                    LinearLayout head = new LinearLayout(activity);
                    head.setOrientation(0);
                    head.setGravity(16);
                    head.setPadding(ViewFactory.dp(activity, 20), ViewFactory.dp(activity, 10), ViewFactory.dp(activity, 8), ViewFactory.dp(activity, 6));
                    // Width 0 with weight 1 lets the count label take all free space, pushing the
                    // two buttons to the right edge.
                    head.addView(panel.countLabel, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    ColorTheme colorTheme = panel.theme;
                    TextView text = ViewFactory.textView(activity, "Закрыть все", 14.0f, colorTheme.secondaryTextColor, 0, 24);
                    text.setPadding(ViewFactory.dp(activity, 12), ViewFactory.dp(activity, 10), ViewFactory.dp(activity, 12), ViewFactory.dp(activity, 10));
                    text.setBackground(ViewFactory.ripple(null, ViewFactory.dpFloat(activity, 12)));
                    text.setOnClickListener(new MenuClickListener(panel, 0));
                    head.addView(text);
                    CloseSwitcherAction closeAction = new CloseSwitcherAction(2, panel);
                    head.addView(ViewFactory.iconButton(activity, R.drawable.ic_close, colorTheme.secondaryTextColor, 44, 22, "Закрыть", closeAction));
                    wrap.addView(head, ViewFactory.linearParams(-1, -2));
                    ScrollView scroll = new ScrollView(activity);
                    View view = panel.grid;
                    view.setPadding(ViewFactory.dp(activity, 10), ViewFactory.dp(activity, 4), ViewFactory.dp(activity, 10), ViewFactory.dp(activity, 16));
                    scroll.addView(view, new FrameLayout.LayoutParams(-1, -2));
                    // Height 0 with weight 1 makes the scroll area fill whatever is left between
                    // the header and the bottom toolbar.
                    wrap.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0f));
                    LinearLayout toolbar = new LinearLayout(activity);
                    toolbar.setOrientation(0);
                    toolbar.setGravity(17);
                    toolbar.setPadding(ViewFactory.dp(activity, 16), ViewFactory.dp(activity, 10), ViewFactory.dp(activity, 16), ViewFactory.dp(activity, 12));
                    LinearLayout newTabBtn = new LinearLayout(activity);
                    newTabBtn.setOrientation(0);
                    newTabBtn.setGravity(17);
                    float n = ViewFactory.dpFloat(activity, 24);
                    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
                    newTabBtn.setBackground(ViewFactory.ripple(ViewFactory.gradient(colorTheme.gradientStart, colorTheme.gradientEnd, n, orientation), ViewFactory.dpFloat(activity, 24)));
                    newTabBtn.setPadding(ViewFactory.dp(activity, 20), 0, ViewFactory.dp(activity, 22), 0);
                    newTabBtn.setOnClickListener(new MenuClickListener(panel, 1));
                    newTabBtn.addView(ViewFactory.icon(activity, R.drawable.ic_plus, 20, -1));
                    TextView text2 = ViewFactory.textView(activity, "Новая вкладка", 15.0f, -1, 0, 16);
                    text2.setPadding(ViewFactory.dp(activity, 8), 0, 0, 0);
                    newTabBtn.addView(text2);
                    LinearLayout.LayoutParams lpNew = new LinearLayout.LayoutParams(0, ViewFactory.dp(activity, 48), 1.0f);
                    toolbar.addView(newTabBtn, lpNew);
                    // The incognito button is added only outside incognito mode. In incognito the
                    // new-tab button fills the toolbar alone.
                    if (!activity.isIncognito()) {
                        LinearLayout incogBtn = new LinearLayout(activity);
                        incogBtn.setOrientation(0);
                        incogBtn.setGravity(17);
                        float n2 = ViewFactory.dpFloat(activity, 24);
                        int width = ViewFactory.dp(activity, 1);
                        incogBtn.setBackground(ViewFactory.ripple(ViewFactory.roundedRect(colorTheme.borderColor, n2, 536870911, width), ViewFactory.dpFloat(activity, 24)));
                        incogBtn.setPadding(ViewFactory.dp(activity, 16), 0, ViewFactory.dp(activity, 18), 0);
                        incogBtn.setOnClickListener(new MenuClickListener(panel, 2));
                        incogBtn.addView(ViewFactory.icon(activity, R.drawable.ic_incognito, 20, colorTheme.textColor));
                        TextView text3 = ViewFactory.textView(activity, "Инкогнито", 15.0f, colorTheme.textColor, 0, 24);
                        text3.setPadding(ViewFactory.dp(activity, 8), 0, 0, 0);
                        incogBtn.addView(text3);
                        ViewGroup.MarginLayoutParams lpInco = ViewFactory.linearParams(-2, ViewFactory.dp(activity, 48));
                        lpInco.setMargins(ViewFactory.dp(activity, 10), 0, 0, 0);
                        toolbar.addView(incogBtn, lpInco);
                    }
                    wrap.addView(toolbar, ViewFactory.linearParams(-1, -2));
                    FrameLayout frameLayout = panel.overlay;
                    frameLayout.addView(wrap, ViewFactory.linearParams(-1));
                    // The overlay must be attached before the animation. It starts invisible at
                    // 104% scale and eases to full opacity and scale 1 over 180 ms.
                    activity.getOverlayHost().addView(frameLayout, ViewFactory.linearParams(-1));
                    frameLayout.setAlpha(0.0f);
                    frameLayout.setScaleX(1.04f);
                    frameLayout.setScaleY(1.04f);
                    frameLayout.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(180L).start();
                    // Tabs are rendered before the scroll is posted, so the grid has children to
                    // scroll to.
                    panel.renderTabs();
                    Tab tab4 = activity.currentTab;
                    ArrayList<Tab> tabs = activity.tabs;
                    Intrinsics.checkNotNullParameter(tabs, "<this>");
                    // indexOf gives -1 when there is no current tab or it is not in the list.
                    // ScrollToTab receives that value unchanged.
                    int index = tabs.indexOf(tab4);
                    // Posting defers the scroll until after layout, when child positions are
                    // known.
                    scroll.post(new ScrollToTab(panel, index, scroll, 1));
                    activity.panel = panel;
                }
            }
        }
    }
}
