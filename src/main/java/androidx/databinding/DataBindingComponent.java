package androidx.databinding;

/**
 * The component data binding's annotation processor generates for an app (none runs here). No
 * binding adapter of the app needs an instance, so it has no members.
 */
public interface DataBindingComponent {
}
