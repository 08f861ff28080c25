/*
 * A close message whose entire wire text is its type code, 006.
 */
package app.net.message;

/*
    006
    */
public class CloseMessage implements Message {

    @Override
    public String getType() { return "006"; }

    @Override
    public String getMessage() {
        return getType();
    }
}
