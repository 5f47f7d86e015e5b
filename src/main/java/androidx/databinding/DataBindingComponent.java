package androidx.databinding;

/**
 * The component that data binding hands to the bindings; the app's binding adapters are
 * static, so it offers no instance adapters.
 */
public interface DataBindingComponent {
}
