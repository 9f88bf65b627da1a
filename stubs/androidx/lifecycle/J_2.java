// Stand-in for androidx.lifecycle.ViewModelProvider.Factory (minified name J_2): q() is create(Class, CreationExtras).
package androidx.lifecycle;

import viewmodel.ViewModelCreationExtras;

public interface J_2 {
    H_2 q(Class modelClass, ViewModelCreationExtras extras);
}
