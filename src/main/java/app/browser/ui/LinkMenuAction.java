package app.browser.ui;

import android.net.Uri;

import com.rendanix.browser.MainActivity;

import app.util.Marker;

import kotlin.jvm.functions.Function0;

/**
 * Menu actions for LinkMenuDialog: kinds 0 to 2 use link, and 3 and above use imageUrl. tab is the
 * tab that was current when the menu was built.
 */
public final class LinkMenuAction implements Function0 {
    public final int kind;
    public final MainActivity activity;
    public final LinkMenuDialog menu;
    public final Tab tab;

    public LinkMenuAction(MainActivity activity, LinkMenuDialog menu, Tab tab, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.menu = menu;
        this.tab = tab;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                MainActivity.createTab(this.activity, this.menu.link, this.tab, null, 26);
                return Marker.UNIT;
            }
            case 1: {
                MainActivity.createTab(this.activity, this.menu.link, this.tab, null, 24);
                return Marker.UNIT;
            }
            case 2: {
                this.activity.startDownload(this.menu.link, null, null, null, this.tab);
                return Marker.UNIT;
            }
            case 3: {
                MainActivity.createTab(this.activity, this.menu.imageUrl, this.tab, null, 26);
                return Marker.UNIT;
            }
            case 4: {
                this.activity.startDownload(this.menu.imageUrl, null, null, null, this.tab);
                return Marker.UNIT;
            }
            default:
                // Uri.encode escapes the image URL's own '?', '&', '=' and '/', so the whole
                // address stays a single url parameter value.
                String searchUrl = "https://yandex.ru/images/search?rpt=imageview&url=" + Uri.encode(this.menu.imageUrl);
                MainActivity.createTab(this.activity, searchUrl, this.tab, null, 26);
                return Marker.UNIT;
        }
    }
}
