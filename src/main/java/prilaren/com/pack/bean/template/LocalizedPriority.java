package prilaren.com.pack.bean.template;

import java.util.HashMap;

/**
 * A sort priority per language code.
 */
public class LocalizedPriority extends HashMap<String, Integer> {
}
