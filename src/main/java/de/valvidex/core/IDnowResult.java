/*
 * Carries an immutable pair of ResultType and message; being Serializable lets it travel as an
 * Intent extra, and the enum has only CANCELLED.
 */
package de.valvidex.core;

import java.io.Serializable;

/**
 * How an ident ended, handed back to whoever started the SDK's screen in the result intent's
 * extra {@link #EXTRA_RESULT}.
 */
public class IDnowResult implements Serializable {
    /**
     * Key to read with getSerializableExtra on the returned Intent; it must match exactly.
     */
    public static final String EXTRA_RESULT = "de.valvidex.core.IDnowResult";

    private final ResultType resultType;
    private final String message;

    public IDnowResult(ResultType resultType, String message) {
        this.resultType = resultType;
        this.message = message;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public String getMessage() {
        return message;
    }

    public enum ResultType {
        CANCELLED
    }
}
