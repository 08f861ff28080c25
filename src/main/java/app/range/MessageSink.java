/*
 * Serializable logger whose log method discards its input.
 */
package app.range;

import java.io.Serializable;

public class MessageSink implements Serializable {
    public void log(String fmt) {
    }
}
