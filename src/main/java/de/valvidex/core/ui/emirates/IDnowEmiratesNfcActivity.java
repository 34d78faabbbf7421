/*
 * Drives reading an identity card over NFC: an instruction animation plays, and the start button
 * either asks for NFC to be turned on, or shows a reading panel and switches on reader mode a
 * second later. Discovered tags go to j.a().b, and the read outcome arrives through the
 * onEmiratesData callbacks, which update the panel, show an error alert or finish the screen. Back
 * and close open abort choices, and the abort callbacks end in initiateAbort. When the
 * orchestrator holds a connection, initiateAbort sends an abort request and waits for the socket
 * queue to drain before reporting a cancelled result. The animation pauses while a dialog or scan
 * covers it and resumes when that closes.
 */
package de.valvidex.core.ui.emirates;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import de.valvidex.ai.websocket.RequestFactory;
import de.valvidex.core.IDnowOrchestrator;
import de.valvidex.core.IDnowResult;
import de.valvidex.core.network.d;
import de.valvidex.core.network.e;
import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.ui.base.IDnowBaseActivity;
import de.valvidex.core.ui.component.IDnowPrimaryButton;
import de.valvidex.core.ui.main.abort.IDnowAbortPopupFragment;
import de.valvidex.core.ui.main.abort.IDnowCancelFeedbackFragment;
import de.valvidex.core.ui.main.abort.IDnowIdentAbortedFragment;
import de.valvidex.core.ui.main.dialog.IDnowSimpleAlertFragment;
import de.valvidex.core.ui.main.dialog.IDnowTurnOnNfcDialogFragment;
import de.valvidex.core.ui.main.dialog.IDnowUnifiedQuitFragment;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.j;
import de.valvidex.core.util.k;
import de.valvidex.core.util.r;
import de.valvidex.render.R;

import okhttp3.WebSocket;

/**
 * Serves as the reader-mode callback for the NFC adapter and as the callback for each dialog
 * fragment whose interface it implements, so all outcomes funnel back into this activity's
 * methods.
 */
