/*
 * Holds one shared list of message type codes: 001 and 003 through 008, leaving out 002.
 */
package app.net.message;

import java.util.Arrays;
import java.util.List;

public interface AllowedMessageTypes {
    List<String> allowedTypes = Arrays.asList(
                    "001",
                    "003",
                    "004",
                    "005",
                    "006",
                    "007",
                    "008"
    );
}
