/*
 * Drives one Tab's page loads for the browser activity: WebView callbacks update the tab's url,
 * host, title, loading flag, error and favicon, refresh the toolbar only when the tab is the
 * activity's currentTab, and record visits outside incognito. Login and certificate-warning
 * dialogs are built here, with the listener classes of this package wrapping the platform
 * handlers. shouldInterceptRequest serves files for the appassets.androidplatform.net host from
 * the activity's assetLoader specs and, for other hosts, blocks third-party subresources found in
 * AdBlocker's lists. shouldOverrideUrlLoading keeps web schemes in the WebView, maps brain URLs to
 * asset URLs and sends other schemes to external apps.
 */
package app.browser.ui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rendanix.browser.MainActivity;

import app.browser.actions.AnimationEndAction;

import assets.AssetFiles;
import app.compat.CompatHolder;

import dialog.AlertDialogParams;

import kotlin.text.StringsKt;

import support.AssetHandlerSpec;
import support.AssetPathHandler;
import support.DialogBuilderWrapper;

import app.view.ViewFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

public final class BrowserWebViewClient extends WebViewClient {
  public final MainActivity activity;
  /**
   * The tab this client was created for; every callback writes to it, even while another tab is
   * shown.
   */
  public final Tab tab;

  public BrowserWebViewClient(Tab tab, MainActivity mainActivity) {
    this.activity = mainActivity;
    this.tab = tab;
  }

