// Stand-in for androidx.lifecycle.viewmodel.ViewModelInitializer: modelClass the class it creates.
package viewmodel;

public class ModelInitializer {
    public final Class modelClass;

    public ModelInitializer(Class modelClass) {
        this.modelClass = modelClass;
    }
}
