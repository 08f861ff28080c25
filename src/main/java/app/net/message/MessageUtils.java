/*
 * Helpers that read a message's type code and queue a message's wire text for sending.
 */
package app.net.message;

import app.net.http.HttpClient;
import b.d.b.a.util.EmptyCheck;

public class MessageUtils {

    /**
     * Returns the first three characters. Blank input throws a RuntimeException around a
     * NullPointerException, and input shorter than three characters fails in substring.
     */
    public static String extractType(String message) throws RuntimeException {
        if (EmptyCheck.isBlank(message)) {
            throw new RuntimeException(new NullPointerException());
        } else {
            return message.substring(0, 3);
        }
    }

    /**
     * Queues the text on the URL's sender with the 30-second client and returns an empty string at
     * once, before any reply.
     */
    public static String sendAsync(String url, Integer playerId, Message data) {
        HttpClient.postAsync(url, data.getMessage(), playerId + "", false);
        return "";
    }
}
