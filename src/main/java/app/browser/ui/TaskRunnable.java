package app.browser.ui;

/**
 * Runs task and reports either its result or an error message through B.n_2.j, never both.
 */
public final class TaskRunnable implements Runnable {
    public final g0.a_2 task;
    public final Object arg;
    public final B.n_2 executor;
    public final V.g callback;

    public TaskRunnable(g0.a_2 task, Object arg, B.n_2 executor, V.g callback) {
        this.task = task;
        this.arg = arg;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Object result = this.task.a();
            B.n_2.j(this.arg, this.executor, this.callback, result, null);
        } catch (Exception ex) {
            // A null exception message is replaced, so an error is never reported as null. Errors
            // are not caught here.
            String message = ex.getMessage();
            if (message == null) message = "\u043e\u0448\u0438\u0431\u043a\u0430";
            B.n_2.j(this.arg, this.executor, this.callback, null, message);
        }
    }
}
