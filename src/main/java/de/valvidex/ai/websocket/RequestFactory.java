/*
 * Serializes an abort request to a compact JSON string with the keys type, identCode, sessionId
 * and reason; the private constructor leaves only the static method.
 */
package de.valvidex.ai.websocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the requests that the IOCA connection sends as WebSocket text messages.
 */
public final class RequestFactory {
    private RequestFactory() {
    }

    public static String createAbortRequest(String identCode, String sessionId, String reason) {
        try {
            // A null argument leaves its key out, as JSONObject.put removes the key when given
            // null.
            return new JSONObject()
                    .put("type", "abort")
                    .put("identCode", identCode)
                    .put("sessionId", sessionId)
                    .put("reason", reason)
                    .toString();
        } catch (JSONException ex) {
            // Rewrapped as unchecked so callers need no throws clause for the checked
            // JSONException.
            throw new IllegalStateException(ex);
        }
    }
}
