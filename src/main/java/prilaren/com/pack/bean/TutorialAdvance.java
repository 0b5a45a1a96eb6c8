package prilaren.com.pack.bean;

import java.io.Serializable;

/**
 * An advanced tutorial; its materials are the pictures it hands to the editor.
 */
public class TutorialAdvance implements Serializable {

    /**
     * One downloaded picture of the tutorial.
     */
    public static class Material implements Serializable {
        public String filePath;

        public String getFilePath() {
            return filePath;
        }
    }
}
