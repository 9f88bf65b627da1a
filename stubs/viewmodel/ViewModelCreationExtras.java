// Stand-in for androidx.lifecycle.viewmodel.CreationExtras.
package viewmodel;

public class ViewModelCreationExtras {
}
