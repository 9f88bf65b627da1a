// Stand-in for androidx.emoji2.text.EmojiCompat, only its MetadataRepoLoaderCallback (told when the emoji metadata
// has loaded or failed).
package androidx.emoji2.text;

public class EmojiCompat {
    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onLoaded(t_2 metadataRepo);

        public abstract void onFailed(Throwable throwable);
    }
}
