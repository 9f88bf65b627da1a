package app.browser.ui;

import android.os.Handler;
import android.os.Message;

import com.rendanix.browser.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MessageHandler implements Handler.Callback {
    /// Activity providing services and view factories.
    public final MainActivity activity;
    /// Image URL passed on to the link menu.
    public final String imageUrl;

    public MessageHandler(MainActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        Intrinsics.checkNotNullParameter(msg, "m");
        // Both the message's "url" entry (null when absent) and the stored image URL are passed to
        // the link menu.
        new LinkMenuDialog(activity, msg.getData().getString("url"), imageUrl).show();
        // Returning true marks the message as handled.
        return true;
    }
}
