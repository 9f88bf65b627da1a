// Stand-in for the androidx.emoji2 task that loads the emoji font on the initializer's executor (minified name k_2).
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public class k_2 implements Runnable {
    public final Object loader;
    public final EmojiCompat.MetadataRepoLoaderCallback callback;
    public final ThreadPoolExecutor executor;

    public k_2(Object loader, EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("no emoji font loading here");
    }
}
