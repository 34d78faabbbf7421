/*
 * Fills its layout with texts from r.a, each call given a text key and an English string, and
 * wires two buttons. Both report to the host IDnowEmiratesNfcActivity through onNfcPopupDismiss,
 * true for turn on and false for not now, and turn on then opens the system NFC settings. The
 * static helpers find, hide and show the single instance by its class-name tag.
 */
package de.valvidex.core.ui.main.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.base.IDnowFragmentManager;
import de.valvidex.core.ui.emirates.IDnowEmiratesNfcActivity;
import de.valvidex.core.util.r;
import de.valvidex.render.R;

/**
 * Tells the user that NFC is off. "Turn on" opens the system's NFC settings; either answer goes
 * to the NFC screen's onNfcPopupDismiss.
 */
public class IDnowTurnOnNfcDialogFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.idnow_fragment_turn_on_nfc, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.nfc_popup_title)).setText(r.a("idnow.platform.nfc.turnOnPopup.title", "NFC is turned off"));
        ((TextView) view.findViewById(R.id.nfc_popup_message)).setText(
                r.a("idnow.platform.nfc.turnOnPopup.message", "Turn on NFC in your phone's settings to read your ID card."));
        TextView turnOn = view.findViewById(R.id.nfc_popup_turn_on);
        turnOn.setText(r.a("idnow.platform.nfc.turnOnPopup.turnOnButton", "Turn on"));
        turnOn.setOnClickListener(v -> {
            ((IDnowEmiratesNfcActivity) requireActivity()).onNfcPopupDismiss(true);
            // The host hears the choice first; the settings screen then opens on top of it.
            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        });
        TextView no = view.findViewById(R.id.nfc_popup_no);
        no.setText(r.a("idnow.platform.nfc.turnOnPopup.noButton", "Not now"));
        // requireActivity throws IllegalStateException if a tap arrives after the fragment has
        // been detached.
        no.setOnClickListener(v -> ((IDnowEmiratesNfcActivity) requireActivity()).onNfcPopupDismiss(false));
    }

    public static Fragment findMe(IDnowBaseActivity activity) {
        return IDnowFragmentManager.findFragment(activity, IDnowTurnOnNfcDialogFragment.class);
    }

    public static void hideMe(IDnowBaseActivity activity) {
        IDnowFragmentManager.hideFragment(activity, IDnowTurnOnNfcDialogFragment.class);
    }

    public static void showMe(IDnowBaseActivity activity, int containerId) {
        // Added over the container's content with no animation, and skipped while an instance is
        // already shown.
        IDnowFragmentManager.showFragment(activity, containerId, IDnowTurnOnNfcDialogFragment.class, null, true, 0, 0);
    }
}
