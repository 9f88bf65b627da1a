// Stand-in for androidx.profileinstaller.ProfileInstallReceiver (the result code comes from BroadcastReceiver).
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
