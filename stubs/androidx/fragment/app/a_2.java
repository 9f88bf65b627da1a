// Stand-in for androidx.fragment.app.BackStackRecord (minified name a_2).
package androidx.fragment.app;

public class a_2 {
}
