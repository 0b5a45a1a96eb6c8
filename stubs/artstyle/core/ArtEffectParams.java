package artstyle.core;

import java.util.HashMap;
import java.util.Map;

/** Stand-in (stubs/): an art effect's named settings ("abstractness", "outline"). */
public class ArtEffectParams {
    private final Map<String, Float> values = new HashMap<>();

    public void setFloat(String name, float value) {
        values.put(name, value);
    }

    /** The value, or 0 if it was never set. */
    public float getFloat(String name) {
        Float v = values.get(name);
        return v != null ? v : 0f;
    }
}
