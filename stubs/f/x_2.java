// Stand-in for the androidx receiver target of DownloadReceiver's non-zero kinds (minified name f.x_2): g() handles
// the broadcast.
package f;

public class x_2 {
    public void g() {
    }
}
