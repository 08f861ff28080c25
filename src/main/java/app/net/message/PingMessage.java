/*
 * A ping message whose entire wire text is its type code, 008.
 */
package app.net.message;

/*
    008
 */
public class PingMessage implements Message {

    @Override
    public String getType() {
        return "008";
    }

    @Override
    public String getMessage() {
        return getType();
    }
}
