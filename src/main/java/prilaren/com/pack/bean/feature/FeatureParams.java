package prilaren.com.pack.bean.feature;

import java.io.Serializable;

/**
 * Parameters of a feature step: the outline colour ("#RRGGBB") or the remould pictures.
 */
public class FeatureParams implements Serializable {
    public String color;
    public RemouldParams remouldParams;
}
