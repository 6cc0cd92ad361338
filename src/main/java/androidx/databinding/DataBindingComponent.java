package androidx.databinding;

/**
 * The binding component type that the data-binding compiler generates. No binding adapter of
 * this app needs a component, so it declares nothing.
 */
public interface DataBindingComponent {
}
