package prilaren.com.pack.bean;

import java.io.Serializable;

/**
 * An editor's help tutorial, handed to GuideActivity as the extra "tutorial".
 */
public class Tutorial implements Serializable {
}
