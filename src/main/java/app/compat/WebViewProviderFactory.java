/*
 * Declares the four calls through which the app reaches the WebView support library: a provider
 * per TabWebView, static entry points, a converter from framework webkit objects, and the
 * provider's feature names.
 */
package app.compat;

import app.browser.ui.TabWebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/** The WebView support-library provider factory as the app sees it (androidx WebViewProviderFactory). */
public interface WebViewProviderFactory {
    WebViewProviderBoundaryInterface createWebViewProvider(TabWebView webView);

    StaticsBoundaryInterface getStatics();

    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();

    String[] getProviderFeatures();
}
