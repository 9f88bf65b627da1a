// Part of the WebView host stand-in for Robolectric: ShadowWebView's provider reports no WebView class loader, so androidx.webkit could not find the glue (stubs/org/chromium/support_lib_glue/SupportLibReflectionUtil); this shadow reports the sandbox's loader, where the glue is.
package org.chromium.support_lib_glue;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class WebViewLoaderShadow extends ShadowWebView {
    @Implementation
    protected static ClassLoader getWebViewClassLoader() {
        return WebViewLoaderShadow.class.getClassLoader();
    }
}
