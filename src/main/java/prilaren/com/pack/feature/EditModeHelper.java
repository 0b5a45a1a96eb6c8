package prilaren.com.pack.feature;

/**
 * The editor's mode; only the normal mode exists in this app.
 */
public class EditModeHelper {
    public static final int MODE_NORMAL = 0;
    public static final EditModeHelper instance = new EditModeHelper();

    private int mode = MODE_NORMAL;

    public int getMode() {
        return mode;
    }
}
