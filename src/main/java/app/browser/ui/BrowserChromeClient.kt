/*
 * Routes one WebView's chrome events to the Tab it serves and to the hosting MainActivity. Title,
 * progress and favicon are stored on the tab, and the toolbar or load bar is redrawn only when
 * that tab is the current one. Fullscreen video, file picking, site permissions and popups are
 * handed to the activity. The activity keeps the fullscreen view with its callback and the single
 * pending file callback, so a new request has to settle the earlier one first. A popup becomes a
 * new tab built with this tab, and it is closed later by matching its WebView.
 */
package app.browser.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.compat.CompatBase
import app.dispatch.InsetsControllerApi20
import app.dispatch.InsetsControllerApi30
import app.dispatch.InsetsControllerApi35
import app.insets.SoftKeyboardController
import com.rendanix.browser.MainActivity

class BrowserChromeClient(val tab: Tab, val activity: MainActivity) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView, title: String?) {
        // Titles of internal pages are skipped entirely, so they neither rename the tab nor change
        // history.
        if (UrlUtils.isInternalUrl(view.url)) return
        if (!title.isNullOrBlank()) tab.title = title
        // Incognito tabs never write history.
        if (!activity.isIncognito()) {
            val url = view.url
            if (url != null && !title.isNullOrBlank()) {
                // Only the last ten history entries are scanned, newest first. With 25 entries,
                // indexes 24 down to 15 are checked. The first entry whose URL matches gets the
                // title, history is saved once, and the loop stops.
                for (index in AppState.history.length() - 1 downTo maxOf(0, AppState.history.length() - 10)) {
                    val entry = AppState.history.getJSONObject(index)
                    if (entry.optString("url") != url) continue
                    entry.put("title", title)
                    AppState.saveHistory()
                    break
                }
            }
        }
        if (tab == activity.currentTab) activity.updateToolbar()
    }
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        tab.progress = newProgress
        if (tab == activity.currentTab) activity.setLoadProgress(newProgress)
    }
    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        tab.favicon = icon
    }
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A second custom view while one is already shown is refused by reporting it hidden at
        // once, so the activity keeps at most one fullscreen view.
        if (activity.fullscreenView != null) {
            callback.onCustomViewHidden()
            return
        }
        activity.fullscreenView = view
        activity.customViewCallback = callback
        activity.fullscreenHost.addView(view, CompatBase.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT))
        activity.fullscreenHost.visibility = View.VISIBLE
        val window = activity.window
        val keyboardController = SoftKeyboardController(activity.window.decorView)
        val sdk = Build.VERSION.SDK_INT
        // The insets helper is chosen by SDK level: 35 and up uses Api35, 30 to 34 uses Api30, and
        // older levels use Api20.
        val insetsController: CompatBase = if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            InsetsControllerApi35(window, keyboardController)
        } else if (sdk >= Build.VERSION_CODES.R) {
            InsetsControllerApi30(window, keyboardController)
        } else {
            InsetsControllerApi20(window, keyboardController)
        }
        insetsController.hideSystemBars()
        insetsController.showTransientBarsBySwipe()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }
    override fun onHideCustomView() {
        activity.exitFullscreen(true)
    }
    /**
     * A 1×1 ARGB bitmap is returned in place of the default poster shown before a video plays.
     */
    override fun getDefaultVideoPoster(): Bitmap {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
    override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>?>, params: FileChooserParams): Boolean {
        // An earlier pending chooser callback is answered with null before it is replaced, so its
        // page is not left waiting.
        activity.fileCallback?.onReceiveValue(null)
        activity.fileCallback = callback
        return try {
            activity.fileChooserLauncher.launch(params.createIntent())
            true
        } catch (e: ActivityNotFoundException) {
            // If no app handles the chooser intent, the callback is cleared and false tells
            // WebView that no chooser was shown.
            activity.fileCallback = null
            false
        }
    }
    override fun onPermissionRequest(request: PermissionRequest) {
        val resources = request.resources
        val labels = mutableListOf<String>()
        val groupPermissions = arrayListOf<String>()
        // Camera and microphone add both a runtime permission and a label. Protected media adds
        // only a label. Other resource types are ignored, and a request with none of these is
        // denied.
        for (resource in resources) {
            when (resource) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> { groupPermissions.add(Manifest.permission.CAMERA)
                    labels.add("камере") }
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> { groupPermissions.add(Manifest.permission.RECORD_AUDIO)
                    labels.add("микрофону") }
                PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID -> labels.add("защищённому видео")
            }
        }
        if (labels.isEmpty()) {
            request.deny()
            return
        }
        val permissionCallback = PermissionResponseCallback(request, groupPermissions, resources, activity)
        // The stored decision key is the sorted resource list joined with ", ", so the same set of
        // resources in any order gives the same key.
        MainActivity.askSitePermission(activity, request.origin.toString(), labels.joinToString(" и "), resources.sorted().joinToString(), permissionCallback)
    }
    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        // Geolocation uses the fixed key "geo".
        MainActivity.askSitePermission(activity, origin, "вашему местоположению", "geo", ItemAction(callback, origin, activity, 1))
    }
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        // Only popups opened without a user gesture are blocked, and only while the popupBlock
        // setting is true. Returning false tells WebView that no window was created.
        if (!isUserGesture && AppState.getSettings().optBoolean("popupBlock")) {
            activity.showSnackbar("Всплывающее окно заблокировано", null, null)
            return false
        }
        val newTab = MainActivity.createTab(activity, null, tab, null)
        val transport = resultMsg.obj
        transport as WebView.WebViewTransport
        transport.setWebView(newTab.webView)
        newTab.popup = true
        // Sending the message hands the new tab's WebView back through the transport so the popup
        // loads into it.
        resultMsg.sendToTarget()
        return true
    }
    override fun onCloseWindow(window: WebView) {
        // A window that matches no tab is ignored.
        val closedTab = activity.tabs.firstOrNull { it.webView == window } ?: return
        activity.closeTab(closedTab)
    }
}
