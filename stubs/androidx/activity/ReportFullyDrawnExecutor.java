// Stand-in for androidx.activity.ComponentActivity's ReportFullyDrawnExecutor: currentRunnable is the Runnable it
// runs once on the next frame.
package androidx.activity;

public class ReportFullyDrawnExecutor {
    public Runnable currentRunnable;
}
