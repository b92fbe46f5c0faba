/*
 * Fragment base that stores its host activity on attach and lets subclasses claim the back press
 * by overriding onBackPressed.
 */
package library.base.ui.page;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the binding fragments a single-activity screen shows: keeps its activity and may
 * consume the back press.
 */
public class PageRuleMatcher extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null until the fragment is attached, so subclasses must not read it
        // earlier.
        mActivity = getActivity();
    }

    /** True when the fragment handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }
}
