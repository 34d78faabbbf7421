/*
 * Declares the actions that UI screens ask their host activity to perform during an identification
 * session. These cover moving between SessionState steps, capturing and confirming images, OCR and
 * feedback replies, security-feature and face-instruction handling, border tracking, and the
 * rating and alert popups. Abort handling comes partly from IDnowAbortCallback. The interface
 * holds only declarations, so each implementation decides the behavior and the call order.
 */
package de.valvidex.core.ui.main;

import de.valvidex.ai.websocket.Corners;
import de.valvidex.ai.websocket.DocumentType;
import de.valvidex.ai.websocket.SessionState;
import de.valvidex.core.capture.tensorflow.b;
import de.valvidex.core.dto.IDnowStartStateData;
import de.valvidex.core.network.g;
import de.valvidex.core.ui.viewinterface.IDnowAbortCallback;

public interface IDnowActivityCallback extends IDnowAbortCallback {
    void turnOnFlashLight(boolean isShowFlashLightIcon);

    void continueInstructionScreenButton(SessionState sessionState);

    void startIdent();
    void captureImage();

    void confirmAdditionDocument(boolean hasSuccess);
    void ocrConfirmation(boolean confirm);

    void sendCommandFromUiToController(IDnowStartStateData<?> idnowStartStateData);
    void handleNextState(SessionState sessionState);
    void handleFeedbackConfirmed(boolean confirm);

    /**
     * Lets a screen ask the host which state comes next without changing it; handleNextState is
     * the call that moves to a given state.
     */
    SessionState getNextState();

    void hideFaceInstructionFragment();
    void stopSecurityFeatureProcess();

    void handleUserFeedbackTimeOut();

    void showAbortConfirmation();
    void showAlertMessage(String message);

    void sendManualClassification(String documentCategory, DocumentType documentType);

    void onSecurityFeatureProcessStarted();

    void resetFaceInstructionInitialized();
    boolean isSettingScale();

    void setTrackingBorderCorners(Corners corners, b borderStyle);

    void onAutoCaptureReadyForDelay();

    void initiateAbort(String cancelReason);

    void onCameraDeniedPopupDismiss(boolean showNoRestore);

    void handleUserFeedbackWithImage();

    void setOnNetworkChangedCallback(g networkChangedCallback);

    boolean showRatingPopup();

    /**
     * Hides rating popup
     */
    void hideRatingPopup(boolean withoutAnimation);
}
