/*
 * Handles clicks for several buttons of MainActivity and picks the behaviour from an integer code
 * fixed at construction. Code 0 opens the address entry. Code 1 shows a dialog with
 * blocked-request counts and a button that flips blocking for the current host. Any other code
 * builds the tab switcher overlay, but only while activity.panel is null. The finished panel is
 * stored in activity.panel, so later taps only refresh the current tab's thumbnail until that
 * field is cleared elsewhere.
 */
package app.browser.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rendanix.browser.MainActivity;
import com.rendanix.browser.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import support.DialogBuilderWrapper;
import app.view.ViewFactory;

/**
 * Обработчик нажатий кнопок [MainActivity], ветвится по [action]: 0 — адресная строка,
 * 1 — диалог защиты от рекламы, иначе — панель вкладок.
 */
public final class BrowserClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; any value other than 0 or 1 opens the tab panel.
     */
    public final int action;
    public final MainActivity activity;

    public BrowserClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                MainActivity.showOmnibox(activity);
                return;
            case 1: {
                // With no current tab, the dialog is not shown at all.
                Tab tab = activity.currentTab;
                if (tab != null) {
                    String host = StringsKt.removePrefix(UrlUtils.hostOf(tab.url), "www.");
                    boolean whitelisted = AdBlocker.isWhitelisted(tab.host);
                    // The toggle gets the inverse of the whitelist state, that is whether blocking
                    // is on now; pressing it stores the opposite.
                    boolean blocking = !whitelisted;
                    DialogBuilderWrapper builder = new DialogBuilderWrapper(activity);
                    builder.params.title = "Защита Brain";
                    // The per-page count comes from the tab, while the session total is read from
                    // AdBlocker's shared counter at the moment the dialog opens.
                    String msg = "На этой странице заблокировано рекламы и трекеров: " + tab.blockedCount +
                            ".\nВсего за сеанс: " + AdBlocker.blockedCount.get() + ".";
                    builder.params.message = msg;
                    // The label names the action the neutral button will take. When blocking is
                    // on, it offers "Не блокировать на example.org".
                    String prefix = !whitelisted ? "Не блокировать на " : "Блокировать на ";
                    String neutral = prefix.concat(host);
                    // The toggle receives the host, the current blocking state, the activity and
                    // the tab, so it can act on this page when pressed.
                    ToggleSettingClickListener toggle = new ToggleSettingClickListener(host, blocking, activity, tab);
                    builder.params.neutralButtonText = neutral;
                    builder.params.neutralButtonListener = toggle;
                    builder.params.positiveButtonText = "Готово";
                    // The "Готово" button carries no listener of its own.
                    builder.params.positiveButtonListener = null;
                    builder.create().show();
                }
                return;
            }
            default: {
                Tab current = activity.currentTab;
                if (current != null) {
                    // The current tab's thumbnail is captured before the panel check, so it runs
                    // on every tap, even when a panel is already open.
                    MainActivity.captureThumbnail(current);
                }
                // The panel is built only when none exists. It is registered in activity.panel at
                // the very end of this block.
                if (activity.panel == null) {
                    TabSwitcherOverlay panel = new TabSwitcherOverlay(activity);
                    LinearLayout wrap = new LinearLayout(activity);
                    wrap.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout head = new LinearLayout(activity);
                    head.setOrientation(LinearLayout.HORIZONTAL);
                    head.setGravity(Gravity.CENTER_VERTICAL);
                    // Padding is given as left, top, right, bottom, each converted from dp to
                    // pixels by ViewFactory.dp.
                    head.setPadding(ViewFactory.dp(activity, 20), ViewFactory.dp(activity, 10), ViewFactory.dp(activity, 8), ViewFactory.dp(activity, 6));
                    // Width 0 with weight 1 lets the count label take all spare header width,
                    // which pushes the two buttons to the right edge.
                    head.addView(panel.countLabel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                    ColorTheme colorTheme = panel.theme;
                    TextView closeAllButton = ViewFactory.textView(activity, "Закрыть все", 14.0f, colorTheme.secondaryTextColor, 0, 24);
                    closeAllButton.setPadding(ViewFactory.dp(activity, 12), ViewFactory.dp(activity, 10), ViewFactory.dp(activity, 12), ViewFactory.dp(activity, 10));
                    closeAllButton.setBackground(ViewFactory.ripple(null, ViewFactory.dpFloat(activity, 12)));
                    // The same MenuClickListener class serves the three panel buttons and tells
                    // them apart by code: 0 here, 1 for new tab, 2 for incognito.
                    closeAllButton.setOnClickListener(new MenuClickListener(panel, 0));
                    head.addView(closeAllButton);
                    CloseSwitcherAction closeAction = new CloseSwitcherAction(2, panel);
                    head.addView(ViewFactory.iconButton(activity, R.drawable.ic_close, colorTheme.secondaryTextColor, 44, 22, "Закрыть", closeAction));
                    wrap.addView(head, ViewFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ScrollView scroll = new ScrollView(activity);
                    panel.grid.setPadding(ViewFactory.dp(activity, 10), ViewFactory.dp(activity, 4), ViewFactory.dp(activity, 10), ViewFactory.dp(activity, 16));
                    scroll.addView(panel.grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    // Height 0 with weight 1 makes the scroll area fill all vertical space between
                    // the header and the bottom toolbar.
                    wrap.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
                    LinearLayout toolbar = new LinearLayout(activity);
                    toolbar.setOrientation(LinearLayout.HORIZONTAL);
                    toolbar.setGravity(Gravity.CENTER);
                    toolbar.setPadding(ViewFactory.dp(activity, 16), ViewFactory.dp(activity, 10), ViewFactory.dp(activity, 16), ViewFactory.dp(activity, 12));
                    LinearLayout newTabBtn = new LinearLayout(activity);
                    newTabBtn.setOrientation(LinearLayout.HORIZONTAL);
                    newTabBtn.setGravity(Gravity.CENTER);
                    float newTabRadius = ViewFactory.dpFloat(activity, 24);
                    GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
                    // The gradient runs from top-left to bottom-right and is wrapped in a ripple
                    // with the same 24 dp corner radius.
                    newTabBtn.setBackground(ViewFactory.ripple(ViewFactory.gradient(colorTheme.gradientStart, colorTheme.gradientEnd, newTabRadius, orientation), ViewFactory.dpFloat(activity, 24)));
                    newTabBtn.setPadding(ViewFactory.dp(activity, 20), 0, ViewFactory.dp(activity, 22), 0);
                    newTabBtn.setOnClickListener(new MenuClickListener(panel, 1));
                    newTabBtn.addView(ViewFactory.icon(activity, R.drawable.ic_plus, 20, Color.WHITE));
                    TextView newTabLabel = ViewFactory.textView(activity, "Новая вкладка", 15.0f, Color.WHITE, 0, 16);
                    newTabLabel.setPadding(ViewFactory.dp(activity, 8), 0, 0, 0);
                    newTabBtn.addView(newTabLabel);
                    // The new-tab button stretches across the remaining toolbar width at a fixed
                    // 48 dp height.
                    LinearLayout.LayoutParams newTabParams = new LinearLayout.LayoutParams(0, ViewFactory.dp(activity, 48), 1.0f);
                    toolbar.addView(newTabBtn, newTabParams);
                    // The incognito button is left out when the activity is already incognito, and
                    // then the new-tab button spans the whole toolbar.
                    if (!activity.isIncognito()) {
                        LinearLayout incogBtn = new LinearLayout(activity);
                        incogBtn.setOrientation(LinearLayout.HORIZONTAL);
                        incogBtn.setGravity(Gravity.CENTER);
                        float incognitoRadius = ViewFactory.dpFloat(activity, 24);
                        int borderWidth = ViewFactory.dp(activity, 1);
                        incogBtn.setBackground(ViewFactory.ripple(ViewFactory.roundedRect(colorTheme.borderColor, incognitoRadius, 536870911, borderWidth), ViewFactory.dpFloat(activity, 24)));
                        incogBtn.setPadding(ViewFactory.dp(activity, 16), 0, ViewFactory.dp(activity, 18), 0);
                        incogBtn.setOnClickListener(new MenuClickListener(panel, 2));
                        incogBtn.addView(ViewFactory.icon(activity, R.drawable.ic_incognito, 20, colorTheme.textColor));
                        TextView incognitoLabel = ViewFactory.textView(activity, "Инкогнито", 15.0f, colorTheme.textColor, 0, 24);
                        incognitoLabel.setPadding(ViewFactory.dp(activity, 8), 0, 0, 0);
                        incogBtn.addView(incognitoLabel);
                        ViewGroup.MarginLayoutParams incognitoParams = ViewFactory.linearParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewFactory.dp(activity, 48));
                        // A 10 dp left margin separates the incognito button from the new-tab
                        // button.
                        incognitoParams.setMargins(ViewFactory.dp(activity, 10), 0, 0, 0);
                        toolbar.addView(incogBtn, incognitoParams);
                    }
                    wrap.addView(toolbar, ViewFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    FrameLayout overlay = panel.overlay;
                    overlay.addView(wrap, ViewFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT));
                    // The overlay fills the activity's overlay host, so it covers the content
                    // beneath it.
                    activity.getOverlayHost().addView(overlay, ViewFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT));
                    // The overlay starts fully transparent at 104% scale and animates to opaque at
                    // normal size over 180 ms.
                    overlay.setAlpha(0.0f);
                    overlay.setScaleX(1.04f);
                    overlay.setScaleY(1.04f);
                    overlay.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(180L).start();
                    // Tab cards are rendered after the overlay is attached to the host.
                    panel.renderTabs();
                    Tab currentTab = activity.currentTab;
                    ArrayList<Tab> tabs = activity.tabs;
                    Intrinsics.checkNotNullParameter(tabs, "<this>");
                    // indexOf returns -1 when the current tab is null or absent from the list, and
                    // that -1 is passed on unchanged.
                    int index = tabs.indexOf(currentTab);
                    // The scroll is posted rather than run now, so it executes after the current
                    // UI work, once the new views can be laid out.
                    scroll.post(new ScrollToTab(panel, index, scroll, 1));
                    activity.panel = panel;
                }
            }
        }
    }
}