public class IDnowEmiratesNfcActivity extends IDnowBaseActivity
        implements
        j.a,
        IDnowSimpleAlertFragment.SimpleAlertDismissCallback,
        NfcAdapter.ReaderCallback,
        IDnowAbortPopupFragment.IDnowAbortConfirmationFragmentCallback,
        IDnowUnifiedQuitFragment.IDnowUnifiedQuitFragmentCallback,
        IDnowCancelFeedbackFragment.IDnowCancelFeedbackFragmentCallback {

    private IDnowPrimaryButton btnStartReading;
    /**
     * Stays null on a device without NFC hardware, so every use is null-checked, and startNfcScan
     * then only resumes the animation.
     */
    private NfcAdapter nfcAdapter;
    /**
     * Kept only so onDestroy can cancel a pending abort countdown.
     */
    private CountDownTimer abortCountDownTimer;
    private LottieAnimationView animationInstruction;
    /**
     * Set when the user agrees to turn NFC on; onResume reads and clears it to restart the scan
     * once.
     */
    private boolean isTurnOnNfcLaunched;
    /**
     * Allows one extra wait in the abort countdown. It is never cleared, so a second abort in the
     * same activity instance gets no retry.
     */
    private boolean isAbortIdentRetried;
    /**
     * These three defaults are passed to r.a beside their keys in setupViews and are used as
     * fallback text.
     */
    private final String defaultInstructionTitle = "Place your phone against your identity document";
    private final String defaultInstructionMessage = "For the identification, we will take photos of your documents and take a selfie. Your data will be securely transferred and not stored on your device.";
    private final String defaultStartButtonText = "Start reading";
    private TextView instructionTitle;
    private TextView instructionMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must exist before findViewById, so the layout is set right after super and before
        // any lookup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idnow_activity_emirates_nfc);
        // Runs before the fields are assigned; it only touches its own views by id, so the order
        // is harmless.
        setupDemoAppQa();

        this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        this.abortProcessButton = findViewById(R.id.idnow_close_button);

        this.instructionTitle = findViewById(R.id.instruction_title);
        this.instructionMessage = findViewById(R.id.instruction_message);
        this.btnStartReading = findViewById(R.id.button_start_reading);
        this.animationInstruction = findViewById(R.id.animation_instruction);

        // Needs every view field above already assigned, or it would dereference null.
        setupViews();
    }

    private void setupDemoAppQa() {
        //mock data for demo and QA purposes
        Context context = IDnowOrchestrator.c();
        // The QA buttons appear only when the context is non-null and its package name matches the
        // demo package exactly; in any other app they stay in their layout default state.
        if (null != context && context.getPackageName().equals("de.valvidex.androidaidemo")) {
            findViewById(R.id.updateData).setVisibility(View.VISIBLE);
            findViewById(R.id.updateData).setOnClickListener(v -> startActivity(new Intent(this, IDnowEmiratesCardInputActivity.class)));
            findViewById(R.id.mockRead).setVisibility(View.VISIBLE);
            findViewById(R.id.mockRead).setOnClickListener((view) -> {
                // Stores a fixed XML response in j.a().f and then finishes with the same slide
                // transition as the success path, so a scan is skipped entirely.
                j.a().f =
                        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                "<ValidationGatewayResponse xmlns=\"http://www.emiratesid.ae/toolkit\"><Message xml:id=\"message\"><Header><Service>ReadPublicDataNfc</Service><Action>VerifyPublicData</Action><RequestID>1k4Pg8TtiLYFf8ZyZZuoK6R4jvEDlgFbfN22CoV8xQhpM1X+avHhnA==</RequestID><Nonce>sFxMJWKIdKlsf1Gq54fQ606VmP6xHME73JgdqUdFTZQ6EcQ/+AesiA==</Nonce><CorrelationID>7553e541-7dc0-4753-abd6-be54fcd302ee</CorrelationID><CardSerialNumber>83 A9 6B 57 E6 3C 21 94</CardSerialNumber><CardNumber>010000019</CardNumber><IDNumber>78419821000019</IDNumber><Timestamp>2022-02-09T10:00:09</Timestamp><ValidityInterval>180</ValidityInterval></Header><Body xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:type=\"PublicDataDataType\"><ResponseStatus>Success</ResponseStatus><PublicData><IdNumber>78419821000019</IdNumber><CardNumber>010000019</CardNumber><NonModifiableData><IdType/><IssueDate>04/08/2021</IssueDate><ExpiryDate>03/08/2023</ExpiryDate><TitleArabic/><FullNameArabic>بيلي,دارم,يبل,لبيا</FullNameArabic><TitleEnglish/><FullNameEnglish>hjdfhj,ghjj,jkfhjk</FullNameEnglish><Gender>M</Gender><NationalityArabic>الأردنية</NationalityArabic><NationalityEnglish>Jordanian</NationalityEnglish><NationalityCode>JOR</NationalityCode><DateOfBirth>07/06/1982</DateOfBirth><PlaceOfBirthArabic/><PlaceOfBirthEnglish/></NonModifiableData><ModifiableData><OccupationCode>11</OccupationCode><OccupationArabic>غير معرف</OccupationArabic><OccupationEnglish>unknown</OccupationEnglish><FamilyId>1234</FamilyId><OccupationTypeArabic/><OccupationTypeEnglish/><OccupationFieldCode/><CompanyNameArabic/><CompanyNameEnglish/><MaritalStatusCode/><HusbandIdNumber/><SponsorTypeCode/><SponsorUnifiedNumber>11111111</SponsorUnifiedNumber><SponsorName/><ResidencyTypeCode/><ResidencyNumber/><ResidencyExpiryDate/><PassportNumber>N12345</PassportNumber><PassportTypeCode/><PassportCountryCode/><PassportCountryArabic/><PassportCountryEnglish/><PassportIssueDate/><PassportExpiryDate/><QualificationLevelCode/><QualificationLevelArabic/><QualificationLevelEnglish/><DegreeDescriptionArabic/><DegreeDescriptionEnglish/><FieldOfStudyCode/><FieldOfStudyArabic/><FieldOfStudyEnglish/><PlaceOfStudyArabic/><PlaceOfStudyEnglish/><DateOfGraduation/><MotherFullNameArabic/><MotherFullNameEnglish/></ModifiableData><HomeAddress><AddressTypeCode/><LocationCode/><EmiratesCode/><EmiratesDescArabic/><EmiratesDescEnglish/><CityCode/><CityDescArabic/><CityDescEnglish/><StreetArabic/><StreetEnglish/><POBOX/><AreaCode/><AreaDescArabic/><AreaDescEnglish/><BuildingNameArabic/><BuildingNameEnglish/><FlatNo/><ResidentPhoneNumber/><MobilePhoneNumber>971500000000</MobilePhoneNumber><Email>user@mail.example</Email></HomeAddress><WorkAddress><AddressTypeCode/><LocationCode/><CompanyNameArabic/><CompanyNameEnglish/><EmiratesCode/><EmiratesDescArabic/><EmiratesDescEnglish/><CityCode/><CityDescArabic/><CityDescEnglish/><POBOX/><StreetArabic/><StreetEnglish/><AreaCode/><AreaDescArabic/><AreaDescEnglish/><BuildingNameArabic/><BuildingNameEnglish/><LandPhoneNumber/><MobilePhoneNumber/><Email/></WorkAddress><CardHolderPhoto>/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAFA3PEY8MlBGQUZaVVBfeMiCeG5uePWvuZHI////////////////////////////////////////////////////2wBDAVVaWnhpeOuCguv/////////////////////////////////////////////////////////////////////////wAARCACaAIIDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwC3RRTSwFMQ6io95zTiecZ7UDFyKguW+TAHenj71MnAKkn1pAVTRSGlpFE1r98/SrVVbX/WH6VaqWAUUUUAMm/1TfSqBrQl/wBU30rPNNAKei/T+poobov0/qaKYBRRRQBoAgn3pGBJzSKOaUg54piECmnHGetNO6kc80APyPWopx+6NGaGBIwelK4WKuCaXYasCP2p4j4qblWIYPkclumKsh1PQim7KaYgaLgTUlRruTgjIqQHIyKBDZf9U30rPPWtCT/Vt9Kzz1poBW6L9P6mihui/T+tJTAWiiigC8GJNNb7xpeA2RQRnmkAgJFLIQOoye1GKYp3uW7DgUAPRccnrTqTNKKlsoUUtJRQIKUUlFACmmfc5/hp2aKAEflD9Kzz1q90BXtjiqB61SEOb7qfQ/zpKc/+rj/H+dNpiFopKKBl7gUuaSikAkhwh+lRQtwakm/1RqGLrQwROKcKiMgQe9MMzdqmxVy1SZqr5zHvUqPkc07CJqKiZ8CojKwpAWaKrrOe9SLKHGO9OwBI2MVTPWrEnL4qu3WmhMc3+rj/ABptOb/VR/jTaYhaKSigZeopBzQTQIbMMoaigByanYZWmoAGJpMpDCp3E4zTDv54xVsUhXNK4FQb6miXJ5p+wDqacoA6UXGMlGOlQHdjPSrbDNN2A0CKwLYzjNPUZIIFThMU7A9KLgVpATIABVdutXHXMgNU2+8aaBjm/wBUn1P9KbSnmJfYn+lJTJCiiigZeoo3N6H86Tc/+f8A9dAhaZ91qd83tTJMjFJjRIGpC+KjzxxTMnPPNSMn6DcaRZVJ4qPdngk0hQdQaYycygdaTcG5WoNnq1LnaODQInD5p2arBjmpM8UAPXkmqDda0E+7We33qaExf+WY+p/pSCnH/VL9T/SmimIWiiigC9RVfyn9P1pRCx6kCi4WJ6ZNwo+tQkgHCMSfyouMoEUnkDJ+tACg0+PHeolNKGwakoskccUw7qVW6U7cB1pDI1LGnAA9RTgynpSEgUwGMMHim5OaCwJp0SksD2FAiZRhRWc33jWkazX+8aaExT/qh/vH+lIKcf8AUj/eP9KaKoQUUUUgL2aZM+2PHrTjUNx1WojuaS2EgUtKuO3NFzzOantY9qbj1NQzjNw3tVmYjr0pvNSYytNIqShFcilZ8jFJijFMQ5XCikaQtSbaULmgBhbGKtpIrDgYx2qnN94Y+lWYXEi5PDLxn1oewdSbINZ7jDnNXqRlVuoB+tSnYpop/wDLEf7x/pTatNACu1TgZzVd42jPzD8au6ZNhtFFFAi6OahuPvL9KnFQ3A+6azjuaS2LijCgDtVHdm4JPc4q8OlZ2cSfjWhBOV2nFBFSbdy+4pmKkoZtpMU+igQ0Cl6ClAoIzwKAIpV+UH2piMQCB3qw653KPTFVRTQpIuxv5iBu/Q06q1scOR2IqxUy3KWwtJIu9CPypaKQyjRVsxITnFFVzCsOpso3Rkd+1OoqE7FCLOFQBgc/Sqp5cketTyVGKtMlxLa8ikkTdyPvfzpVp3aqJKjFlPIxShs9qtOAU5ANQqBnpSC41QWNSgbMsRz2FSqABwBRgelFguQ4wM469ahkgy+5eAetXcD0FJtHoKYFZECjgU6p9q+g/KjavoPyqLFXIaSp9q+g/KlwPQUWC5BRU+B6CinYOY//2Q==</CardHolderPhoto><HolderSignatureImage>TU0AKgAAAAgACwEAAAMAAAABAPgAAAEBAAMAAAABADAAAAEDAAMAAAABAAQAAAEGAAMAAAABAAAAAAERAAQAAAABAAAApAEVAAMAAAABAAEAAAEWAAMAAAABADAAAAEXAAQAAAABAAABRwEaAAUAAAABAAAAlAEbAAUAAAABAAAAnAEoAAMAAAABAAIAAAAAAAAAAAAAASwAAAABAAABLAAAAAEyW1MhRLvpJfnaoGX87LRlIJSzsoMlhrwRiQz6ggQNLBAvggiti1CBEkFPawgRCxfggiWDXoIioekCI/CCI2R6LonX1CCJgZHwgWE1S4QRCCYILCO/P/wginIMFSC0q9ekQyQJQglSVes4oQRoQIK6CCqCI611pHDBAklSVLS+qRHMECQVJJf1pQmEEElQVLr6wRZcEla1wiOl0pMhggkEkl6XUVK0zaCCSSpLW1qVU1CBJUv0ybxkLNIEEkgv0hoig4IvRBBBJa9cpBnhYIEoQSSXxSkuQRIwCBUEEgkl2FmoychggWCBJfjlAzASQMsEEkk/nAwMqykhtCOdQXItxFKy4SRSpRBBhExYiAZlUYnDIECTI5iZmQYeZYZ0M6hRmRqZ0MhkM7S2QzEwEnayyGz452qskGcKgROZw4gi3JbCwQcAEAE=</HolderSignatureImage></PublicData></Body></Message></ValidationGatewayResponse>\n";
                finish();
                overridePendingTransition(R.anim.idnow_readid_slide_in_right, R.anim.idnow_readid_slide_out_left);
            });
        }
    }

    private void setupViews() {
        IDnowCommonUtils.a(this, instructionTitle, "medium");
        IDnowCommonUtils.a(this, instructionMessage, "regular");

        // The close button is a Lottie view, so it is styled through k with an animation asset and
        // a gray colour for the disabledState layer instead of a plain drawable.
        k.a(
                abortProcessButton,
                "animation_close.json",
                R.raw.idnow_animation_close_button
        );
        k.b(
                abortProcessButton,
                "disabledState",
                IDnowStyle.getColor(IDnowStyle.IDnowColor.GRAY_1)
        );

        // Gives the icon-only close button text for accessibility services.
        abortProcessButton.setContentDescription(r.a("idnow.platform.label.close"));

        k.a(animationInstruction, "will be defined later", R.raw.idnow_animate_card_scan_android);

        // Each text comes from r.a with a key and the default from the fields above.
        instructionTitle.setText(r.a("idnow.platform.nfc.uae.readingScreen.title", defaultInstructionTitle));
        instructionMessage.setText(r.a("idnow.platform.nfc.uae.readingScreen.message", defaultInstructionMessage));
        btnStartReading.setText(r.a("idnow.platform.nfc.uae.readingScreen.startButton", defaultStartButtonText));

        animationInstruction.setVisibility(View.VISIBLE);
        // The instruction animation loops until paused.
        animationInstruction.setRepeatCount(LottieDrawable.INFINITE);
        animationInstruction.playAnimation();

        // Close shares the back path, so both show the same abort choices.
        abortProcessButton.setOnClickListener(v -> onBackPressed());
        btnStartReading.setOnClickListener(v -> startNfcScan());
    }

    @Override
    public void onBackPressed() {
        Fragment identAborted = IDnowIdentAbortedFragment.findMe(this);
        // Once the aborted screen is visible, back is swallowed so the abort flow cannot be
        // started a second time.
        if (identAborted == null || !identAborted.isVisible()) {
            showAbortChoices(this, R.id.emirates_nfc_root);
            // Paused so the animation does not run behind the abort choices; the abort callbacks
            // resume it when the user stays.
            animationInstruction.pauseAnimation();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The turn-on dialog and reader mode are both tied to the foreground, so leaving the
        // screen tears them down; onResume restarts the scan if it was in progress.
        IDnowTurnOnNfcDialogFragment.hideMe(this);
        disableNfcReader();
        animationInstruction.pauseAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set only when the user chose to turn NFC on, so returning from that step restarts the
        // scan instead of just resuming the animation. The scan also restarts while the reading
        // panel is still shown, because onPause switched reader mode off.
        if (isTurnOnNfcLaunched || getReadingFragment() != null) {
            isTurnOnNfcLaunched = false;
            startNfcScan();
        } else {
            animationInstruction.resumeAnimation();
        }
    }

    private void startNfcScan() {
        // No adapter means NFC reading is impossible; the animation simply keeps running and no
        // dialog or message appears.
        if (nfcAdapter != null) {
            animationInstruction.pauseAnimation();
            if (nfcAdapter.isEnabled()) {
                enableNfcReaderWithDelay();
            } else {
                // Guards against stacking a second turn-on dialog when the button is tapped again.
                if (!isTurnOnNfcFragmentShowing()) {
                    IDnowTurnOnNfcDialogFragment.showMe(this, R.id.emirates_nfc_root);
                }
            }
        } else {
            animationInstruction.resumeAnimation();
        }
    }

    /**
     * Shows the reading panel at once, then turns reader mode on 1000 ms later on the main thread.
     * The 100 ms presence-check delay in the options sets how often the adapter checks that the
     * card is still in the field. All four NFC technologies are enabled, so any card type reaches
     * onTagDiscovered. The posted runnable is not cancelled, so it still runs if the screen is
     * paused within that second.
     */
    private void enableNfcReaderWithDelay() {
        showFragment(new IDnowEmiratesReadingFragment(), "IDnowEmiratesReadingFragment");
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (nfcAdapter != null) {
                Bundle options = new Bundle();
                options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 100);
                nfcAdapter.enableReaderMode(
                        this,
                        this,
                        NfcAdapter.FLAG_READER_NFC_A
                                | NfcAdapter.FLAG_READER_NFC_B
                                | NfcAdapter.FLAG_READER_NFC_F
                                | NfcAdapter.FLAG_READER_NFC_V,
                        options
                );
            }
        }, 1000);
    }

    private void disableNfcReader() {
        if (nfcAdapter != null) {
            nfcAdapter.disableReaderMode(this);
        }
    }

    /**
     * Adds only when no fragment with the tag is visible. A fragment added but not yet shown
     * counts as absent, so two quick calls can add two copies. commitAllowingStateLoss lets this
     * run from delayed callbacks after state is saved without throwing.
     */
    private void showFragment(Fragment fragment, String fragmentTag) {
        Fragment registeredFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (registeredFragment == null || !registeredFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().add(R.id.emirates_nfc_root, fragment, fragmentTag).commitAllowingStateLoss();
        }
    }

    /**
     * A no-op when nothing with the tag is registered.
     */
    private void removeFragment(String fragmentTag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void onNfcPopupDismiss(boolean isTurnOnNfcClicked) {
        // Turn-on chosen: the dialog is hidden and the flag makes the next onResume restart the
        // scan. Declined: the user is taken to the abort choices.
        if (isTurnOnNfcClicked) {
            IDnowTurnOnNfcDialogFragment.hideMe(this);
            isTurnOnNfcLaunched = true;
        } else {
            onBackPressed();
        }
    }

    private boolean isTurnOnNfcFragmentShowing() {
        Fragment f = IDnowTurnOnNfcDialogFragment.findMe(this);
        return f != null && f.isVisible();
    }

    /**
     * Returns the reading panel only while it is visible, else null; the cast holds because only
     * IDnowEmiratesReadingFragment is ever added under this tag.
     */
    private IDnowEmiratesReadingFragment getReadingFragment() {
        Fragment registeredFragment = getSupportFragmentManager().findFragmentByTag("IDnowEmiratesReadingFragment");
        if (registeredFragment != null && registeredFragment.isVisible()) {
            return (IDnowEmiratesReadingFragment) registeredFragment;
        }

        return null;
    }

    @Override
    public void onEmiratesDataReadError(String message) {
        // Closes the panel first, which turns reader mode off and resumes the animation, so no
        // further tag is processed while the alert is up.
        closeNfcReadingFragment();
        showFragment(
                IDnowSimpleAlertFragment.newInstance(
                        r.a("idnow.platform.nfc.uae.errorPopup.title", "Oops, something went wrong!"),
                        message,
                        r.a("idnow.platform.nfc.uae.errorPopup.OKButton", "Ok")
                ),
                "IDnowSimpleAlertFragment"
        );
    }

    @Override
    public void onEmiratesDataReadSuccess() {
        // Lets the panel show its success state before the screen closes.
        IDnowEmiratesReadingFragment fragment = getReadingFragment();
        if (fragment != null && fragment.isVisible()) {
            fragment.onReadingSuccess();
        }

        //close the screen after a short delay
        final Handler handler = new Handler(Looper.getMainLooper());
        // The 700 ms delay keeps the success state on screen briefly; the panel is then removed
        // and the activity finishes with the slide transition.
        handler.postDelayed(() -> {
            closeNfcReadingFragment();
            finish();
            overridePendingTransition(R.anim.idnow_readid_slide_in_right, R.anim.idnow_readid_slide_out_left);
        }, 700);
    }

    @Override
    public void onEmiratesNfcTagConnected() {
        // Only forwarded when the panel is visible; otherwise the event is dropped.
        IDnowEmiratesReadingFragment fragment = getReadingFragment();
        if (fragment != null && fragment.isVisible()) {
            fragment.onTagConnected();
        }
    }

    /**
     * Public so other classes can end a scan; it turns reader mode off, resumes the animation and
     * removes the panel, and is safe to call when no panel exists.
     */
    public void closeNfcReadingFragment() {
        disableNfcReader();
        animationInstruction.resumeAnimation();
        removeFragment("IDnowEmiratesReadingFragment");
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        if (tag != null) {
            j.a().b(tag, this);
        }
    }

    @Override
    public void onSimpleAlertDismiss() {
        // Removing the alert returns the user to the instruction screen, where start can be tapped
        // again.
        removeFragment("IDnowSimpleAlertFragment");
    }

    @Override
    public void abortPopupCancelAbortProcess(Boolean sendFeedback, String ident) {
        IDnowAbortPopupFragment.hideMe(this);
        // sendFeedback true aborts at once with an empty reason; false means the user stayed, so
        // the paused animation resumes.
        if (sendFeedback) {
            initiateAbort("");
        } else {
            if (animationInstruction != null) {
                animationInstruction.resumeAnimation();
            }
        }
    }

    @Override
    public void unifiedQuitAbortForAlternativeMethod() {
        // Uses a fixed reason string so the cancellation is reported as a switch to another
        // method.
        initiateAbort("USER_CANCELLATION_TRY_ALTERNATIVE_METHOD");
    }

    @Override
    public void unifiedQuitCancelAbortProcess() {
        IDnowUnifiedQuitFragment.hideMe(this);
        if (animationInstruction != null) {
            animationInstruction.resumeAnimation();
        }
    }

    @Override
    public void cancelFeebackCancelAbort() {
        if (animationInstruction != null) {
            animationInstruction.resumeAnimation();
        }
    }

    @Override
    public void cancelFeedbackConfirmAbort(String ident) {
        // The ident from the feedback fragment becomes the abort reason unchanged.
        initiateAbort(ident);
    }

    public void initiateAbort(String abortReason) {
        // With a live connection the abort request is sent first and the result is reported later
        // by the timer. Without one the result is reported at once.
        d connection = IDnowOrchestrator.getInstance().i_2;
        if (connection != null) {
            e iocaConnection = (e) connection;
            // The abort request is built from values read off the connection object and the given
            // reason; the second argument to a is null.
            iocaConnection.a(RequestFactory.createAbortRequest(iocaConnection.d(), iocaConnection.c_2, abortReason), null);
            startTimerForAbort(abortReason);
        } else {
            IDnowOrchestrator.getInstance().a(abortReason);
            abortIdent(abortReason);
        }
    }

    private void startTimerForAbort(String abortReason) {
        // A 500 ms countdown whose tick interval is longer than its length, so only onFinish
        // matters. Example: the first finish sees the queue still non-empty, sets the retry flag
        // and starts another 500 ms; the second finish aborts regardless. Worst case about 1000
        // ms.
        abortCountDownTimer = new CountDownTimer(500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                boolean messagesSent = false;
                d connection = IDnowOrchestrator.getInstance().i_2;
                if (connection != null) {
                    e iocaConnection = (e) connection;
                    WebSocket socket = iocaConnection.e;
                    // OkHttp's queueSize counts bytes enqueued but not yet transmitted; zero, or
                    // no socket at all, is taken as the abort request having left. If the
                    // connection vanished meanwhile, messagesSent stays false and one retry
                    // follows.
                    messagesSent = socket == null || socket.queueSize() == 0L;
                }

                if (messagesSent) {
                    abortIdent(abortReason);
                } else {
                    if (isAbortIdentRetried) {
                        abortIdent(abortReason);
                    } else {
                        isAbortIdentRetried = true;
                        startTimerForAbort(abortReason);
                    }
                }
            }
        }.start();
    }

    /**
     * Assigned in onCreate from the close button id and used as a Lottie view in setupViews.
     */
    private LottieAnimationView abortProcessButton;

    /**
     * Passes the reason to the orchestrator, then builds a CANCELLED result carrying the same
     * reason and passes it with this activity and the root container id.
     */
    public void abortIdent(String abortReason) {
        IDnowOrchestrator.getInstance().a(abortReason);
        IDnowResult result = new IDnowResult(IDnowResult.ResultType.CANCELLED, abortReason);
        IDnowOrchestrator.getInstance().a(this, R.id.emirates_nfc_root, abortReason, result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from reporting an abort after the activity is gone; the
        // delayed Handler posts are not cancelled here.
        if (abortCountDownTimer != null) {
            abortCountDownTimer.cancel();
        }

    }
}
