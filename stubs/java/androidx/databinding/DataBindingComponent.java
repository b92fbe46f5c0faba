/* Stand-in for androidx.databinding:databinding-runtime (not served by Maven Central): the
 * component handed to binding adapters; the app declares no adapters. */
package androidx.databinding;

public interface DataBindingComponent {
}
