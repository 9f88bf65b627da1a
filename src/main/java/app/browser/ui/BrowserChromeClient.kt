package app.browser.ui

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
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

/**
 * Forwards WebChromeClient events for one tab. The toolbar and progress bar are updated only while
 * that tab is current.
 */
class BrowserChromeClient(val tab: Tab, val activity: MainActivity) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView, title: String?) {
        // Internal pages keep their existing tab title.
        if (UrlUtils.isInternalUrl(view.url)) return
        val currentTab = tab
        if (!title.isNullOrBlank()) currentTab.title = title
        val mainActivity = activity
        // Titles are never written into history in incognito mode.
        if (!mainActivity.isIncognito()) {
            val url = view.url
            if (url != null && !title.isNullOrBlank()) {
                // Only the newest 10 entries are scanned, newest first. For example, a length of
                // 25 scans indexes 24 down to 15. Only the first match is updated and saved.
                for (index in AppState.history.length() - 1 downTo maxOf(0, AppState.history.length() - 10)) {
                    val entry = AppState.history.getJSONObject(index)
                    if (entry.optString("url") != url) continue
                    entry.put("title", title)
                    AppState.saveHistory()
                    break
                }
            }
        }
        if (currentTab == mainActivity.currentTab) mainActivity.updateToolbar()
    }
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        tab.progress = newProgress
        val mainActivity = activity
        if (tab == mainActivity.currentTab) mainActivity.setLoadProgress(newProgress)
    }
    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        tab.favicon = icon
    }
    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        val mainActivity = activity
        // A second custom view is refused through onCustomViewHidden while one is already shown.
        if (mainActivity.fullscreenView != null) {
            callback.onCustomViewHidden()
            return
        }
        mainActivity.fullscreenView = view
        mainActivity.customViewCallback = callback
        mainActivity.fullscreenHost.addView(view, CompatBase.createLayoutParams(-1))
        mainActivity.fullscreenHost.visibility = View.VISIBLE
        val window = mainActivity.window
        val keyboardController = SoftKeyboardController(mainActivity.window.decorView)
        val sdk = Build.VERSION.SDK_INT
        // The controller is chosen by SDK: 35 and up, 30 to 34, or the API 20 variant below that.
        val insetsController: CompatBase = if (sdk >= 35) {
            InsetsControllerApi35(window, keyboardController)
        } else if (sdk >= 30) {
            InsetsControllerApi30(window, keyboardController)
        } else {
            InsetsControllerApi20(window, keyboardController)
        }
        insetsController.hideSystemBars()
        insetsController.showTransientBarsBySwipe()
        mainActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }
    override fun onHideCustomView() {
        activity.exitFullscreen(true)
    }
    override fun getDefaultVideoPoster(): Bitmap {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
    override fun onShowFileChooser(view: WebView, cb: ValueCallback<Array<Uri>?>, params: FileChooserParams): Boolean {
        val mainActivity = activity
        // Any pending callback is answered with null before it is replaced.
        mainActivity.fileCallback?.onReceiveValue(null)
        mainActivity.fileCallback = cb
        return try {
            val launcher = mainActivity.fileChooserLauncher
            val intent = params.createIntent()
            launcher.launch(intent)
            true
        } catch (e: ActivityNotFoundException) {
            mainActivity.fileCallback = null
            false
        }
    }
    override fun onPermissionRequest(request: PermissionRequest) {
        val resources = request.resources
        val labels = mutableListOf<String>()
        val groupPermissions = arrayListOf<String>()
        for (resource in resources) {
            when (resource) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> { groupPermissions.add(Manifest.permission.CAMERA)
                    labels.add("камере") }
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> { groupPermissions.add(Manifest.permission.RECORD_AUDIO)
                    labels.add("микрофону") }
                // Protected media adds a label but no Android permission.
                PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID -> labels.add("защищённому видео")
            }
        }
        // Requests with no recognized resource are denied without a prompt.
        if (labels.isEmpty()) {
            request.deny()
            return
        }
        val permissionCallback = PermissionResponseCallback(request, groupPermissions, resources, activity)
        val mainActivity = activity
        // Sorting gives the same string for the same set of resources in any order.
        MainActivity.askSitePermission(mainActivity, request.origin.toString(), labels.joinToString(" и "), resources.sorted().joinToString(), permissionCallback)
    }
    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
        val mainActivity = activity
        MainActivity.askSitePermission(mainActivity, origin, "вашему местоположению", "geo", ItemAction(callback, origin, mainActivity, 1))
    }
    override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        val mainActivity = activity
        // Popups not started by a gesture are blocked only when popupBlock is set. Returning false
        // tells WebView that no window was created.
        if (!isUserGesture && AppState.getSettings().optBoolean("popupBlock")) {
            mainActivity.showSnackbar("Всплывающее окно заблокировано", null, null)
            return false
        }
        val newTab = MainActivity.createTab(mainActivity, null, tab, null)
        val transport = resultMsg.obj
        // WebView receives the new tab's view through the transport. sendToTarget completes the
        // window creation.
        transport as WebView.WebViewTransport
        transport.setWebView(newTab.webView)
        newTab.popup = true
        resultMsg.sendToTarget()
        return true
    }
    override fun onCloseWindow(window: WebView) {
        // A WebView that belongs to no tab is ignored.
        val closedTab = activity.tabs.firstOrNull { it.webView == window } ?: return
        activity.closeTab(closedTab)
    }
}
