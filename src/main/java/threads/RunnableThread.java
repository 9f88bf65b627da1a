package threads;

import kotlin.jvm.functions.Function0;

/** A thread whose run() invokes the given block (what Kotlin's thread { } builds). */
public final class RunnableThread extends Thread {
    public final Function0 block;

    public RunnableThread(Function0 block) {
        this.block = block;
    }

    @Override
    public void run() {
        this.block.invoke();
    }
}
