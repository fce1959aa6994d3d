// Stand-in replacement of the androidx.databinding runtime, which no registry serves; written from
// the project's callers (bindings and XmlModels), with only the members they use.
package androidx.databinding;

/** A boolean that notifies property id 0 when it changes. */
public class ObservableBoolean extends BaseObservable {

    private boolean value;

    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
