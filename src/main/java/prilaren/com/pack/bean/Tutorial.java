package prilaren.com.pack.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The help page of an editor (see GuideActivity): its title and its tips.
 */
public class Tutorial implements Serializable {
    public int id;
    public String title;
    public List<String> tips;
}
