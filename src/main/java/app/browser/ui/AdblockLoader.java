/*
 * A zero-argument task whose behaviour is picked by kind. With kind 0 it loads the block and allow
 * rule assets and switches ad blocking on. With any other kind it moves the target tab's WebView
 * forward in its history.
 */
package app.browser.ui;

import android.webkit.WebView;

import com.rendanix.browser.BrainApp;

import app.util.Marker;
import kotlin.jvm.functions.Function0;

public final class AdblockLoader implements Function0 {
    public final int kind;
    public final Object target;

    public AdblockLoader(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // For kind 0, target must be the BrainApp that is used to open the assets.
        switch (this.kind) {
            case 0:
                // enabled is set only after both lists load. Any exception is swallowed, so a
                // failed load leaves enabled as it was.
                try {
                    AdBlocker.blockList = AdBlocker.loadRules((BrainApp) this.target, "adblock/block.txt");
                    AdBlocker.allowList = AdBlocker.loadRules((BrainApp) this.target, "adblock/allow.txt");
                    AdBlocker.enabled = true;
                } catch (Exception ignored) {
                }
                return Marker.UNIT;
            default:
                // Here target is a Tab and may be null. With no tab or no WebView, nothing happens.
                Tab tab = (Tab) this.target;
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
