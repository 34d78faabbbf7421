/*
 * Holds only the callback contract: one method backs out of the abort, the other confirms it with
 * a string.
 */
package de.valvidex.core.ui.main.abort;

import androidx.fragment.app.Fragment;

/**
 * Asks why the user cancels; the host gets the answer.
 */
public class IDnowCancelFeedbackFragment extends Fragment {

    public interface IDnowCancelFeedbackFragmentCallback {
        void cancelFeebackCancelAbort();

        void cancelFeedbackConfirmAbort(String ident);
    }
}
