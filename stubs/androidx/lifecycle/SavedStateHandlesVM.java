// Stand-in for androidx.lifecycle.SavedStateHandlesVM, the ViewModel a ViewModelProvider initializer creates.
package androidx.lifecycle;

public class SavedStateHandlesVM extends ViewModel {
}
