package prilaren.com.pack.bean.feature;

import java.io.Serializable;

/**
 * One step a feature applies to a layer ("outline", "remould", "portrait", ...), with its
 * parameters.
 */
public class FeatureStep implements Serializable {
    public String type;
    public FeatureParams params;
}
