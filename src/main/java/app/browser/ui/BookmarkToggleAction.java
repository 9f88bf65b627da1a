package app.browser.ui;

import android.view.View;

import com.rendanix.browser.MainActivity;

import org.json.JSONObject;

import app.util.Marker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * The constructor's argument order picks the action. Tab first gives kind 0, which toggles the
 * bookmark. The tile first gives kind 1, which shares the tab.
 */
public final class BookmarkToggleAction implements Function1 {
    public final int kind;
    public final Tab bookmark;
    public final MainActivity activity;
    public final ThemeTileView dialog;

    public BookmarkToggleAction(Tab tab, MainActivity mainActivity, ThemeTileView exportTile) {
        this.kind = 0;
        this.bookmark = tab;
        this.activity = mainActivity;
        this.dialog = exportTile;
    }

    public BookmarkToggleAction(ThemeTileView exportTile, MainActivity mainActivity, Tab tab) {
        this.kind = 1;
        this.dialog = exportTile;
        this.activity = mainActivity;
        this.bookmark = tab;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        try {
            int i = 0;
            Tab tab = this.bookmark;
            MainActivity mainActivity = this.activity;
            BottomSheetDialog bottomSheetDialog = this.dialog;
            int i2 = this.kind;
            View view = (View) obj;
            switch (i2) {
                case 0:
                    Intrinsics.checkNotNullParameter(view, "it");
                    String str = tab.url;
                    String str2 = tab.title;
                    Intrinsics.checkNotNullParameter(str, "url");
                    Intrinsics.checkNotNullParameter(str2, "title");
                    JSONObject findBookmarkJson = AppState.findBookmarkByUrl(str);
                    // An existing match is removed by its "id"; otherwise a new entry is added
                    // under parent "bar". i records which happened, for the snackbar text.
                    if (findBookmarkJson != null) {
                        String optString = findBookmarkJson.optString("id");
                        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                        AppState.removeBookmark(optString);
                        i = 0;
                    } else {
                        AppState.addBookmark(new JSONObject().put("url", str).put("title", str2).put("parentId", "bar"));
                        i = 1;
                    }
                    // The full bookmark list is pushed so the page side shows the toggle before
                    // the confirmation appears.
                    mainActivity.getBridge().emit("bookmarks", AppState.getBookmarks());
                    mainActivity.showSnackbar(i != 0 ? "Добавлено в закладки" : "Убрано из закладок", null, null);
                    bottomSheetDialog.dialog.dismiss();
                    return Marker.UNIT;
                default:
                    Intrinsics.checkNotNullParameter(view, "it");
                    // The sheet is dismissed before sharing starts.
                    bottomSheetDialog.dialog.dismiss();
                    mainActivity.shareTab(tab);
                    return Marker.UNIT;
            }
        } catch (Throwable th) {
            // Checked exceptions, such as those from JSONObject.put, propagate unwrapped.
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
