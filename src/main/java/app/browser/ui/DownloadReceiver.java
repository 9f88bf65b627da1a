/*
 * Turns system download broadcasts into app events.
 */
package app.browser.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendanix.browser.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import receiver.ReceiverTarget;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Receives download broadcasts. kind decides the behaviour and the type target must have:
 * MainActivity for 0, ReceiverTarget otherwise.
 */
public final class DownloadReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public DownloadReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            switch (this.kind) {
                case 0:
                    Intrinsics.checkNotNullParameter(context, "c");
                    Intrinsics.checkNotNullParameter(intent, "i");
                    MainActivity mainActivity = (MainActivity) this.target;
                    // Defaults to -1 when the broadcast has no id extra.
                    long downloadId = intent.getLongExtra("extra_download_id", -1L);
                    // Copies every stored download record into a list so it can be searched.
                    // getDownloads is called again for each index.
                    IntRange range = RangesKt.until(0, AppState.getDownloads().length());
                    ArrayList downloads = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                    Iterator indices = range.iterator();
                    while (indices.hasNext()) {
                        int index = ((IntIterator) indices).nextInt();
                        downloads.add(AppState.getDownloads().getJSONObject(index));
                    }
                    Iterator it = downloads.iterator();
                    Object found;
                    // Takes the first record whose "dm" equals the broadcast id. found stays null
                    // when nothing matches.
                    while (true) {
                        if (!it.hasNext()) {
                            found = null;
                            break;
                        }
                        found = it.next();
                        // optLong gives 0 for a record without "dm", so such a record can match
                        // only an id of 0.
                        if (((JSONObject) found).optLong("dm") == downloadId) {
                            break;
                        }
                    }
                    JSONObject record = (JSONObject) found;
                    if (record != null) {
                        // The status is queried only for a known record. A null status or any
                        // state other than "completed" shows no snackbar.
                        JSONObject status = mainActivity.queryDownloadStatus(downloadId);
                        if (Intrinsics.areEqual(status != null ? status.optString("state") : null, "completed")) {
                            // The text reads "Downloaded: " plus the filename, and the action
                            // label reads "Open". The action gets the download id.
                            mainActivity.showSnackbar("Загружено: " + record.optString("filename"), "Открыть", new OpenDownloadAction(mainActivity, downloadId));
                        }
                        // The matched record is sent whether or not it completed.
                        mainActivity.getBridge().emit("downloads", new JSONObject().put("type", "updated").put("rec", record));
                        return;
                    }
                    // Broadcasts for downloads that are not in the stored list are ignored.
                    return;
                default:
                    ((ReceiverTarget) this.target).onBroadcast();
                    return;
            }
        } catch (Throwable thrown) {
            // Errors, including checked JSON ones, reach the broadcast caller unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
