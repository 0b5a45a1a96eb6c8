package prilaren.com.pack.bean.feature;

import java.io.Serializable;

/**
 * The pictures of a remould step: the shape the feature picture is clipped to (sourceImgName),
 * and a lookup picture for lookup remoulds.
 */
public class RemouldParams implements Serializable {
    public String sourceImgName;
    public String lookupImgName;
}
