package app.dispatch;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import androidx.webkit.internal.WebViewGlueCommunicator;

import app.browser.ui.ActivityCallback;
import app.compat.CompatHolder;
import app.compat.Reply;

import com.rendanix.browser.MainActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.json.JSONObject;

/**
 * The bridge between the internal pages and the app. A page posts {id, method, args} to the
 * "brain" object (CompatHolder.onPostMessage answers it); replies come back as {id, result} or
 * {id, error}, and events as {event, data} to every page that has talked to the bridge.
 */
public final class JsBridge {
    /** The reply channel of the last page that posted from each WebView. */
    public final WeakHashMap<WebView, Reply> peers = new WeakHashMap<>();
    public final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    /** Registers the page listener on a tab's WebView; call before the first load. */
    public void install(WebView webView) {
        WebViewGlueCommunicator.getFactory().createWebView(webView).addWebMessageListener("brain",
                new String[]{"https://appassets.androidplatform.net"},
                BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(new CompatHolder(13, new ActivityCallback(activity, 4))));
    }

    public JSONObject getAppInfo() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            PackageInfo webViewPackage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WebView.getCurrentWebViewPackage() : null;
            return new JSONObject().put("name", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString())
                    .put("package", activity.getPackageName()).put("version", info.versionName).put("versionCode", info.versionCode)
                    .put("android", Build.VERSION.RELEASE).put("sdk", Build.VERSION.SDK_INT)
                    .put("webview", webViewPackage != null ? webViewPackage.versionName : "").put("incognito", activity.isIncognito());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sends {event, data} to every page that has talked to the bridge. */
    public void emit(String event, Object data) {
        activity.runOnUiThread(() -> {
            String message;
            try {
                message = new JSONObject().put("event", event).put("data", data == null ? JSONObject.NULL : data).toString();
            } catch (Exception e) {
                return;
            }
            for (Reply reply : new ArrayList<>(peers.values())) {
                reply.postMessage(message);
            }
        });
    }

    /** Answers request id: {id, result} when error is null, else {id, error}; posted on the UI thread. */
    public static void reply(Object id, JsBridge bridge, Reply reply, Object result, String error) {
        String message;
        try {
            JSONObject response = new JSONObject().put("id", id == null ? JSONObject.NULL : id);
            if (error != null) response.put("error", error);
            else response.put("result", result == null ? JSONObject.NULL : result);
            message = response.toString();
        } catch (Exception e) {
            return;
        }
        bridge.activity.runOnUiThread(() -> reply.postMessage(message));
    }
}
