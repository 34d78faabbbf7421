/*
 * hideMe takes any shown instance off the screen by its class-name tag; the host implements the
 * callback to hear whether the user quits for another method or stays.
 */
package de.valvidex.core.ui.main.dialog;

import androidx.fragment.app.Fragment;

import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;

/**
 * The quit choices that offer another way to identify; the host gets the answer.
 */
public class IDnowUnifiedQuitFragment extends Fragment {

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowUnifiedQuitFragment.class);
    }

    public interface IDnowUnifiedQuitFragmentCallback {
        void unifiedQuitAbortForAlternativeMethod();

        void unifiedQuitCancelAbortProcess();
    }
}
