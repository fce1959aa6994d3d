// Stand-in replacement of the androidx.databinding runtime, which no registry serves; written from
// the project's callers (bindings and XmlModels), with only the members they use.
package androidx.databinding;

/** A value that notifies property id 0 when set to another value. */
public class ObservableField<T> extends BaseObservable {

    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    /** As in androidx, "another value" means another object: the check is by identity. */
    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
