// Stand-in for androidx.activity.result.ActivityResultCallback: accept() is onActivityResult().
package activityresult;

public interface ActivityResultCallback {
    void accept(Object result);
}
