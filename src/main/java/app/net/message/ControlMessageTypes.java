/*
 * Holds the type codes 002, 006 and 000 together in one shared list.
 */
package app.net.message;

import java.util.Arrays;
import java.util.List;

public interface ControlMessageTypes {
    List<String> controlTypes = Arrays.asList(
                    "002",
                    "006",
                    "000"
    );
}
