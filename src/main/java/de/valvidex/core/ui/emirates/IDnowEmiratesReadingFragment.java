/*
 * Shows a two-step progress screen while a document chip is read: step one detects the chip, step
 * two reads the data. onViewCreated binds the views, sets the localized texts and starts a looping
 * lock animation. The host activity then calls onTagConnected and later onReadingSuccess; each
 * posts to the UI thread and swaps a step's dot for a checkmark animation, and the first also
 * fades in step two after a delay. The host must be an IDnowEmiratesNfcActivity, because the
 * cancel button casts to it, and onDestroyView drops the view references.
 */
package de.valvidex.core.ui.emirates;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.k;
import de.valvidex.core.util.r;
import de.valvidex.render.R;

public class IDnowEmiratesReadingFragment extends Fragment {
    private LottieAnimationView readingLottieAnimation;
    private TextView readingTitle;
    private ImageView stepOneImage;
    private ImageView stepTwoImage;
    private LottieAnimationView stepOneAnimation;
    private LottieAnimationView stepTwoAnimation;
    private LinearLayout stepTwoLayout;


    /**
     * The fragment manager needs a public no-argument constructor to recreate the fragment.
     */
    public IDnowEmiratesReadingFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.idnow_fragment_emirates_reading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
    }

    private void initializeViews(View view){
        readingTitle = view.findViewById(R.id.reading_title);
        stepTwoLayout = view.findViewById(R.id.step_2_layout);
        readingLottieAnimation = view.findViewById(R.id.reading_animation_lock);
        stepOneAnimation = view.findViewById(R.id.step_1_animation);
        stepTwoAnimation = view.findViewById(R.id.step_2_animation);
        stepOneImage = view.findViewById(R.id.step_1_dot);
        stepTwoImage = view.findViewById(R.id.step_2_dot);

        IDnowCommonUtils.a(getContext(), readingTitle, "medium");

        readingTitle.setText(r.a("idnow.platform.nfc.uae.readingPopup.android.guidance.one", "Place your document against your phone"));

        TextView stepOneTitle = view.findViewById(R.id.step_1_text);
        stepOneTitle.setText(r.a("idnow.platform.nfc.uae.readingPopup.android.message.one", "Detecting chip"));
        // Starting state: step one shows its dot and neither checkmark is shown. The step two
        // layout keeps the visibility set in the layout until onTagConnected fades it in.
        stepOneImage.setVisibility(View.VISIBLE);
        stepOneAnimation.setVisibility(View.GONE);
        stepTwoAnimation.setVisibility(View.GONE);

        TextView stepTwoTitle = view.findViewById(R.id.step_2_text);
        stepTwoTitle.setText(r.a("idnow.platform.nfc.uae.readingPopup.android.message.two", "Reading data"));

        Button cancelButton = view.findViewById(R.id.button_cancel);
        cancelButton.setText(r.a("idnow.platform.nfc.uae.readingPopup.android.cancelButton", "Cancel"));
        // Casts the host activity when tapped, so hosting this fragment in any other activity
        // throws ClassCastException on cancel.
        cancelButton.setOnClickListener(v -> {
            ((IDnowEmiratesNfcActivity) requireActivity()).closeNfcReadingFragment();
        });

        // Android uses the first state set that matches, so pressed must come before enabled; a
        // pressed button is also enabled and would otherwise always get the gray.
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_enabled},
                },
                new int[] {
                        ContextCompat.getColor(requireContext(),R.color.idnow_nfc_reading_cancel_button),
                        ContextCompat.getColor(requireContext(),R.color.idnow_light_gray)
                }
        );

        IDnowCommonUtils.a(cancelButton, csl);
        // Makes the button apply the color list for its current state right away.
        cancelButton.refreshDrawableState();

        k.a(readingLottieAnimation, "will be defined later", R.raw.idnow_animate_loading_lock);
        // Loops until the view is destroyed, since nothing here stops it.
        readingLottieAnimation.setRepeatCount(LottieDrawable.INFINITE);
        readingLottieAnimation.playAnimation();
    }

    public void onTagConnected(){
        // Runs on the UI thread so a caller on another thread can report progress. requireActivity
        // throws if the fragment is no longer attached.
        requireActivity().runOnUiThread(() -> {
            stepOneImage.setVisibility(View.GONE);
            showSuccessForView(stepOneAnimation);

            readingTitle.setText(r.a("idnow.platform.nfc.uae.readingPopup.android.guidance.two", "Do not remove document until reading completed"));

            stepTwoImage.setVisibility(View.VISIBLE);
            stepTwoAnimation.setVisibility(View.GONE);

            // Step two starts fading in 800 ms after the checkmark starts.
            showStepAnimated(stepTwoLayout);
        });
    }

    /**
     * Completes step two the same way onTagConnected completes step one: the dot is hidden and the
     * checkmark plays.
     */
    public void onReadingSuccess(){
        requireActivity().runOnUiThread(() -> {
            stepTwoImage.setVisibility(View.GONE);
            showSuccessForView(stepTwoAnimation);
        });
    }

    private void showStepAnimated(LinearLayout layout){
        // Alpha is set to 0 before the view becomes visible, so the layout does not flash at full
        // opacity before its one-second fade to 1.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    layout.setAlpha(0f);
                    layout.setVisibility(View.VISIBLE);
                    layout.animate()
                            .alpha(1f)
                            .setDuration(1000);
                },
                800);
    }

    private void showSuccessForView(LottieAnimationView view){
        // The checkmark view must be visible before k.a loads the animation into it.
        if (view.getVisibility() != View.VISIBLE) view.setVisibility(View.VISIBLE);
        k.a(view, "animation_checkmark.json", R.raw.idnow_animation_checkmark);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed views, so the fragment instance does not keep the
        // old view hierarchy alive.
        readingTitle = null;
        stepTwoLayout = null;
        stepOneImage = null;
        stepTwoImage = null;
        stepOneAnimation = null;
        stepTwoAnimation = null;
        readingLottieAnimation = null;
    }
}
