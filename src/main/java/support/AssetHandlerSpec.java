package support;

/** One mount of the asset loader: requests to authority under path go to handler (WebViewAssetLoader.PathMatcher). */
public final class AssetHandlerSpec {
    public final String authority;
    public final String path;
    public final AssetPathHandler handler;

    public AssetHandlerSpec(String authority, String path, AssetPathHandler handler) {
        this.authority = authority;
        this.path = path;
        this.handler = handler;
    }
}
