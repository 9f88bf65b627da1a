package support;

import android.content.Context;

import assets.AssetFiles;

import java.io.File;
import java.util.ArrayList;

/**
 * The local pages' server (androidx WebViewAssetLoader shape): https://appassets.androidplatform.net
 * serves /assets/ from the app's assets and /public/ from files/public.
 */
public final class AssetLoaderRegistry {
    public static final String DOMAIN = "appassets.androidplatform.net";

    public final ArrayList<AssetHandlerSpec> matchers = new ArrayList<>();

    public AssetLoaderRegistry(Context context) {
        matchers.add(new AssetHandlerSpec(DOMAIN, "/assets/", new AssetPathHandler(1, new AssetFiles(context))));
        matchers.add(new AssetHandlerSpec(DOMAIN, "/public/", new AssetPathHandler(0, new File(context.getFilesDir(), "public"))));
    }
}