  @Override
  public final void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
    // Keeps the tab URL in step with each history entry, so the toolbar can show it before the
    // page finishes.
    this.tab.url = url;
    if (this.tab == this.activity.currentTab) {
      this.activity.updateToolbar();
    }
    // isReload keeps reloads from being recorded twice. Incognito and non-HTTP URLs are
    // never recorded.
    if (!this.activity.isIncognito() && !isReload && UrlUtils.isWebUrl(url)) {
      AppState.recordVisit(url, webView.getTitle());
    }
  }

  @Override
  public final void onPageFinished(WebView webView, String url) {
    this.tab.loading = false;
    this.tab.url = url;
    // Asset-backed internal pages map back to a brain URL; a non-null result means the title comes
    // from pageTitles keyed by that URL's host, or "Brain" when the host has no entry.
    String brainUrl = UrlUtils.assetToBrainUrl(url);
    String pageTitle;
    if (brainUrl == null) {
      pageTitle = null;
    } else {
      pageTitle = (String) UrlUtils.pageTitles.get(Uri.parse(brainUrl).getHost());
      if (pageTitle == null) {
        pageTitle = "Brain";
      }
    }
    // For ordinary pages the WebView's own title is used.
    if (pageTitle == null) {
      String title = webView.getTitle();
      // A blank page title leaves the previous one in place
      if (title != null && !StringsKt.isBlank(title)) {
        this.tab.title = title;
      }
    } else {
      this.tab.title = pageTitle;
    }
    // Called on every finished web load as well as from doUpdateVisitedHistory, here with the
    // title the finished page reports.
    if (!this.activity.isIncognito() && UrlUtils.isWebUrl(url)) {
      AppState.recordVisit(url, webView.getTitle());
    }
    if (this.tab == this.activity.currentTab) {
      this.activity.updateToolbar();
    }
    if (UrlUtils.isWebUrl(url)) {
      WebView tabWebView = this.tab.webView;
      if (tabWebView != null) {
        // Reads the page's lang attribute as at most two lowercase letters, e.g. "en-US" gives
        // "en" and a missing attribute gives an empty string; ResultCallback variant 0 receives
        // the result for this tab.
        tabWebView.evaluateJavascript("(document.documentElement.lang||'').slice(0,2).toLowerCase()", new ResultCallback(0, this.tab, this.activity));
      }
    }
    // Not skipped in incognito; it runs after every finished load.
    this.activity.scheduleSessionSave();
  }

  @Override
  public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
    this.tab.url = url;
    // shouldInterceptRequest reads the page host for the same-site and exemption checks.
    this.tab.host = UrlUtils.hostOf(url);
    // The reset takes the same lock as the counting in shouldInterceptRequest, so each new page
    // starts its count from zero.
    synchronized (this.tab) {
      this.tab.blockedCount = 0;
    }
    this.tab.loading = true;
    // The error is cleared before showErrorPage is called below, so that call sees the tab without
    // an error.
    this.tab.error = null;
    // Reset per page, together with hiding the translate chip below, so an offer for the previous
    // page does not carry over.
    this.tab.translateOffered = false;
    this.tab.favicon = favicon;
    // Internal pages take the theme background and web pages get opaque white.
    webView.setBackgroundColor(UrlUtils.isInternalUrl(url) ? this.activity.getPalette().surfaceColor : Color.WHITE);
    if (this.tab == this.activity.currentTab) {
      this.activity.updateToolbar();
      this.activity.showErrorPage(this.tab);
      this.activity.translateChip.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
    // Subresource failures are ignored; only a main-frame failure puts the tab into an error state
    // and ends loading.
    if (webResourceRequest.isForMainFrame()) {
      int errorCode = webResourceError.getErrorCode();
      CharSequence description = webResourceError.getDescription();
      // A missing description becomes an empty string, so PageError always gets non-null text.
      String descriptionText = description == null ? null : description.toString();
      if (descriptionText == null) {
        descriptionText = "";
      }
      String requestUrl = webResourceRequest.getUrl().toString();
      this.tab.error = new PageError(errorCode, descriptionText, requestUrl);
      this.tab.loading = false;
      if (this.tab == this.activity.currentTab) {
        this.activity.showErrorPage(this.tab);
        this.activity.updateToolbar();
      }
    }
  }

  @Override
  public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
    // The handler stays pending until the dialog ends: the positive button passes the typed
    // credentials to proceed, while the negative button or cancelling the dialog calls cancel.
    MainActivity mainActivity = this.activity;
    LinearLayout linearLayout = new LinearLayout(mainActivity);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setPadding(ViewFactory.dp(mainActivity, 22), ViewFactory.dp(mainActivity, 8), ViewFactory.dp(mainActivity, 22), 0);
    EditText userField = new EditText(mainActivity);
    userField.setHint("Имя пользователя");
    userField.setTextColor(mainActivity.getPalette().textColor);
    userField.setHintTextColor(mainActivity.getPalette().subtextColor);
    EditText passwordField = new EditText(mainActivity);
    passwordField.setHint("Пароль");
    passwordField.setTextColor(mainActivity.getPalette().textColor);
    passwordField.setHintTextColor(mainActivity.getPalette().subtextColor);
    // The password variation masks the typed characters.
    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    linearLayout.addView(userField);
    linearLayout.addView(passwordField);
    DialogBuilderWrapper alertDialog = new DialogBuilderWrapper(mainActivity);
    AlertDialogParams alertDialogParams = alertDialog.params;
    alertDialogParams.title = "Вход на ".concat(host);
    alertDialogParams.view = linearLayout;
    alertDialogParams.positiveButtonText = "Войти";
    // Variant 0 of both click listeners and variant 1 of CancelCallbackListener are the ones that
    // cast their target to HttpAuthHandler.
    alertDialogParams.positiveButtonListener = new AuthOrSslProceedListener(httpAuthHandler, userField, passwordField, 0);
    alertDialogParams.negativeButtonText = "Отмена";
    alertDialogParams.negativeButtonListener = new CancelAuthOrSslListener(httpAuthHandler, 0);
    alertDialogParams.onCancelListener = new CancelCallbackListener(1, httpAuthHandler);
    alertDialog.create().show();
  }

  @Override
  public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
    // Hosts are compared as UrlUtils.hostOf returns them, so an earlier choice covers any URL on
    // the same host.
    String host = UrlUtils.hostOf(sslError.getUrl());
    // sslProceedHosts holds hosts the user already chose to open despite a certificate error.
    if (this.activity.sslProceedHosts.contains(host)) {
      sslErrorHandler.proceed();
      return;
    }
    MainActivity mainActivity = this.activity;
    // Only one certificate warning is shown at a time
    if (mainActivity.sslWarningShowing) {
      // A second error while a warning is open is cancelled outright, not queued, so that load
      // fails without asking the user.
      sslErrorHandler.cancel();
      return;
    }
    // Set before the dialog is shown and cleared only by SslDialogDismissListener, which runs
    // however the dialog closes.
    mainActivity.sslWarningShowing = true;
    DialogBuilderWrapper alertDialog = new DialogBuilderWrapper(mainActivity);
    AlertDialogParams alertDialogParams = alertDialog.params;
    alertDialogParams.title = "Подключение не защищено";
    alertDialogParams.message = "Сертификат сайта " + host + " недействителен. Злоумышленники могут перехватить ваши данные.";
    alertDialogParams.negativeButtonText = "Назад, в безопасность";
    alertDialogParams.negativeButtonListener = new CancelAuthOrSslListener(sslErrorHandler, 1);
    alertDialogParams.positiveButtonText = "Всё равно открыть";
    // Proceed variant 1 records host in sslProceedHosts before calling proceed; the negative
    // button and cancel (CancelCallbackListener variant 2) call cancel on the same handler.
    alertDialogParams.positiveButtonListener = new AuthOrSslProceedListener(mainActivity, host, sslErrorHandler, 1);
    alertDialogParams.onCancelListener = new CancelCallbackListener(2, sslErrorHandler);
    alertDialogParams.onDismissListener = new SslDialogDismissListener(mainActivity);
    alertDialog.create().show();
  }

  @Override
  public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
    // A WebView whose renderer died cannot be reused, so it is detached from its parent, destroyed
    // and dropped from the tab.
    ViewParent parent = webView.getParent();
    ViewGroup viewGroup = null;
    if (parent instanceof ViewGroup) {
      viewGroup = (ViewGroup) parent;
    }
    if (viewGroup != null) {
      viewGroup.removeView(webView);
    }
    webView.destroy();
    this.tab.webView = null;
    this.tab.popup = false;
    if (this.tab == this.activity.currentTab) {
      // Only the visible tab is switched to again right away, with its webView now null, and the
      // user gets a snackbar about the crash.
      this.activity.switchToTab(this.tab);
      this.activity.showSnackbar("Страница перезагружена после сбоя", null, null);
    }
    // Returning true tells WebView the app handled the renderer's death, so the app process is not
    // killed with it.
    return true;
  }

  @Override
  public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
    Uri url = webResourceRequest.getUrl();
    // Requests to this host are answered only from the assetLoader specs and never reach the
    // ad-block branch.
    if (Objects.equals(url.getHost(), "appassets.androidplatform.net")) {
      // The first spec whose scheme, authority and path prefix all match builds the response; if
      // none matches, the loop ends and the method returns null, letting WebView load the URL
      // itself.
      for (AssetHandlerSpec spec : this.activity.assetLoader.matchers) {
        boolean isHttp = url.getScheme().equals("http");
        String prefix = spec.path;
        AssetPathHandler handler;
        if (isHttp || !url.getScheme().equals("http") && !url.getScheme().equals("https")
            || !url.getAuthority().equals(spec.authority) || !url.getPath().startsWith(prefix)) {
          handler = null;
        } else {
          handler = spec.handler;
        }
        if (handler == null) {
          continue;
        }
        // replaceFirst treats prefix as a regular expression and removes its first match, e.g.
        // prefix "/assets/" on "/assets/css/a.css" leaves "css/a.css".
        String path = url.getPath().replaceFirst(prefix, "");
        WebResourceResponse response;
        switch (handler.kind) {
          case 0: {
            // Kind 0 serves files from a directory held in target.
            File dir = (File) handler.target;
            try {
              String dirPath = CompatHolder.canonicalDirPath(dir);
              // Canonicalizing resolves ".." and symbolic links, so a path such as "../other"
              // lands outside dir and fails the prefix check below.
              String canonicalPath = new File(dir, path).getCanonicalPath();
              File file;
              // Refuse paths that resolve outside the mounted directory
              if (canonicalPath.startsWith(dirPath)) {
                file = new File(canonicalPath);
              } else {
                file = null;
              }
              if (file != null) {
                InputStream stream = new FileInputStream(file);
                // Files ending in .svgz are gzip-compressed and are decompressed on the fly before
                // reaching WebView.
                InputStream body = file.getPath().endsWith(".svgz") ? new GZIPInputStream(stream) : stream;
                String mimeType = CompatHolder.guessMimeType(path);
                response = new WebResourceResponse(mimeType, null, body);
                break;
              }
              Log.e("WebViewAssetLoader",
                  String.format("The requested file: %s is outside the mounted directory: %s", path, dir));
            } catch (IOException e) {
              Log.e("WebViewAssetLoader", "Error opening the requested path: " + path, e);
            }
            // A directory error or an outside path still returns a response object rather than
            // null, so the request is not passed on for WebView to load.
            response = new WebResourceResponse(null, null, null);
            break;
          }
          default:
            try {
              // Any other kind reads from the app's packaged assets through the context held by
              // AssetFiles.
              AssetFiles assetFiles = (AssetFiles) handler.target;
              String assetPath;
              // AssetManager paths take no leading slash, e.g. "/index.html" becomes "index.html";
              // a lone "/" is kept unchanged.
              if (path.length() > 1 && path.charAt(0) == '/') {
                assetPath = path.substring(1);
              } else {
                assetPath = path;
              }
              InputStream stream = ((MainActivity) assetFiles.context).getAssets().open(assetPath, AssetManager.ACCESS_STREAMING);
              InputStream body = assetPath.endsWith(".svgz") ? new GZIPInputStream(stream) : stream;
              String mimeType = CompatHolder.guessMimeType(path);
              response = new WebResourceResponse(mimeType, null, body);
            } catch (IOException e) {
              Log.e("WebViewAssetLoader", "Error opening asset path: " + path, e);
              response = new WebResourceResponse(null, null, null);
            }
            break;
        }
        // Returns from inside the loop, so only the first matching spec is tried, even when
        // opening its file fails.
        return response;
      }
    } else {
      String pageHost = this.tab.host;
      String site;
      if (pageHost != null) {
        site = StringsKt.removePrefix(pageHost, "www.");
      } else {
        site = null;
      }
      // Requests to the page's own site and its subdomains are never blocked
      boolean sameSite;
      if (site != null) {
        if (!Objects.equals(url.getHost(), site)) {
          String host = url.getHost();
          if (host != null && host.endsWith(".".concat(site))) {
            sameSite = true;
          } else {
            sameSite = Objects.equals(url.getHost(), "www.".concat(site));
          }
        } else {
          sameSite = true;
        }
      } else {
        sameSite = false;
      }
      // Main-frame navigations are never blocked, only subresources from other sites.
      if (!webResourceRequest.isForMainFrame() && !sameSite) {
        // The adblock setting is read on every request, and the whitelist is checked against the
        // page host, not the request host.
        if (AppState.getSettings().optBoolean("adblock") && !AdBlocker.isWhitelisted(this.tab.host)) {
          String host = url.getHost();
          if (AdBlocker.enabled && host != null && host.length() != 0) {
            // Locale.ROOT keeps the lowercasing independent of the device language.
            String candidate = host.toLowerCase(Locale.ROOT);
            // Check the host and then each parent domain against the lists
            do {
              // At each level allowList is checked first, so an allowed name stops the walk before
              // its parents are tried. For ads.cdn.example.com the candidates are
              // ads.cdn.example.com, cdn.example.com and example.com; "com" alone is never
              // checked, because the loop ends once the candidate has no dot.
              if (AdBlocker.allowList.contains(candidate)) {
                return null;
              }
              if (AdBlocker.blockList.contains(candidate)) {
                // Several request threads count at once, so the increment takes the tab's lock.
                synchronized (this.tab) {
                  this.tab.blockedCount++;
                }
                // The global counter is atomic and kept apart from the per-tab count.
                AdBlocker.blockedCount.incrementAndGet();
                MainActivity mainActivity = this.activity;
                // This method runs off the main thread, so anything touching views is posted to
                // the activity's handler as AnimationEndAction variant 3.
                mainActivity.handler.post(new AnimationEndAction(this, 3, mainActivity));
                // The blocked request gets an empty text body instead of reaching the network.
                return new WebResourceResponse("text/plain", "utf-8",
                    new ByteArrayInputStream(new byte[0]));
              }
              // A single-label host such as localhost is checked once and then allowed.
              int dot = candidate.indexOf('.', 0);
              if (dot < 0) {
                return null;
              }
              candidate = candidate.substring(dot + 1);
            } while (candidate.indexOf('.', 0) >= 0);
            return null;
          }
        }
      }
    }
    return null;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
    boolean handled;
    String url = webResourceRequest.getUrl().toString();
    String scheme = webResourceRequest.getUrl().getScheme();
    // Schemes are compared in lowercase; a URL with no scheme becomes an empty string and so takes
    // the external-app branch.
    String lowerScheme = scheme == null ? null : scheme.toLowerCase(Locale.ROOT);
    if (lowerScheme == null) {
      lowerScheme = "";
    }
    if (lowerScheme.equals("brain")) {
      // The brain URL is loaded as its asset URL, and returning true cancels the original
      // navigation.
      webView.loadUrl(UrlUtils.brainToAssetUrl(url));
      handled = true;
    } else if (ViewFactory.setOf(new String[]{"http", "https", "about", "data", "blob", "javascript", "file"}).contains(lowerScheme)) {
      // Returning false lets WebView load these schemes itself.
      handled = false;
    } else {
      // Other schemes go to external apps, but only on user gesture or redirect
      if (webResourceRequest.isForMainFrame() && (webResourceRequest.hasGesture() || webResourceRequest.isRedirect())) {
        this.activity.openExternal(webView, url);
      }
      // True even when openExternal was not called, so a non-web scheme without a gesture or
      // redirect is dropped without notice.
      handled = true;
    }
    return handled;
  }
}
