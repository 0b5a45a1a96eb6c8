package prilaren.com.pack.bean.feature;

import java.io.Serializable;
import java.util.List;

/**
 * A layer of a feature's parameters, keyed by its index: how its picture is fitted and the steps
 * run on it.
 */
public class FeatureLayer implements Serializable {
    public int idx;
    public List<FeatureStep> steps;
    /** How the feature's picture is fitted into the layer. */
    public boolean aspectFill;
    public boolean aspectFit;
    public boolean aspectFitStart;
    public boolean aspectOrigin;
    /** The layer keeps its place and size when its picture is replaced. */
    public boolean useLayerState;

    /** The params of the first step of that type, or null. */
    private FeatureParams paramsOf(String type) {
        if (steps != null) {
            for (FeatureStep step : steps) {
                if (step != null && type.equals(step.type)) {
                    return step.params;
                }
            }
        }
        return null;
    }

    private boolean hasStep(String type) {
        if (steps != null) {
            for (FeatureStep step : steps) {
                if (step != null && type.equals(step.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean havePortraitStep() {
        return hasStep("portrait");
    }

    /** The picture's transparent border is cut off before its steps. */
    public boolean needTrim() {
        return hasStep("trim");
    }

    public FeatureParams getFilterParams() {
        return paramsOf("filter");
    }

    /** Where the layer moves, as fractions of its size (x, y). */
    public FeatureParams getStepTranslateParams() {
        return paramsOf("translate");
    }

    public FeatureParams getAdjustParams() {
        return paramsOf("adjust");
    }
}
