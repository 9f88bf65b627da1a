// Stand-in for the androidx piece whose deferred work a DispatchTask (type 5) runs.
package app.deferred;

public class DeferredWork {
    public static void execute(DeferredWork work) {
    }
}
