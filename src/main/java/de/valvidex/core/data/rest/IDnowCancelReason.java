/*
 * Pairs an immutable reason code with the text key of its confirmation message; util.c holds the
 * known reasons and finds one by exact code match.
 */
package de.valvidex.core.data.rest;

/**
 * A reason a user can give for cancelling, with the text key of the message that asks them to
 * confirm it.
 */
public class IDnowCancelReason {
    private final String code;
    private final String confirmationMessage;

    public IDnowCancelReason(String code, String confirmationMessage) {
        this.code = code;
        this.confirmationMessage = confirmationMessage;
    }

    public String getCode() {
        return code;
    }

    public String getConfirmationMessage() {
        return confirmationMessage;
    }
}
