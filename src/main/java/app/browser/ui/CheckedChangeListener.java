package app.browser.ui;

import android.widget.CompoundButton;

import com.rendanix.browser.MainActivity;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;
    public final ThemeTileView dialog;
    public final Tab bookmark;
    public final String url;

    public CheckedChangeListener(String str, MainActivity mainActivity, Tab tab, ThemeTileView exportTile) {
        this.url = str;
        this.activity = mainActivity;
        this.bookmark = tab;
        this.dialog = exportTile;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        AdBlocker.updateWhitelist(this.url, z);
        this.activity.reloadTab(this.bookmark);
        this.dialog.dialog.dismiss();
    }
}
