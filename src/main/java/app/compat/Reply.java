package app.compat;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

/** The reply channel to the page frame that posted a message (androidx JavaScriptReplyProxy). */
public final class Reply {
    public final JsReplyProxyBoundaryInterface proxy;

    public Reply(JsReplyProxyBoundaryInterface proxy) {
        this.proxy = proxy;
    }

    /** Posts a string message to the page; UI thread only. */
    public void postMessage(String message) {
        proxy.postMessage(message);
    }
}
