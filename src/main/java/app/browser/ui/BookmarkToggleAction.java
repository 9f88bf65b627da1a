/*
 * Click handler used from the menu sheet, with two behaviours. The constructor's argument order
 * picks the kind: tab first gives 0, sheet first gives 1. Kind 0 toggles a bookmark for the tab's
 * URL, pushes the updated list to the bridge, shows a snackbar and closes the sheet. Kind 1 closes
 * the sheet and then shares the tab.
 */
package app.browser.ui;

import android.view.View;

import com.rendanix.browser.MainActivity;

import org.json.JSONObject;

import app.util.Marker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BookmarkToggleAction implements Function1 {
    public final int kind;
    public final Tab tab;
    public final MainActivity activity;
    public final MenuSheet sheet;

    public BookmarkToggleAction(Tab tab, MainActivity mainActivity, MenuSheet sheet) {
        this.kind = 0;
        this.tab = tab;
        this.activity = mainActivity;
        this.sheet = sheet;
    }

    public BookmarkToggleAction(MenuSheet sheet, MainActivity mainActivity, Tab tab) {
        this.kind = 1;
        this.sheet = sheet;
        this.activity = mainActivity;
        this.tab = tab;
    }

    @Override
    public final Object invoke(Object clicked) {
        // Errors are rethrown unchanged through rethrow, so checked exceptions from the JSON calls
        // need no declaration.
        try {
            int added = 0;
            MainActivity mainActivity = this.activity;
            View view = (View) clicked;
            switch (this.kind) {
                case 0:
                    Intrinsics.checkNotNullParameter(view, "it");
                    String url = tab.url;
                    String title = tab.title;
                    Intrinsics.checkNotNullParameter(url, "url");
                    Intrinsics.checkNotNullParameter(title, "title");
                    // The lookup is by URL only, so the title plays no part in deciding between
                    // add and remove.
                    JSONObject existing = AppState.findBookmarkByUrl(url);
                    // An existing match is removed by its "id"; otherwise a new entry is added
                    // under parent "bar". added records which happened, for the snackbar text.
                    if (existing != null) {
                        String id = existing.optString("id");
                        Intrinsics.checkNotNullExpressionValue(id, "optString(...)");
                        AppState.removeBookmark(id);
                        added = 0;
                    } else {
                        AppState.addBookmark(new JSONObject().put("url", url).put("title", title).put("parentId", "bar"));
                        added = 1;
                    }
                    // The full bookmark list is emitted after every change, so listeners get the
                    // new state in one event.
                    mainActivity.getBridge().emit("bookmarks", AppState.getBookmarks());
                    // The message reads "Added to bookmarks" when added is 1 and "Removed from
                    // bookmarks" otherwise.
                    mainActivity.showSnackbar(added != 0 ? "Добавлено в закладки" : "Убрано из закладок", null, null);
                    sheet.dialog.dismiss();
                    return Marker.UNIT;
                default:
                    Intrinsics.checkNotNullParameter(view, "it");
                    // The sheet is closed before sharing starts.
                    sheet.dialog.dismiss();
                    mainActivity.shareTab(tab);
                    return Marker.UNIT;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
