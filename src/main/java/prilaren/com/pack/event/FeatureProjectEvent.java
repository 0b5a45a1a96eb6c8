package prilaren.com.pack.event;

import prilaren.com.pack.bean.feature.Feature;

/**
 * Posted when a project made from a one-tap feature is saved.
 */
public class FeatureProjectEvent {
    public final Feature feature;

    public FeatureProjectEvent(Feature feature) {
        this.feature = feature;
    }
}
