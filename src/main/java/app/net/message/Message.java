/*
 * Every message supplies its three-character type code and its full wire text, and is
 * Serializable.
 */
package app.net.message;

import java.io.Serializable;

public interface Message extends Serializable {
    String getType();
    String getMessage();
}
