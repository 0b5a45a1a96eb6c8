package prilaren.com.pack.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An advanced tutorial: its tips, and the pictures (materials) it hands to the editor to try it.
 */
public class TutorialAdvance implements Serializable {
    public String id;
    public String title;
    public List<String> tips;
    public List<Material> materials;

    /**
     * One picture of the tutorial: image is its asset under tutorials/, filePath its copy on
     * the device once fetched.
     */
    public static class Material implements Serializable {
        public String image;
        public String filePath;

        public String getFilePath() {
            return filePath;
        }
    }
}
