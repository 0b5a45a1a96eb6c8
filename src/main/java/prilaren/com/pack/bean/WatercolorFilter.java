package prilaren.com.pack.bean;

/**
 * One step of a watercolour, parsed from its JSON file.
 */
public class WatercolorFilter {
    public String type;
    public String name;
    public String image;
    public float percent = 1.0f;

    public WatercolorFilter() {
    }

    public WatercolorFilter(WatercolorFilter filter) {
        this.type = filter.type;
        this.name = filter.name;
        this.image = filter.image;
        this.percent = filter.percent;
    }
}
