// Stand-in replacement of the androidx.databinding runtime, which no registry serves; written from
// the project's callers (bindings and XmlModels), with only the members they use.
package androidx.databinding;

/** An int that notifies property id 0 when it changes. */
public class ObservableInt extends BaseObservable {

    private int value;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
