package assets;

import android.content.Context;

/** The app's assets as served by the asset loader, read through context.getAssets(). */
public final class AssetFiles {
    public final Context context;

    public AssetFiles(Context context) {
        this.context = context;
    }
}
