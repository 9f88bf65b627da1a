// Stand-in for the androidx receiver target of DownloadReceiver's non-zero kinds: onBroadcast() handles the
// broadcast.
package receiver;

public class ReceiverTarget {
    public void onBroadcast() {
    }
}
