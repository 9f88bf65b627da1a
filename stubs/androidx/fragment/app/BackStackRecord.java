// Stand-in for androidx.fragment.app.BackStackRecord.
package androidx.fragment.app;

public class BackStackRecord {
}
