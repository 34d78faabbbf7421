/*
 * newInstance stores the three texts in the arguments bundle, and onViewCreated reads them back
 * into the inflated layout. A button tap reaches the host activity only when it implements
 * SimpleAlertDismissCallback; the fragment never removes itself.
 */
package de.valvidex.core.ui.main.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.valvidex.render.R;

/**
 * An alert with a title, a message and one button, which tells the host activity that the user
 * dismissed it.
 */
public class IDnowSimpleAlertFragment extends Fragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_BUTTON = "button";

    /**
     * Texts go in the arguments because those survive the system recreating the fragment, while
     * fields would not.
     */
    public static IDnowSimpleAlertFragment newInstance(String title, String message, String button) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TITLE, title);
        arguments.putString(KEY_MESSAGE, message);
        arguments.putString(KEY_BUTTON, button);
        IDnowSimpleAlertFragment fragment = new IDnowSimpleAlertFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.idnow_fragment_simple_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws IllegalStateException when the fragment was built without
        // arguments; a missing key gives null, which TextView shows as empty.
        Bundle arguments = requireArguments();
        ((TextView) view.findViewById(R.id.alert_title)).setText(arguments.getString(KEY_TITLE));
        ((TextView) view.findViewById(R.id.alert_message)).setText(arguments.getString(KEY_MESSAGE));
        TextView button = view.findViewById(R.id.alert_button);
        button.setText(arguments.getString(KEY_BUTTON));
        button.setOnClickListener(v -> {
            // getActivity is null after detach and instanceof is false for null, so a late tap
            // does nothing.
            if (getActivity() instanceof SimpleAlertDismissCallback) {
                ((SimpleAlertDismissCallback) getActivity()).onSimpleAlertDismiss();
            }
        });
    }

    public interface SimpleAlertDismissCallback {
        void onSimpleAlertDismiss();
    }
}
