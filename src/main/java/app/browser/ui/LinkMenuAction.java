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
                String url = this.menu.link;
                MainActivity.createTab(this.activity, url, this.tab, null, 26);
                return Marker.UNIT;
            }
            case 1: {
                String url2 = this.menu.link;
                MainActivity.createTab(this.activity, url2, this.tab, null, 24);
                return Marker.UNIT;
            }
            case 2: {
                String url3 = this.menu.link;
                this.activity.startDownload(url3, null, null, null, this.tab);
                return Marker.UNIT;
            }
            case 3: {
                String url4 = this.menu.imageUrl;
                MainActivity.createTab(this.activity, url4, this.tab, null, 26);
                return Marker.UNIT;
            }
            case 4: {
                String url5 = this.menu.imageUrl;
                this.activity.startDownload(url5, null, null, null, this.tab);
                return Marker.UNIT;
            }
            default:
                // Uri.encode escapes the image URL's own '?', '&', '=' and '/', so the whole
                // address stays a single url parameter value.
                String url6 = "https://yandex.ru/images/search?rpt=imageview&url=" + Uri.encode(this.menu.imageUrl);
                MainActivity.createTab(this.activity, url6, this.tab, null, 26);
                return Marker.UNIT;
        }
    }
}
