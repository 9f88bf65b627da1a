// Stand-in for androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback: onResultCode() onResultReceived,
// logCompressed() the compressed-profile diagnostic.
package profile;

import java.io.Serializable;

public interface MessageCallback {
    void onResultCode(int resultCode, Serializable data);

    void logCompressed();
}
