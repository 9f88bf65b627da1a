package app.browser.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanix.browser.MainActivity;
import com.rendanix.browser.R;

import org.json.JSONArray;

import app.view.ViewFactory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/*
 * One-shot callback invoked with the string result of an evaluateJavascript call.
 */
public final class ResultCallback implements ValueCallback {
    /// Discriminator selecting which action this task performs.
    public final int kind;
    /// Activity providing services and view factories.
    public final MainActivity activity;
    /// Tab the script ran in.
    public final Tab tab;

    /**
     * Kind 0 handles a language-detection result; any other kind handles a reader-toggle result.
     */
    public ResultCallback(int kind, Tab tab, MainActivity activity) {
        this.kind = kind;
        this.tab = tab;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Tab tab = this.tab;
        String str = (String) value;
        switch (kind) {
            case 0:
                String detected = "";
                try {
                    // The result arrives JSON-encoded, so wrapping it in brackets parses it: "en"
                    // with its quotes becomes en. A parse failure leaves detected empty, which
                    // returns at the guard below.
                    JSONArray jSONArray = new JSONArray("[" + str + "]");
                    String strOptString = jSONArray.optString(0);
                    detected = strOptString;
                } catch (Exception unused) {
                }
                Intrinsics.checkNotNull(detected);
                // Throws if tab is null, before any setting is read.
                tab.getClass();
                String strOptString2 = AppState.getSettings().optString("translateTo");
                final MainActivity mainActivity = this.activity;
                // A blank translateTo setting makes the target default to "ru".
                if (StringsKt.isBlank(strOptString2)) {
                    strOptString2 = "ru";
                }
                // No offer is shown when the tab is no longer current, the detected language is
                // empty or equals the target, UrlUtils.isTranslatedUrl(tab.url) holds,
                // tab.translateOffered is set, or translateOffer is off.
                if (tab != mainActivity.currentTab || StringsKt.isBlank(detected) || detected.equals(strOptString2) || UrlUtils.isTranslatedUrl(tab.url) || tab.translateOffered || !AppState.getSettings().optBoolean("translateOffer")) {
                    return;
                }
                // Setting tab.translateOffered makes the guard above return on later results for
                // this tab, so the chip is offered once per tab.
                tab.translateOffered = true;
                LinearLayout linearLayout = mainActivity.translateChip;
                if (linearLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                // The chip is cleared first so its views do not pile up when it is rebuilt.
                linearLayout.removeAllViews();
                LinearLayout linearLayout2 = mainActivity.translateChip;
                if (linearLayout2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                // Orientation 0 is horizontal; gravity 16 below is center_vertical.
                linearLayout2.setOrientation(0);
                LinearLayout linearLayout3 = mainActivity.translateChip;
                if (linearLayout3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                linearLayout3.setGravity(16);
                View view = mainActivity.translateChip;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                ColorTheme palette = mainActivity.getPalette();
                float fDpFloat = ViewFactory.dpFloat(mainActivity, 22);
                ColorTheme palette2 = mainActivity.getPalette();
                view.setBackground(ViewFactory.roundedRect(palette.hoverColor, fDpFloat, palette2.gradientStart, ViewFactory.dp(mainActivity, 1)));
                View view2 = mainActivity.translateChip;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                view2.setElevation(ViewFactory.dpFloat(mainActivity, 10));
                View view3 = mainActivity.translateChip;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                view3.setPadding(ViewFactory.dp(mainActivity, 14), ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 4));
                LinearLayout linearLayout4 = mainActivity.translateChip;
                if (linearLayout4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                linearLayout4.addView(ViewFactory.icon(mainActivity, R.drawable.ic_translate, 18, mainActivity.getPalette().gradientEnd));
                LinearLayout linearLayout5 = mainActivity.translateChip;
                if (linearLayout5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                TextView label = ViewFactory.textView(mainActivity, "Перевести страницу?", 14.0f, mainActivity.getPalette().textColor, 0, 24);
                label.setPadding(ViewFactory.dp(mainActivity, 10), 0, ViewFactory.dp(mainActivity, 6), 0);
                linearLayout5.addView(label);
                LinearLayout linearLayout6 = mainActivity.translateChip;
                if (linearLayout6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                final Tab tab2 = tab;
                TextView tabBtn = ViewFactory.textView(mainActivity, "Перевести", 14.0f, -1, 0, 16);
                tabBtn.setPadding(ViewFactory.dp(mainActivity, 14), ViewFactory.dp(mainActivity, 9), ViewFactory.dp(mainActivity, 14), ViewFactory.dp(mainActivity, 9));
                ColorTheme palette3 = mainActivity.getPalette();
                ColorTheme palette4 = mainActivity.getPalette();
                float fDpFloat2 = ViewFactory.dpFloat(mainActivity, 18);
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
                tabBtn.setBackground(ViewFactory.ripple(ViewFactory.gradient(palette3.gradientStart, palette4.gradientEnd, fDpFloat2, orientation), ViewFactory.dpFloat(mainActivity, 18)));
                tabBtn.setOnClickListener(new TabClickListener(1, tab2, mainActivity));
                linearLayout6.addView(tabBtn);
                LinearLayout linearLayout7 = mainActivity.translateChip;
                if (linearLayout7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                ColorTheme palette5 = mainActivity.getPalette();
                ActivityCallback closeAction = new ActivityCallback(mainActivity, 11);
                linearLayout7.addView(ViewFactory.iconButton(mainActivity, R.drawable.ic_close, palette5.subtextColor, 36, 16, "Закрыть", closeAction));
                View view4 = mainActivity.translateChip;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                // Visibility 0 is VISIBLE. ActivityAction kind 2 is posted to run 9000 ms later.
                view4.setVisibility(0);
                mainActivity.handler.postDelayed(new ActivityAction(mainActivity, 2), 9000L);
                return;
            default:
                // Only the exact string "false", and only while the tab is still current, shows
                // the message; any other result is ignored.
                if (Intrinsics.areEqual(str, "false") && tab == this.activity.currentTab) {
                    this.activity.showSnackbar("На этой странице не найден текст статьи", null, null);
                    return;
                }
                return;
        }
    }
}
