/*
 * Handles the string result of a page script in one of two ways chosen by kind. Kind 0 reads a
 * detected language code. When the tab is still current and the settings allow it, kind 0 rebuilds
 * the activity's translateChip with an icon, a prompt, a translate button and a close button,
 * shows it, and posts a delayed action. Every other kind only reacts to the result "false",
 * showing a snackbar if the tab is still current.
 */
package app.browser.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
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

    public ResultCallback(int kind, Tab tab, MainActivity activity) {
        this.kind = kind;
        this.tab = tab;
        this.activity = activity;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        switch (kind) {
            case 0:
                String detected = "";
                try {
                    // evaluateJavascript returns the value JSON-encoded, so wrapping it in
                    // brackets and parsing decodes a quoted string: "\"en\"" becomes en. A parse
                    // failure leaves detected as the initial blank string, which the guard below
                    // rejects.
                    JSONArray parsed = new JSONArray("[" + result + "]");
                    detected = parsed.optString(0);
                } catch (Exception ignored) {
                }
                Intrinsics.checkNotNull(detected);
                // This call acts as a null check, so a null tab throws NullPointerException here
                // before any settings are read.
                tab.getClass();
                String targetLanguage = AppState.getSettings().optString("translateTo");
                final MainActivity mainActivity = this.activity;
                // A blank or missing translateTo setting falls back to "ru". A page detected as
                // "ru" then gets no offer.
                if (StringsKt.isBlank(targetLanguage)) {
                    targetLanguage = "ru";
                }
                // No offer is shown when the tab is no longer current, the detected language is
                // empty or equals the target, UrlUtils.isTranslatedUrl(tab.url) holds,
                // tab.translateOffered is set, or translateOffer is off.
                if (tab != mainActivity.currentTab || StringsKt.isBlank(detected) || detected.equals(targetLanguage) || UrlUtils.isTranslatedUrl(tab.url) || tab.translateOffered || !AppState.getSettings().optBoolean("translateOffer")) {
                    return;
                }
                // Setting tab.translateOffered makes the guard above return on later results for
                // this tab, so the chip is offered once per tab.
                tab.translateOffered = true;
                // Each step reads translateChip afresh and throws
                // UninitializedPropertyAccessException when it is null, following Kotlin's
                // lateinit rule. The chip is cleared first so that a new offer does not stack onto
                // views from an earlier one.
                LinearLayout chip = mainActivity.translateChip;
                if (chip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                chip.removeAllViews();
                chip = mainActivity.translateChip;
                if (chip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                chip.setOrientation(LinearLayout.HORIZONTAL);
                chip = mainActivity.translateChip;
                if (chip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                chip.setGravity(Gravity.CENTER_VERTICAL);
                chip = mainActivity.translateChip;
                if (chip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                int chipFill = mainActivity.getPalette().hoverColor;
                float chipRadius = ViewFactory.dpFloat(mainActivity, 22);
                int chipBorder = mainActivity.getPalette().gradientStart;
                chip.setBackground(ViewFactory.roundedRect(chipFill, chipRadius, chipBorder, ViewFactory.dp(mainActivity, 1)));
                chip = mainActivity.translateChip;
                if (chip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                chip.setElevation(ViewFactory.dpFloat(mainActivity, 10));
                chip = mainActivity.translateChip;
                if (chip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                // Padding is 14 dp on the left and 4 dp on the top, right and bottom.
                chip.setPadding(ViewFactory.dp(mainActivity, 14), ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 4), ViewFactory.dp(mainActivity, 4));
                chip = mainActivity.translateChip;
                if (chip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                chip.addView(ViewFactory.icon(mainActivity, R.drawable.ic_translate, 18, mainActivity.getPalette().gradientEnd));
                chip = mainActivity.translateChip;
                if (chip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                TextView label = ViewFactory.textView(mainActivity, "Перевести страницу?", 14.0f, mainActivity.getPalette().textColor, 0, 24);
                label.setPadding(ViewFactory.dp(mainActivity, 10), 0, ViewFactory.dp(mainActivity, 6), 0);
                chip.addView(label);
                chip = mainActivity.translateChip;
                if (chip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                TextView translateButton = ViewFactory.textView(mainActivity, "Перевести", 14.0f, Color.WHITE, 0, 16);
                translateButton.setPadding(ViewFactory.dp(mainActivity, 14), ViewFactory.dp(mainActivity, 9), ViewFactory.dp(mainActivity, 14), ViewFactory.dp(mainActivity, 9));
                int buttonStart = mainActivity.getPalette().gradientStart;
                int buttonEnd = mainActivity.getPalette().gradientEnd;
                float buttonRadius = ViewFactory.dpFloat(mainActivity, 18);
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
                translateButton.setBackground(ViewFactory.ripple(ViewFactory.gradient(buttonStart, buttonEnd, buttonRadius, orientation), ViewFactory.dpFloat(mainActivity, 18)));
                // The listener captures this tab rather than reading currentTab later, so the
                // translation targets the page whose language was detected.
                translateButton.setOnClickListener(new TabClickListener(1, tab, mainActivity));
                chip.addView(translateButton);
                chip = mainActivity.translateChip;
                if (chip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                int closeTint = mainActivity.getPalette().subtextColor;
                ActivityCallback closeAction = new ActivityCallback(mainActivity, 11);
                chip.addView(ViewFactory.iconButton(mainActivity, R.drawable.ic_close, closeTint, 36, 16, "Закрыть", closeAction));
                chip = mainActivity.translateChip;
                if (chip == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("translateChip");
                    throw null;
                }
                // ActivityAction kind 2 is posted to hide the chip again 9000 ms later.
                chip.setVisibility(View.VISIBLE);
                mainActivity.handler.postDelayed(new ActivityAction(mainActivity, 2), 9000L);
                return;
            default:
                // Only the exact string "false" counts, which is a JSON false from the script.
                // Results such as "true" or "null" show nothing, and so does a result for a tab
                // that is no longer current.
                if (Intrinsics.areEqual(result, "false") && tab == this.activity.currentTab) {
                    this.activity.showSnackbar("На этой странице не найден текст статьи", null, null);
                    return;
                }
                return;
        }
    }
}
