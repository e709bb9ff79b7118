package androidx.databinding;

/**
 * What the data binding compiler would generate: the app's binding adapters are all static, so
 * it has no members.
 */
public interface DataBindingComponent {
}
