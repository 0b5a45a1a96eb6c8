package prilaren.com.pack.bean;

/**
 * One step of a watercolour, parsed from its JSON file.
 */
public class WatercolorFilter {
    public String type;
    public String name;
    public String image;
    public float percent = 1.0f;
    /** The intensity slider changes percent (0..1). */
    public boolean intensityable;
    /** The scale slider changes percent (1..2). */
    public boolean scaleable;
    /** The blend filter's strength at percent 1. */
    public float maxPercent = 1.0f;

    public WatercolorFilter() {
    }

    public WatercolorFilter(WatercolorFilter filter) {
        this.type = filter.type;
        this.name = filter.name;
        this.image = filter.image;
        this.percent = filter.percent;
        this.intensityable = filter.intensityable;
        this.scaleable = filter.scaleable;
        this.maxPercent = filter.maxPercent;
    }
}
