package app.browser.ui;

import android.webkit.WebView;

import com.rendanix.browser.BrainApp;

import app.util.Marker;
import kotlin.jvm.functions.Function0;

public final class AdblockLoader implements Function0 {
    public final int kind;
    public final Object app;

    public AdblockLoader(int i, Object obj) {
        this.kind = i;
        this.app = obj;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            // enabled turns true only after both lists load. A failure is swallowed. If allow.txt
            // fails, the new block list is already in place while enabled keeps its old value.
            case 0:
                Object obj = this.app;
                try {
                    AdBlocker.blockList = AdBlocker.loadRules((BrainApp) obj, "adblock/block.txt");
                    AdBlocker.allowList = AdBlocker.loadRules((BrainApp) obj, "adblock/allow.txt");
                    AdBlocker.enabled = true;
                } catch (Exception unused) {
                }
                return Marker.UNIT;
            default:
                // Here app is a Tab and may be null. With no tab or no WebView, nothing happens.
                Tab tab = (Tab) this.app;
                if (tab != null) {
                    WebView webView = tab.webView;
                    if (webView != null) {
                        webView.goForward();
                    }
                }
                return Marker.UNIT;
        }
    }
}
