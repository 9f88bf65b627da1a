// Stand-in for the WebView APK's support-library glue (a real WebView provides this class; androidx.webkit finds it through WebView.getWebViewClassLoader()): records web-message listeners so a caller can post a page message and read the replies.
package org.chromium.support_lib_glue;

import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import static org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.castToSuppLibClass;
import static org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.createInvocationHandlerFor;

/**
 * Records each web-message listener a WebView adds and lets a caller post data to it as a page at
 * an origin would, then read back what its reply proxy got; no page or JavaScript runs.
 */
public final class SupportLibReflectionUtil {
    /** The features this WebView reports to androidx.webkit. */
    public static final String[] FEATURES = {"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};

    /** Listeners added per WebView, by jsObjectName. */
    static final Map<WebView, Map<String, Listener>> LISTENERS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Called by androidx.webkit (WebViewGlueCommunicator) through reflection. */
    public static InvocationHandler createWebViewProviderFactory() {
        return createInvocationHandlerFor(new Factory());
    }

    /** The jsObjectNames with a listener on webView. */
    public static List<String> listenerNames(WebView webView) {
        Map<String, Listener> map = LISTENERS.get(webView);
        return map == null ? new ArrayList<>() : new ArrayList<>(map.keySet());
    }

    /**
     * Posts data to webView's listener jsObjectName as the main frame of a page at origin (e.g.
     * "https://appassets.androidplatform.net") would. Returns the messages that listener's reply
     * channel has received so far (replies and events; the list keeps growing), or null when no
     * such listener admits the origin.
     */
    public static List<String> postMessage(WebView webView, String jsObjectName, String origin, String data) {
        Map<String, Listener> map = LISTENERS.get(webView);
        Listener listener = map == null ? null : map.get(jsObjectName);
        if (listener == null || !listener.allows(origin)) return null;
        castToSuppLibClass(WebMessageListenerBoundaryInterface.class, listener.handler).onPostMessage(webView,
                createInvocationHandlerFor(new Message(data)), Uri.parse(origin), true, createInvocationHandlerFor(listener.proxy));
        return listener.proxy.messages;
    }

    /** The messages the page behind webView's listener jsObjectName has received, or null. */
    public static List<String> received(WebView webView, String jsObjectName) {
        Map<String, Listener> map = LISTENERS.get(webView);
        Listener listener = map == null ? null : map.get(jsObjectName);
        return listener == null ? null : listener.proxy.messages;
    }

    static final class Listener {
        final String[] rules;
        final InvocationHandler handler;
        final ReplyProxy proxy = new ReplyProxy();

        Listener(String[] rules, InvocationHandler handler) {
            this.rules = rules;
            this.handler = handler;
        }

        /**
         * Matches only "*" or an exact origin string, whereas WebView also accepts a "*." host
         * wildcard for subdomains and rejects malformed rules when the listener is added.
         */
        boolean allows(String origin) {
            for (String rule : rules) if (rule.equals("*") || rule.equals(origin)) return true;
            return false;
        }
    }

    /**
     * Keeps each reply in messages for postMessage and received to return, where a real reply
     * proxy delivers it to the page's JavaScript object.
     */
    static final class ReplyProxy implements JsReplyProxyBoundaryInterface {
        final List<String> messages = Collections.synchronizedList(new ArrayList<>());
        Object peer;

        @Override public void postMessage(String message) { messages.add(message); }
        @Override public void postMessageWithPayload(InvocationHandler payload) {
            messages.add(castToSuppLibClass(WebMessagePayloadBoundaryInterface.class, payload).getAsString());
        }
        @Override public synchronized Object getOrCreatePeer(Callable<Object> creator) {
            try {
                if (peer == null) peer = creator.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return peer;
        }
    }

    static final class Message implements WebMessageBoundaryInterface, WebMessagePayloadBoundaryInterface {
        final String data;

        Message(String data) { this.data = data; }

        @Override public String getData() { return data; }
        @Override public InvocationHandler getMessagePayload() { return createInvocationHandlerFor(this); }
        @Override public InvocationHandler[] getPorts() { return new InvocationHandler[0]; }
        @Override public int getType() { return 0; }
        @Override public String getAsString() { return data; }
        @Override public byte[] getAsArrayBuffer() { throw new IllegalStateException("not an ArrayBuffer"); }
        @Override public String[] getSupportedFeatures() { return FEATURES; }
    }

    /**
     * Only createWebView and getSupportedFeatures act; each other getter returns null, where a
     * real WebView returns a working handler.
     */
    static final class Factory implements WebViewProviderFactoryBoundaryInterface {
        @Override public InvocationHandler createWebView(WebView webView) { return createInvocationHandlerFor(new Provider(webView)); }
        @Override public String[] getSupportedFeatures() { return FEATURES; }
        @Override public InvocationHandler getWebkitToCompatConverter() { return null; }
        @Override public InvocationHandler getStatics() { return null; }
        @Override public InvocationHandler getServiceWorkerController() { return null; }
        @Override public InvocationHandler getTracingController() { return null; }
        @Override public InvocationHandler getProxyController() { return null; }
        @Override public InvocationHandler getDropDataProvider() { return null; }
        @Override public InvocationHandler getProfileStore() { return null; }
    }

    /**
     * Only the two web-message listener methods have effect; the rest do nothing or return null,
     * false or an empty array, so createWebMessageChannel gives no ports instead of two.
     */
    static final class Provider implements WebViewProviderBoundaryInterface {
        final WebView webView;

        Provider(WebView webView) { this.webView = webView; }

        @Override public void addWebMessageListener(String jsObjectName, String[] allowedOriginRules, InvocationHandler listener) {
            synchronized (LISTENERS) {
                Map<String, Listener> map = LISTENERS.get(webView);
                if (map == null) LISTENERS.put(webView, map = new LinkedHashMap<>());
                // As in WebView: a name can be added once per WebView.
                if (map.containsKey(jsObjectName)) throw new IllegalArgumentException(jsObjectName + " was already added.");
                map.put(jsObjectName, new Listener(allowedOriginRules, listener));
            }
        }
        @Override public void removeWebMessageListener(String jsObjectName) {
            Map<String, Listener> map = LISTENERS.get(webView);
            if (map != null) map.remove(jsObjectName);
        }
        @Override public void insertVisualStateCallback(long requestId, InvocationHandler callback) {}
        @Override public InvocationHandler[] createWebMessageChannel() { return new InvocationHandler[0]; }
        @Override public void postMessageToMainFrame(InvocationHandler message, Uri targetOrigin) {}
        @Override public InvocationHandler addDocumentStartJavaScript(String script, String[] allowedOriginRules) { return null; }
        @Override public WebViewClient getWebViewClient() { return null; }
        @Override public WebChromeClient getWebChromeClient() { return null; }
        @Override public InvocationHandler getWebViewRenderer() { return null; }
        @Override public InvocationHandler getWebViewRendererClient() { return null; }
        @Override public void setWebViewRendererClient(InvocationHandler client) {}
        @Override public void setProfile(String profileName) {}
        @Override public void setAudioMuted(boolean muted) {}
        @Override public boolean isAudioMuted() { return false; }
        @Override public InvocationHandler getProfile() { return null; }
    }
}
