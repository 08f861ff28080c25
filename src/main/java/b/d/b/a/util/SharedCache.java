/*
 * One static map that any code can use to share objects by string key.
 */
package b.d.b.a.util;

import java.util.HashMap;
import java.util.Map;

public class SharedCache {

	public static final Map<String, Object> cache = new HashMap<String, Object>();
	
}
