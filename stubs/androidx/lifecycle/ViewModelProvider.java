// Stand-in for androidx.lifecycle.ViewModelProvider, only its Factory.
package androidx.lifecycle;

import viewmodel.ViewModelCreationExtras;

public class ViewModelProvider {
    public interface Factory {
        ViewModel create(Class modelClass, ViewModelCreationExtras extras);
    }
}
