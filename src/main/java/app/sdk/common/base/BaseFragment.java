/*
 * Gives fragments a back-press hook that the host can query. The default declines, leaving the
 * press to the caller.
 */
package app.sdk.common.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments a single-activity screen shows: it may consume the back press.
 */
public class BaseFragment extends Fragment {

    /** True when the fragment handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }
}
