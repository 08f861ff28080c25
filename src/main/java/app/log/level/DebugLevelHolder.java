/*
 * Holds a constructor that reads log4j's DEBUG level into a local variable.
 */
package app.log.level;

import org.apache.log4j.Level;

public class DebugLevelHolder {
    public DebugLevelHolder() {
        Level level = Level.DEBUG;
    }
}
