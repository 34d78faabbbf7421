/*
 * Opens an OkHttp WebSocket as soon as it is constructed and tracks the open socket in e, which
 * the listener sets on open and clears on close or failure. Requests go out through a only while e
 * is set, so one made before the server accepts, or after the connection ends, is reported as not
 * queued rather than held back.
 */
package de.valvidex.core.network;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The WebSocket connection to the IOCA server. The server address is a setting handed in by
 * whoever starts the live session.
 */
public class e implements d {
    /** The open socket; null until the server accepts the connection and after it closes. */
    public volatile WebSocket e;
    /** The session id that requests on this connection carry. */
    public final String c_2;
    private final String identCode;

    public e(String serverUrl, String identCode, String sessionId) {
        this.identCode = identCode;
        this.c_2 = sessionId;
        // The listener runs on OkHttp's threads, which is why e is volatile.
        new OkHttpClient().newWebSocket(new Request.Builder().url(serverUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                e = webSocket;
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                e = null;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                e = null;
            }
        });
    }

    /** The ident code of the session. */
    public String d() {
        return identCode;
    }

    /**
     * Queues the request as a text message. The callback, if any, learns whether it was queued:
     * it is not while the socket is closed.
     */
    public void a(String request, a callback) {
        WebSocket socket = e;
        // One read of e into a local keeps a concurrent close from nulling it between check and
        // send; send also returns false once closing has begun.
        boolean queued = socket != null && socket.send(request);
        if (callback != null) {
            callback.a(queued);
        }
    }

    public interface a {
        void a(boolean queued);
    }
}
