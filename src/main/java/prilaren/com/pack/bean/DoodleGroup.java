package prilaren.com.pack.bean;

import java.util.List;

/**
 * A named category of doodle brushes, as read from configuration.
 */
public class DoodleGroup {
    public String category;
    public List<Doodle> doodles;
}
