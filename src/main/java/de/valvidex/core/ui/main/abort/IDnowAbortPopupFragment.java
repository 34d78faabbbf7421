/*
 * Shows a popup that asks the user whether to cancel the identification, with a message chosen by
 * a reason code. showMe puts the code into the fragment arguments, and onViewCreated reads it back
 * before building the texts. Both buttons report the choice and the code to the host activity,
 * which is used only if it implements IDnowAbortConfirmationFragmentCallback; "yes" also hides the
 * popup first. findMe, hideMe and showMe locate, hide or add this fragment by its class through
 * IDnowFragmentManager.
 */
package de.valvidex.core.ui.main.abort;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.valvidex.core.data.j;
import de.valvidex.core.data.rest.IDnowCancelReason;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.c;
import de.valvidex.core.util.m;
import de.valvidex.core.util.r;
import de.valvidex.render.R;

public class IDnowAbortPopupFragment extends Fragment {
    private static final String TAG = IDnowAbortPopupFragment.class.getName();
    private static final String KEY_REASON_CODE = "reason_code";
    /**
     * Stays null when the host activity does not implement the interface; both buttons then only
     * log, and "yes" still hides the popup.
     */
    private IDnowAbortConfirmationFragmentCallback callback;
    private String reasonCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.idnow_fragment_abort_popup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // reasonCode stays null when the fragment was added without arguments.
        if (getArguments() != null) {
            reasonCode = getArguments().getString(KEY_REASON_CODE);
        }
        m.b("Abort_popup shown");
        // Paired with m.a in onDestroy, which uses the same key, so both calls span the popup's
        // lifetime.
        m.c("TS_Abort_popup");
        setUpView(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IDnowAbortConfirmationFragmentCallback) {
            callback = (IDnowAbortConfirmationFragmentCallback) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m.a("TS_Abort_popup");
        // Cleared in onDestroy rather than in onDetach, so the reference to the host lasts until
        // the fragment itself is destroyed.
        callback = null;
    }

    /**
     * Sets up xml for view Proper text, handles clicks etc
     */
    private void setUpView(View root) {
        TextView titleTextView = root.findViewById(R.id.confirmation_title);
        IDnowCommonUtils.a(getContext(), titleTextView, "medium");
        titleTextView.setText(r.a("idnow.platform.abort.dialog.title"));

        TextView contentTextView = root.findViewById(R.id.confirmation_content);
        IDnowCommonUtils.a(getContext(), contentTextView, "regular");

        // Set message based on reason code
        String message = "";
        // Looks up the reason in c.j by its code. If the lookup gives null or a reason with no
        // message, message stays empty and the generic content text is used instead.
        IDnowCancelReason cancelReason = c.a(c.j, reasonCode);
        if (cancelReason != null) {
            message = cancelReason.getConfirmationMessage();
        }
        if (!TextUtils.isEmpty(message)) {
            // The confirmation message is a text key, which r.a resolves to the displayed string.
            message = r.a(message);
            // Only this reason code gets the {phoneNumber} placeholder filled from j.d().P. The
            // null check guards the replace call in case r.a gives null.
            if ("USER_CANCELLATION_INCORRECT_PHONE_NUMBER".equals(reasonCode) && message != null) {
                message = message.replace("{phoneNumber}", j.d().P);
            }
            contentTextView.setText(message);
        } else {
            // Fallback when the reason has no confirmation message
            contentTextView.setText(r.a("idnow.platform.abort.dialog.content"));
        }

        TextView noButtonTextView = root.findViewById(R.id.no_button);
        noButtonTextView.setText(r.a("idnow.platform.abort.dialog.dismiss"));
        noButtonTextView.setOnClickListener(v -> {
            m.b("Abort_popup no");
            if (callback != null) {
                // "No" does not hide the popup itself, so the callback decides what happens to it.
                callback.abortPopupCancelAbortProcess(Boolean.FALSE, reasonCode);
            }
        });

        TextView yesButtonTextView = root.findViewById(R.id.yes_button);
        yesButtonTextView.setText(r.a("idnow.platform.abort.dialog.cancelIdent"));
        yesButtonTextView.setOnClickListener(v -> {
            m.b("Abort_popup yes cancel");
            // The popup is hidden before the host is told, so it is already gone when the host
            // handles the cancel. This casts getActivity to IDnowBaseActivity, which the host must
            // be.
            hideMe((IDnowBaseActivity) getActivity());
            if (callback != null) {
                callback.abortPopupCancelAbortProcess(Boolean.TRUE, reasonCode);
            }
        });
        // Both buttons get the same padding, set in code after the listeners, which replaces any
        // padding from the layout.
        noButtonTextView.setPadding(
                IDnowCommonUtils.a(requireContext(), 5), IDnowCommonUtils.a(requireContext(), 4),
                IDnowCommonUtils.a(requireContext(), 5), IDnowCommonUtils.a(requireContext(), 4));
        yesButtonTextView.setPadding(
                IDnowCommonUtils.a(requireContext(), 5), IDnowCommonUtils.a(requireContext(), 4),
                IDnowCommonUtils.a(requireContext(), 5), IDnowCommonUtils.a(requireContext(), 4));
    }

    public static IDnowAbortPopupFragment findMe(IDnowBaseActivity sdkScreenActivity) {
        return (IDnowAbortPopupFragment) IDnowFragmentManager.findFragment(sdkScreenActivity, IDnowAbortPopupFragment.class);
    }

    public static void hideMe(IDnowBaseActivity sdkScreenActivity) {
        IDnowFragmentManager.hideFragment(sdkScreenActivity, IDnowAbortPopupFragment.class);
    }

    /**
     * Adds the popup into the given container view with extra options, while the two-argument
     * overload below uses IDnowFragmentManager's defaults.
     */
    public static void showMe(IDnowBaseActivity sdkScreenActivity, int viewId, String reasonCode) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REASON_CODE, reasonCode);
        IDnowFragmentManager.showFragment(sdkScreenActivity, viewId, IDnowAbortPopupFragment.class, bundle, true, 0, 0);
    }

    public static void showMe(IDnowBaseActivity sdkScreenActivity, String reasonCode) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REASON_CODE, reasonCode);
        IDnowFragmentManager.showFragment(sdkScreenActivity, IDnowAbortPopupFragment.class, bundle);
    }

    /**
     * Notified when the user makes a decision in the abort popup
     */
    public interface IDnowAbortConfirmationFragmentCallback {
        /**
         * @param shouldCancelIdent shows if the user wants to terminate <strong>the whole process</strong> or not
         * @param reasonCode        the reason code as {@link String}
         */
        void abortPopupCancelAbortProcess(Boolean shouldCancelIdent, String reasonCode);
    }
}
