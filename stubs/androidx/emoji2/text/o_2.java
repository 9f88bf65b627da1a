// Stand-in for androidx.emoji2.text.EmojiCompat.MetadataRepoLoader (minified name o_2): t() is load(callback).
package androidx.emoji2.text;

public interface o_2 {
    void t(EmojiCompat.MetadataRepoLoaderCallback callback);
}
