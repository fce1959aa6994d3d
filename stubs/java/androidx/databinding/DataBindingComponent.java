// Stand-in replacement of the androidx.databinding runtime, which no registry serves; written from
// the project's callers (the binder mappers and the binding constructors).
package androidx.databinding;

/** Passed through to the bindings; the project's binding adapters are static, so it has no members. */
public interface DataBindingComponent {
}
