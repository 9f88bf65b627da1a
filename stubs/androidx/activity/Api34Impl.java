// Stand-in for androidx.activity.OnBackPressedDispatcher.Api34Impl: builds the platform OnBackAnimationCallback from
// the four back lambdas.
package androidx.activity;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;
import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class Api34Impl {
    public static final Api34Impl INSTANCE = new Api34Impl();

    public final OnBackInvokedCallback createOnBackAnimationCallback(final Function1 onBackStarted, final Function1 onBackProgressed,
                                         final Function0 onBackInvoked, final Function0 onBackCancelled) {
        return new OnBackAnimationCallback() {
            @Override
            public void onBackStarted(BackEvent backEvent) {
                // The platform BackEvent goes to the lambda as it is, unlike androidx, which wraps
                // it in a BackEventCompat first.
                onBackStarted.invoke(backEvent);
            }

            @Override
            public void onBackProgressed(BackEvent backEvent) {
                onBackProgressed.invoke(backEvent);
            }

            @Override
            public void onBackInvoked() {
                onBackInvoked.invoke();
            }

            @Override
            public void onBackCancelled() {
                onBackCancelled.invoke();
            }
        };
    }
}
