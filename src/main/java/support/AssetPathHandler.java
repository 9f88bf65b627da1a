package support;

/** What a mount serves: kind 0 files under a directory (target a File), other kinds app assets (target an AssetFiles). */
public final class AssetPathHandler {
    public final int kind;
    public final Object target;

    public AssetPathHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
