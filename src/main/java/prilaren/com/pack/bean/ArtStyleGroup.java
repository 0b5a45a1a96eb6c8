/*
 * Named group of art styles read from JSON; getLocalizedName gets a display name from BuildFlavor,
 * passing the localized category and the raw category.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.utils.BuildFlavor;

public class ArtStyleGroup {
    public String category;
    public List<ArtStyle> artStyles;
    public LocalizedCategory localizedCategory;

    public ArtStyleGroup() {
    }

    public ArtStyleGroup(String category, List<ArtStyle> artStyles) {
        this.category = category;
        this.artStyles = artStyles;
    }

    @JsonIgnore
    public String getLocalizedName() {
        return BuildFlavor.localize(localizedCategory, category);
    }
}
