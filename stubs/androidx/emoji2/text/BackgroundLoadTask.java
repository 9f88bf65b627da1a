// Stand-in for the androidx.emoji2 task that loads the emoji font on the initializer's executor.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public class BackgroundLoadTask implements Runnable {
    public final Object loader;
    public final EmojiCompat.MetadataRepoLoaderCallback callback;
    public final ThreadPoolExecutor executor;

    public BackgroundLoadTask(Object loader, EmojiCompat.MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("no emoji font loading here");
    }
}
