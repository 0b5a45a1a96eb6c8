package prilaren.com.pack.bean.feature;

import java.io.Serializable;
import java.util.List;

/**
 * A layer of a feature's parameters, keyed by its index.
 */
public class FeatureLayer implements Serializable {
    public int idx;
    public List<FeatureStep> steps;
}
