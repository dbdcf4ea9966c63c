package android.databinding;

/**
 * The component that supplies instance binding adapters to the bindings. No layout uses an
 * instance adapter, so it has no methods; DataBindingUtil passes it through, null by default.
 */
public interface DataBindingComponent {
}
