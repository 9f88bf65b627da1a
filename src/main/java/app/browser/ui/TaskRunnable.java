package app.browser.ui;

import app.compat.Reply;
import app.dispatch.JsBridge;
import kotlin.jvm.functions.Function0;

/**
 * Runs task and reports either its result or an error message through JsBridge.reply, never both.
 */
public final class TaskRunnable implements Runnable {
    public final Function0 task;
    public final Object id;
    public final JsBridge bridge;
    public final Reply reply;

    public TaskRunnable(Function0 task, Object id, JsBridge bridge, Reply reply) {
        this.task = task;
        this.id = id;
        this.bridge = bridge;
        this.reply = reply;
    }

    @Override
    public void run() {
        try {
            Object result = this.task.invoke();
            JsBridge.reply(this.id, this.bridge, this.reply, result, null);
        } catch (Exception ex) {
            // A null exception message is replaced, so an error is never reported as null. Errors
            // are not caught here.
            String message = ex.getMessage();
            if (message == null) message = "\u043e\u0448\u0438\u0431\u043a\u0430";
            JsBridge.reply(this.id, this.bridge, this.reply, null, message);
        }
    }
}
