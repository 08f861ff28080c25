/*
 * Debug logging helpers over log4j that skip a null logger; getLogger returns null, so they log
 * only with a logger obtained elsewhere.
 */
package b.d.b.a.util;

import app.log.level.DebugLevelHolder;

import org.apache.log4j.Logger;

public class LogUtil {
	

	static {
		// Runs once, when the class is first loaded.
		new DebugLevelHolder();
	}

	public static Logger getLogger(String name) {
		return null;
	}

	public static void debug(Logger logger, Object message) {
		if(EmptyCheck.isNotNull(logger)){
			logger.debug(message);	
		}
	}

	public static void debugWithThrowable(Logger logger, Object message, Throwable throwable) {
		if(EmptyCheck.isNotNull(logger)){
			logger.debug(message, throwable);
		}
	}

}
