package app.browser.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rendanix.browser.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Receives download broadcasts. kind decides the behaviour and the type target must have:
 * MainActivity for 0, f.x_2 otherwise.
 */
public final class DownloadReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public DownloadReceiver(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Checked exceptions, such as JSONException from put, are rethrown unchanged without being
        // wrapped.
        try {
            switch (this.kind) {
                case 0:
                    h0.c.e(context, "c");
                    h0.c.e(intent, "i");
                    MainActivity mainActivity = (MainActivity) this.target;
                    // -1 is used when the extra is absent, so only a stored record whose "dm" is
                    // -1 would match then.
                    long longExtra = intent.getLongExtra("extra_download_id", -1L);
                    // Every stored download is first copied into a list so the search below works
                    // on a plain list.
                    m0.a_2 range = e0.j_2.z(0, BrainStore.getDownloads().length());
                    ArrayList downloads = new ArrayList<>(Y.e_2.Z(range));
                    Iterator indices = range.iterator();
                    while (((m0.b_2) indices).c) {
                        int index = ((m0.b_2) indices).a();
                        downloads.add(BrainStore.getDownloads().getJSONObject(index));
                    }
                    Iterator it = downloads.iterator();
                    Object obj;
                    // Takes the first record whose "dm" equals the broadcast id. obj stays null
                    // when nothing matches.
                    while (true) {
                        if (!it.hasNext()) {
                            obj = null;
                            break;
                        }
                        obj = it.next();
                        if (((JSONObject) obj).optLong("dm") == longExtra) {
                            break;
                        }
                    }
                    JSONObject jSONObject = (JSONObject) obj;
                    // Broadcasts for downloads not in the store are ignored.
                    if (jSONObject != null) {
                        JSONObject queryDownloadStatus = mainActivity.queryDownloadStatus(longExtra);
                        // The snackbar shows only when the status reports "completed"; a null
                        // status counts as not completed.
                        if (h0.c.a(queryDownloadStatus != null ? queryDownloadStatus.optString("state") : null, "completed")) {
                            mainActivity.showSnackbar("Загружено: " + jSONObject.optString("filename"), "Открыть", new DelayedTabSwitchAction(mainActivity, longExtra));
                        }
                        // Sent for every matched record, whether or not it completed.
                        mainActivity.getBridge().send("downloads", new JSONObject().put("type", "cleared").put("rec", new JSONObject()));
                        return;
                    }
                    return;
                default:
                    ((f.x_2) this.target).g();
                    return;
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
