package prilaren.com.pack.bean.feature;

import java.io.Serializable;

/**
 * The pictures of a remould step: the shape the feature picture is clipped to (sourceImgName),
 * and a lookup picture for lookup remoulds.
 */
public class RemouldParams implements Serializable {
    public String sourceImgName;
    public String lookupImgName;
    public String drippingMaskName;
    /** The dripping's length against the picture's height. */
    public float ratio;

    /** The downloaded files, in the features folder. */
    public String getSourceImgLocalPath() {
        return Feature.getPreviewFilePath(sourceImgName);
    }

    public String getLookupImgLocalPath() {
        return Feature.getPreviewFilePath(lookupImgName);
    }

    public String getDrippingMaskLocalPath() {
        return Feature.getPreviewFilePath(drippingMaskName);
    }
}
