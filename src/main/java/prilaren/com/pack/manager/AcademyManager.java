package prilaren.com.pack.manager;

/**
 * The photo-editing academy (tutorial projects) and its analytics name.
 */
public class AcademyManager {
    public static final AcademyManager INSTANCE = new AcademyManager();

    /** The analytics category of projects opened from the academy. */
    public String getCategoryName() {
        return "P图学院";
    }
}
