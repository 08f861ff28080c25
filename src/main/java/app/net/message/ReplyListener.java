/*
 * Receives a sender's client id and raw message text, as HttpServer delivers posted bodies.
 */
package app.net.message;

public interface ReplyListener {
    void onReply(int clientId, String message);
}
