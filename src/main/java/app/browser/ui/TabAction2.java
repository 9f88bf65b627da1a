package app.browser.ui;

import android.net.Uri;

import com.rendanix.browser.MainActivity;

/**
 * Menu actions for LinkMenuDialog: kinds 0 to 2 use link, and 3 and above use imageUrl. tab is the
 * tab that was current when the menu was built.
 */
public final class TabAction2 implements g0.a_2 {
    public final int kind;
    public final MainActivity activity;
    public final LinkMenuDialog menu;
    public final Tab tab;

    public TabAction2(MainActivity activity, LinkMenuDialog menu, Tab tab, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.menu = menu;
        this.tab = tab;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0: {
                String url = this.menu.link;
                MainActivity.openTab(this.activity, url, this.tab, null, 26);
                return X.d_2.c;
            }
            case 1: {
                String url2 = this.menu.link;
                MainActivity.openTab(this.activity, url2, this.tab, null, 24);
                return X.d_2.c;
            }
            case 2: {
                String url3 = this.menu.link;
                this.activity.startDownload(url3, null, null, null, this.tab);
                return X.d_2.c;
            }
            case 3: {
                String url4 = this.menu.imageUrl;
                MainActivity.openTab(this.activity, url4, this.tab, null, 26);
                return X.d_2.c;
            }
            case 4: {
                String url5 = this.menu.imageUrl;
                this.activity.startDownload(url5, null, null, null, this.tab);
                return X.d_2.c;
            }
            default:
                // Uri.encode escapes the image URL's own '?', '&', '=' and '/', so the whole
                // address stays a single url parameter value.
                String url6 = "https://yandex.ru/images/search?rpt=imageview&url=" + Uri.encode(this.menu.imageUrl);
                MainActivity.openTab(this.activity, url6, this.tab, null, 26);
                return X.d_2.c;
        }
    }
}
