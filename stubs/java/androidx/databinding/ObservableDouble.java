// Stand-in replacement of the androidx.databinding runtime, which no registry serves; written from
// the project's callers (bindings and XmlModels), with only the members they use.
package androidx.databinding;

/** A double that notifies property id 0 when it changes. */
public class ObservableDouble extends BaseObservable {

    private double value;

    public ObservableDouble() {
    }

    public double get() {
        return value;
    }

    public void set(double value) {
        if (Double.compare(value, this.value) != 0) {
            this.value = value;
            notifyChange();
        }
    }
}
