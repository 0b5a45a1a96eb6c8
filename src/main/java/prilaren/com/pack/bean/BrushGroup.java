/*
 * Named group of brushes read from JSON; getLocalizedName gets a display name from BuildFlavor
 * using the localized category and the raw category.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.utils.BuildFlavor;

public class BrushGroup {
    public String category;
    public List<Brush> brushes;

    public LocalizedCategory localizedCategory;

    public BrushGroup() {
    }

    public BrushGroup(String category, List<Brush> brushes) {
        this.category = category;
        this.brushes = brushes;
    }

    @JsonIgnore
    public String getLocalizedName() {
        return BuildFlavor.localize(localizedCategory, category);
    }
}
