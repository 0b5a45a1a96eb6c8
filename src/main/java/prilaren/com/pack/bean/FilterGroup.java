/*
 * Pairs a category with its filters and gets the display name from BuildFlavor.localize using
 * localizedCategory and category.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.utils.BuildFlavor;

public class FilterGroup {
    public String category;
    public LocalizedCategory localizedCategory;
    public List<Filter> filters;

    public FilterGroup(){
        // Starts with an empty list, so filters is non-null until it is replaced; the two-argument
        // constructor keeps whatever list it is given, null included.
        filters = new ArrayList<>();
    }

    public FilterGroup(String category, List<Filter> filters) {
        this.category = category;
        this.filters = filters;
    }

    @JsonIgnore
    public String getLocalizedName() {
        return BuildFlavor.localize(localizedCategory, category);
    }

}
