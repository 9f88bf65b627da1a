package app.compat;

import androidx.webkit.WebViewFeature;

/** A WebView support-library feature, asked of the installed WebView through androidx.webkit. */
public final class WebFeatures {
    public static final WebFeatures arrayBuffer = new WebFeatures(WebViewFeature.WEB_MESSAGE_ARRAY_BUFFER);

    public final String feature;

    public WebFeatures(String feature) {
        this.feature = feature;
    }

    public boolean isSupported() {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
