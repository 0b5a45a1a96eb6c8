package prilaren.com.pack.bean.template;

import java.util.HashMap;

/**
 * A name per language code, e.g. {"en": "Retro", "de": "Retro"}.
 */
public class LocalizedCategory extends HashMap<String, String> {
}
