// Stand-in for androidx.databinding:databinding-runtime's ObservableField, which no registry
// serves at a usable version: a holder of one value (used by WifiItem).
package androidx.databinding;

public class ObservableField<T> {

    private volatile T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ObservableField(" + value + ")";
    }
}
