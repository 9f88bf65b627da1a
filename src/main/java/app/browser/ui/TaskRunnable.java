package app.browser.ui;

import app.compat.Reply;
import app.dispatch.JsReplySender;
import kotlin.jvm.functions.Function0;

/**
 * Runs task and reports either its result or an error message through JsReplySender.reply, never both.
 */
public final class TaskRunnable implements Runnable {
    public final Function0 task;
    public final Object arg;
    public final JsReplySender executor;
    public final Reply callback;

    public TaskRunnable(Function0 task, Object arg, JsReplySender executor, Reply callback) {
        this.task = task;
        this.arg = arg;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Object result = this.task.invoke();
            JsReplySender.reply(this.arg, this.executor, this.callback, result, null);
        } catch (Exception ex) {
            // A null exception message is replaced, so an error is never reported as null. Errors
            // are not caught here.
            String message = ex.getMessage();
            if (message == null) message = "\u043e\u0448\u0438\u0431\u043a\u0430";
            JsReplySender.reply(this.arg, this.executor, this.callback, null, message);
        }
    }
}
