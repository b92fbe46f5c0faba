/*
 * Empty common superclass for the module's fragments; it adds nothing to Fragment.
 */
package net.belrerix.pki.netcaview.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
