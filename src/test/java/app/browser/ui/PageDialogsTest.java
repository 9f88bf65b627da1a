/*
 * Robolectric tests that call the WebViewClient and WebChromeClient MainActivity installs on a
 * tab, using stub handlers, permission requests, messages and intents. They check the dialogs
 * shown, the runtime permissions and activities requested, the tabs opened and the snack text.
 * HrefShadow holds the message the WebView would answer with a link's href, so a test can fill it
 * and send it later. ChooserResult and DownloadsShadow supply answers that Robolectric lacks.
 * Activity results are delivered through receiveResult followed by idle, so the activity's
 * callbacks run before the assertions.
 */
package app.browser.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.role.RoleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.HttpAuthHandler;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.rendanix.browser.MainActivity;
import com.rendanix.browser.ScreenTestBase;

import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.chromium.support_lib_glue.WebViewLoaderShadow;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Page dialogs, permissions, downloads and media, driven through the clients MainActivity sets on a tab. */
@Config(shadows = {PageDialogsTest.HrefShadow.class, PageDialogsTest.ChooserResult.class, PageDialogsTest.DownloadsShadow.class})
public class PageDialogsTest extends ScreenTestBase {
    /** The WebView answers requestFocusNodeHref later with the link's href in the message. */
    @Implements(WebView.class)
    public static class HrefShadow extends WebViewLoaderShadow {
        /**
         * Static, so it holds the latest message from any WebView. The test fills its "url" entry
         * and sends it to its target, as the WebView would.
         */
        static Message href;

        @Implementation
        protected void requestFocusNodeHref(Message message) {
            href = message;
        }
    }

