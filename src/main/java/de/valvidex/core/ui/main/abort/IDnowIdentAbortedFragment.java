/*
 * findMe returns the instance the fragment manager holds under this class's name, or null while
 * none is added.
 */
package de.valvidex.core.ui.main.abort;

import androidx.fragment.app.Fragment;

import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;

/**
 * The screen that tells the user the ident was aborted.
 */
public class IDnowIdentAbortedFragment extends Fragment {

    public static Fragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowIdentAbortedFragment.class);
    }
}
