/*
 * Pairs a raw category string with its list of effects, and gets the display name from
 * BuildFlavor.localize using localizedCategory and category.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.utils.BuildFlavor;

public class EffectGroup {
    public String category;
    public List<Effect> effects;

    public LocalizedCategory localizedCategory;

    /**
     * Leaves effects null until it is assigned.
     */
    public EffectGroup() {
    }

    public EffectGroup(String category, List<Effect> effects) {
        this.category = category;
        this.effects = effects;
    }

    @JsonIgnore
    public String getLocalizedName() {
        return BuildFlavor.localize(localizedCategory, category);
    }
}
