package prilaren.com.pack.bean;

import java.util.List;

/**
 * A named category of sky filters, as read from configuration.
 */
public class SkyFilterGroup {
    public String category;
    public List<SkyFilter> skyFilters;
}
