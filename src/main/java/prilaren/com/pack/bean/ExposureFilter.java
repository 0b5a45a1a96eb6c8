/*
 * Holds one step of an exposure's filter list as fastjson parses it from the exposure's JSON file,
 * and the copy constructor lets Exposure hold independent copies. maxPercent and percent stay at
 * 1.0 when the JSON omits them.
 */
package prilaren.com.pack.bean;

public class ExposureFilter {
    public String type;
    public String name;
    public String image;
    public boolean intensityable;
    public boolean scaleable;
    public float maxPercent = 1.0f;
    public float percent = 1.0f;

    public ExposureFilter() {
    }

    public ExposureFilter(String type, String name, String image, boolean intensityable, boolean scaleable, float maxPercent, float percent) {
        this.type = type;
        this.name = name;
        this.image = image;
        this.intensityable = intensityable;
        this.scaleable = scaleable;
        this.maxPercent = maxPercent;
        this.percent = percent;
    }

    public ExposureFilter(ExposureFilter filter) {
        this(filter.type, filter.name, filter.image, filter.intensityable, filter.scaleable, filter.maxPercent, filter.percent);
    }
}
