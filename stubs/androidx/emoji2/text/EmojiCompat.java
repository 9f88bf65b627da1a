// Stand-in for androidx.emoji2.text.EmojiCompat, only its MetadataRepoLoader (loads the emoji metadata) and
// MetadataRepoLoaderCallback (told when it has loaded or failed).
package androidx.emoji2.text;

public class EmojiCompat {
    public interface MetadataRepoLoader {
        void load(MetadataRepoLoaderCallback callback);
    }

    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onLoaded(MetadataRepo metadataRepo);

        public abstract void onFailed(Throwable throwable);
    }
}