    /** The WebView's own answer to FileChooserParams.parseResult: the picked content, null on cancel. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ChooserResult {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    /** Robolectric's DownloadManager keeps no media type column; the request's own type stands in. */
    @Implements(DownloadManager.class)
    public static class DownloadsShadow extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            // Returns the MIME type recorded on the stored request, so the activity reads back the
            // type it set (application/pdf in the download test).
            return shadowOf(getRequest(id)).getMimeType().toString();
        }
    }

    // Records proceed as "user:password", or "cancel".
    static final class Auth extends HttpAuthHandler {
        String answer;
        @Override public void proceed(String user, String password) { answer = user + ":" + password; }
        @Override public void cancel() { answer = "cancel"; }
    }

    // Records which of proceed or cancel the activity called.
    static final class Ssl extends SslErrorHandler {
        String answer;
        @Override public void proceed() { answer = "proceed"; }
        @Override public void cancel() { answer = "cancel"; }
    }

    // A permission request with a fixed origin and resources. grant stores Arrays.toString of the
    // granted array, so a test comparing it to Arrays.toString(media) also checks the order.
    static final class Perm extends PermissionRequest {
        final String origin;
        final String[] resources;
        String answer;
        Perm(String origin, String... resources) { this.origin = origin; this.resources = resources; }
        @Override public Uri getOrigin() { return Uri.parse(origin); }
        @Override public String[] getResources() { return resources; }
        @Override public void grant(String[] granted) { answer = Arrays.toString(granted); }
        @Override public void deny() { answer = "deny"; }
    }

    // Set by page() at the start of each test; the helpers read these fields.
    MainActivity a;
    WebView web;

    private void page(String url) {
        a = open(url);
        web = a.currentTab.webView;
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(web).getWebChromeClient();
    }

    private static List<String> texts(View view, List<String> out) {
        // Skips EditText so dialog input fields don't appear in the lists. Buttons are TextViews,
        // so their labels are included.
        if (view instanceof TextView && !(view instanceof EditText)) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static View find(View view, String text) {
        // Matches text exactly; hints and content descriptions are not checked.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row or button that shows text. */
    private static void tap(View root, String text) {
        // Climbs from the label to the nearest ancestor with a click listener, such as a menu row,
        // and clicks it with performClick.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static View dialogView() {
        // The dialog opened most recently, whether a plain dialog or an alert.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void button(int which) {
        // Clicks a button of the most recent alert dialog, then idles so its handler's posted work
        // runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private List<String> snacks() {
        return texts(a.snackBox, new ArrayList<>());
    }

    /** Android's permission screen answers every permission asked with result. */
    private void answerPermissions(int result) {
        // Peeks, so the request stays queued for answerActivity to take. The names are those the
        // activity asked for.
        String[] names = shadowOf(a).peekNextStartedActivityForResult().intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every name gets the same result. The reply carries names and results as the platform's
        // permission screen does.
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        answerActivity(Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private void answerActivity(int resultCode, Intent data) {
        // Takes the request off the queue and delivers the result to the activity for that intent.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, resultCode, data);
        idle();
    }

    private boolean longPress() {
        // Calls the WebView's long-click listener directly; the return value says whether it
        // consumed the press.
        return shadowOf(web).getOnLongClickListener().onLongClick(web);
    }

    @Test
    public void longPressOpensLinkMenuForLinkImageAndImageLink() {
        page("https://example.com/");
        Tab first = a.currentTab;
        // SRC_ANCHOR_TYPE carries the link URL as its extra. The menu's title is that URL without
        // its scheme.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/a"));
        assertTrue(longPress());
        assertEquals(Arrays.asList("example.com/a", "Открыть в новой вкладке", "Открыть в фоновой вкладке", "Открыть в режиме инкогнито",
                "Копировать адрес ссылки", "Поделиться ссылкой", "Скачать по ссылке"), texts(dialogView(), new ArrayList<>()));
        // A background tab leaves the current tab unchanged; the new tab at index 1 loads the
        // link.
        tap(dialogView(), "Открыть в фоновой вкладке");
        assertSame(first, a.currentTab);
        assertEquals("https://example.com/a", shadowOf(a.tabs.get(1).webView).getLastLoadedUrl());

        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.com/i.png"));
        longPress();
        assertEquals(Arrays.asList("example.com/i.png", "Открыть картинку", "Скачать картинку", "Найти похожие в Яндекс Картинках",
                "Копировать адрес картинки"), texts(dialogView(), new ArrayList<>()));
        tap(dialogView(), "Найти похожие в Яндекс Картинках");
        assertSame(first, a.currentTab.parent);
        assertEquals("https://yandex.ru/images/search?rpt=imageview&url=https%3A%2F%2Fexample.com%2Fi.png",
                shadowOf(a.currentTab.webView).getLastLoadedUrl());

        // For an image inside a link, the hit test extra is only the image. The link arrives
        // through requestFocusNodeHref. The first tab is made current again because the previous
        // tap switched tabs.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "https://example.com/i.png"));
        a.switchToTab(first);
        longPress();
        HrefShadow.href.getData().putString("url", "https://example.com/b");
        HrefShadow.href.sendToTarget();
        idle();
        // The menu read after the href message shows the link as its title and holds both the link
        // and the image items.
        List<String> items = texts(dialogView(), new ArrayList<>());
        assertEquals(Arrays.asList("example.com/b", "Открыть в новой вкладке"), items.subList(0, 2));
        assertTrue(items.contains("Копировать адрес картинки"));
        tap(dialogView(), "Копировать адрес ссылки");
        assertEquals("https://example.com/b", ((android.content.ClipboardManager) a.getSystemService(Activity.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void httpAuthDialogProceedsWithTypedNameAndPasswordOrCancels() {
        page("https://example.com/");
        Auth auth = new Auth();
        client().onReceivedHttpAuthRequest(web, auth, "example.com", "realm");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's form holds the name field first and the password field second; the positive
        // button passes them to proceed.
        ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText("ivan");
        ((EditText) form.getChildAt(1)).setText("secret");
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ivan:secret", auth.answer);

        Auth second = new Auth();
        client().onReceivedHttpAuthRequest(web, second, "example.com", "realm");
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", second.answer);
    }

    // An untrusted-certificate error for url; only its URL changes between calls.
    private static SslError sslError(String url) {
        return new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("cn", "o", "2020", "2030"), url);
    }

    @Test
    public void certificateWarningGoesBackOrOpensOnceAndShowsOneAtATime() {
        page("https://example.com/");
        Ssl first = new Ssl();
        Ssl meanwhile = new Ssl();
        client().onReceivedSslError(web, first, sslError("https://bad.test/"));
        // A second error arriving while a warning is showing is cancelled at once, without another
        // dialog.
        client().onReceivedSslError(web, meanwhile, sslError("https://other.test/"));
        assertEquals("cancel", meanwhile.answer);
        // The negative button cancels the first error.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", first.answer);

        Ssl open = new Ssl();
        client().onReceivedSslError(web, open, sslError("https://bad.test/x"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The positive button proceeds once for this error.
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("proceed", open.answer);

        Ssl again = new Ssl();
        // A later error on another URL of the same host proceeds without a dialog.
        client().onReceivedSslError(web, again, sslError("https://bad.test/y"));
        assertEquals("proceed", again.answer);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sitePermissionsAskOncePerOriginThenRuntimePermissions() {
        page("https://example.com/");
        String[] media = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        Perm camera = new Perm("https://cam.test/", media);
        chrome().onPermissionRequest(camera);
        // Video plus audio capture is phrased as camera and microphone in the question.
        assertEquals("Сайт запрашивает доступ к камере и микрофону.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Allowing in the dialog then requests the matching runtime permissions. Granting them
        // grants the site's original resources.
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.toString(media), camera.answer);

        // The same origin and resources in another order: no second question, the runtime refusal denies.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Same origin with the resources reversed. The previous alert was dismissed, so a
        // non-showing latest alert proves no second question was asked. Only the runtime refusal
        // decides, and it denies.
        Perm again = new Perm("https://cam.test/", media[1], media[0]);
        chrome().onPermissionRequest(again);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("deny", again.answer);

        Perm drm = new Perm("https://drm.test/", PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID);
        chrome().onPermissionRequest(drm);
        // Refusing the protected media question denies the request.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("deny", drm.answer);

        String[] geo = new String[3];
        chrome().onGeolocationPermissionsShowPrompt("https://map.test", (origin, allow, retain) -> geo[0] = origin + allow + retain);
        button(DialogInterface.BUTTON_POSITIVE);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals("https://map.testtruetrue", geo[0]);
    }

    static final class Chooser extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        /**
         * The intent the activity starts to pick a file.
         */
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
    }

    @Test
    public void fileInputGetsPickedFileOrNullOnCancel() {
        page("https://example.com/");
        // Starts at "none", so a null afterwards proves the callback was called on cancel.
        Object[] got = {"none"};
        assertTrue(chrome().onShowFileChooser(web, value -> got[0] = value, new Chooser()));
        answerActivity(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://files/1")}, (Uri[]) got[0]);

        chrome().onShowFileChooser(web, value -> got[0] = value, new Chooser());
        answerActivity(Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
    }

    @Test
    public void fullscreenVideoHidesBarsAndBackOrPageRestores() {
        page("https://example.com/");
        int[] hidden = {0};
        View video = new View(a);
        // The custom view goes into fullscreenHost. The requested visible types then exclude every
        // system bar.
        chrome().onShowCustomView(video, () -> hidden[0]++);
        assertSame(a.fullscreenHost, video.getParent());
        assertEquals(View.VISIBLE, a.fullscreenHost.getVisibility());
        assertEquals(0, a.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.systemBars());
        // Back leaves fullscreen: the host hides, the page's callback runs once and the status bar
        // is requested visible again.
        a.onBackPressed();
        assertEquals(View.GONE, a.fullscreenHost.getVisibility());
        assertEquals(1, hidden[0]);
        assertNotEquals(0, a.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.statusBars());

        chrome().onShowCustomView(video, () -> hidden[0]++);
        // When the page ends fullscreen itself, the view is detached and the callback is not
        // called again, so the count stays 1.
        chrome().onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.GONE, a.fullscreenHost.getVisibility());
        assertEquals(1, hidden[0]);
    }

    private Message popupMessage() {
        // A message whose object is a WebViewTransport. The activity places the popup's WebView
        // into it and sends it.
        return new Handler(Looper.getMainLooper()).obtainMessage(1, web.new WebViewTransport());
    }

    @Test
    public void popupsWithoutGestureAreBlockedElseOpenInNewTab() throws Exception {
        page("https://example.com/");
        Tab opener = a.currentTab;
        // With no user gesture the popup is refused, a snack reports it and no tab opens.
        assertFalse(chrome().onCreateWindow(web, false, false, popupMessage()));
        assertEquals(Arrays.asList("Всплывающее окно заблокировано"), snacks());
        assertEquals(1, a.tabs.size());

        Message message = popupMessage();
        WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
        // With a gesture a new tab opens as a child of the opener, and its WebView is the one
        // placed in the transport.
        assertTrue(chrome().onCreateWindow(web, false, true, message));
        idle();
        assertEquals(2, a.tabs.size());
        assertSame(opener, a.currentTab.parent);
        assertSame(a.currentTab.webView, transport.getWebView());

        // With popupBlock turned off, a popup without a gesture also opens a tab.
        AppState.updateSettings(new JSONObject().put("popupBlock", false));
        assertTrue(chrome().onCreateWindow(web, false, false, popupMessage()));
        assertEquals(3, a.tabs.size());
    }

    @Test
    public void downloadGoesToDownloadManagerAndCompletionOffersToOpen() {
        page("brain://downloads/");
        // Messages the downloads page receives collect in this list.
        List<String> downloadsPage = SupportLibReflectionUtil.postMessage(web, "brain", "https://appassets.androidplatform.net", "{\"id\":1,\"method\":\"downloads.list\",\"args\":[]}");
        int stored = AppState.getDownloads().length();
        // One DownloadManager request is queued. A new record is appended at the previous length
        // of the downloads list, with the filename taken from the content disposition and the
        // manager's id under "dm".
        shadowOf(web).getDownloadListener().onDownloadStart("https://example.com/f.pdf", "UA", "attachment; filename=f.pdf", "application/pdf", 10);
        DownloadManager manager = (DownloadManager) a.getSystemService(Activity.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = Shadow.extract(manager);
        assertEquals(1, shadowManager.getRequestCount());
        JSONObject record = AppState.getDownloads().optJSONObject(stored);
        assertEquals("f.pdf", record.optString("filename"));
        long id = record.optLong("dm");
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowManager.getRequest(id));
        assertEquals("https://example.com/f.pdf", request.getUri().toString());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A completion broadcast for a successful request shows a snack, and the page's last
        // message carries the finished record.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertTrue(snacks().contains("Загружено: f.pdf"));
        // the downloads page is told of the finished record
        assertTrue(downloadsPage.toString(), downloadsPage.get(downloadsPage.size() - 1).contains("\"filename\":\"f.pdf\""));
        // The snack's Open action views the file with the type reported by the shadow.
        tap(a.snackBox, "Открыть");
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
    }

    @Test
    public void otherSchemesLeaveOnlyOnGestureAndMissingAppKeepsPage() {
        page("https://example.com/");
        // Both calls consume the mailto navigation, but only the call whose last flag is true
        // starts an activity for it.
        assertTrue(client().shouldOverrideUrlLoading(web, request("mailto:a@b.test", true, false)));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(client().shouldOverrideUrlLoading(web, request("mailto:a@b.test", true, true)));
        assertEquals(Uri.parse("mailto:a@b.test"), shadowOf(a).getNextStartedActivity().getData());

        // Robolectric now throws ActivityNotFoundException when no activity resolves an intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client().shouldOverrideUrlLoading(web, request("intent://scan/#Intent;scheme=zxing;package=no.app;end", true, true)));
        assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
        assertEquals(Arrays.asList("Нет приложения для этой ссылки"), snacks());
    }

    @Test
    public void voiceSearchOpensBestResultLikeTypedText() {
        page("https://example.com/");
        MainActivity.showOmnibox(a);
        idle();
        ArrayList<View> mic = new ArrayList<>();
        // The microphone button is found by content description inside the overlay host.
        a.getOverlayHost().findViewsWithText(mic, "Голосовой поиск", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        mic.get(0).performClick();
        idle();
        // Of the recogniser's results only the first is used. It is searched as if typed, and the
        // omnibox closes.
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("котики", "кодики")));
        answerActivity(Activity.RESULT_OK, data);
        assertNull(a.omnibox);
        assertEquals(AppState.searchUrl("котики"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void settingsPageChecksAndRequestsDefaultBrowser() throws Exception {
        page("brain://settings/");
        String origin = "https://appassets.androidplatform.net";
        // The settings page asks through its message channel; replies come back as JSON with the
        // request id.
        List<String> page = SupportLibReflectionUtil.postMessage(web, "brain", origin, "{\"id\":1,\"method\":\"defaultBrowser.check\"}");
        idle();
        assertEquals("{\"id\":1,\"result\":false}", page.get(page.size() - 1));
        // Registering the browser role as available lets the set request start the role request
        // activity.
        ShadowRoleManager roles = Shadow.extract(a.getSystemService(RoleManager.class));
        roles.addAvailableRole(RoleManager.ROLE_BROWSER);

        SupportLibReflectionUtil.postMessage(web, "brain", origin, "{\"id\":2,\"method\":\"defaultBrowser.set\"}");
        idle();
        Intent asked = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, asked.getAction());
        // Holding the role before the result arrives makes the page receive an event message, and
        // the next check reply true.
        roles.addHeldRole(RoleManager.ROLE_BROWSER);
        answerActivity(Activity.RESULT_OK, null);
        assertTrue(new JSONObject(page.get(page.size() - 1)).has("event"));
        SupportLibReflectionUtil.postMessage(web, "brain", origin, "{\"id\":3,\"method\":\"defaultBrowser.check\"}");
        idle();
        assertEquals("{\"id\":3,\"result\":true}", page.get(page.size() - 1));
    }
}
