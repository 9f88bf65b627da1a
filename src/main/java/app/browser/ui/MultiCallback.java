/*
 * Adapts WebView permission prompts, a JSON item search and tab-switcher clicks to a Kotlin
 * one-argument function, and also pads a bottom sheet layout above the navigation bar. Kind 1
 * answers a geolocation prompt, and kind 2 grants or denies a permission request. Kind 4 keeps the
 * first matching JSON item in a shared Ref holder, and any other kind reports a tab change to the
 * overlay.
 */
package app.browser.ui;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import org.json.JSONObject;

import app.view.ViewFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * One class serves several callbacks. kind decides how target and extra are cast in invoke, while
 * onApplyWindowInsets always treats them as a LinearLayout and a BottomSheetDialog.
 */
public final class MultiCallback implements Function1, OnApplyWindowInsetsListener {
    /// First captured value; its meaning depends on the kind.
    public final Object target;
    /// Second captured value; its meaning depends on the kind.
    public final Object extra;
    public final int kind;

    public MultiCallback(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public Object invoke(Object arg) {
        switch (kind) {
            case 1: {
                boolean allowed = ((Boolean) arg).booleanValue();
                ((GeolocationPermissions.Callback) target).invoke((String) extra, allowed, allowed);
                return Unit.INSTANCE;
            }
            case 2: {
                if (((Boolean) arg).booleanValue()) {
                    ((PermissionRequest) target).grant((String[]) extra);
                    return Unit.INSTANCE;
                }
                ((PermissionRequest) target).deny();
                return Unit.INSTANCE;
            }
            case 4: {
                JSONObject item = (JSONObject) arg;
                Intrinsics.checkNotNullParameter(item, "it");
                Ref.ObjectRef holder = (Ref.ObjectRef) target;
                // The null check keeps only the first match. Later items whose "type" is "url" and
                // whose "url" equals extra leave the holder unchanged, so the invoking loop sees
                // the earliest one.
                if (holder.element == null && Intrinsics.areEqual(item.optString("type"), "url") && Intrinsics.areEqual(item.optString("url"), (String) extra)) {
                    holder.element = item;
                }
                return Unit.INSTANCE;
            }
            default:
                Intrinsics.checkNotNullParameter((View) arg, "it");
                ((TabSwitcherOverlay) target).onTabChanged((Tab) extra);
                return Unit.INSTANCE;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        // Mask 2 selects navigation-bar insets, and the bottom padding is 8 dp plus their bottom
        // size. For example, at density 2.0 that is 16 px, plus a 48 px bar, giving 64 px.
        // Returning the insets unconsumed leaves them visible to child views.
        Insets navInsets = insets.getInsets(2);
        Intrinsics.checkNotNullExpressionValue(navInsets, "getInsets(...)");
        int bottomPadding = ViewFactory.dp(((BottomSheetDialog) extra).activity, 8) + navInsets.bottom;
        ((LinearLayout) target).setPadding(0, 0, 0, bottomPadding);
        return insets;
    }
}
