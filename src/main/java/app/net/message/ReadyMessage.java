/*
 * A ready message whose entire wire text is its type code, 003.
 */
package app.net.message;

/*
    003
    */
public class ReadyMessage implements Message {
    @Override
    public String getType() { return "003"; }

    @Override
    public String getMessage() {
        return getType();
    }
}
