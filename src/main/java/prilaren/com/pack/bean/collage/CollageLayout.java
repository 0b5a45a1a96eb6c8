/*
 * Describes one collage layout: an id, a name that also selects the bundled thumbnail, a layer
 * list, an aspect and a pro flag. Building from values or copying deep-copies each layer through
 * CollageLayer's copy constructor. getShowState turns the pro flag and purchase state into a
 * display code.
 */
package prilaren.com.pack.bean.collage;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.vip.VipManager;

public class CollageLayout {

    public int id;    //布局ID
    public String name;    //布局名
    public List<CollageLayer> layers; //图层信息
    public float aspect = 0f;
    public boolean pro; //普通，收费

    public CollageLayout() {
    }

    public CollageLayout(int id, String name, List<CollageLayer> layers, float aspect, boolean pro) {
        this.id = id;
        this.name = name;
        // A null list stays null; otherwise the new layout holds fresh layer objects, so editing
        // them leaves the source layout's layers unchanged.
        if (layers != null) {
            this.layers = new ArrayList<>();
            for (CollageLayer layer : layers) {
                this.layers.add(new CollageLayer(layer));
            }
        }
        this.aspect = aspect;
        this.pro = pro;
    }

    public CollageLayout(CollageLayout layout) {
        this(layout.id, layout.name, layout.layers, layout.aspect, layout.pro);
    }

    @JsonIgnore
    public Shop getShop() {
        return null;
    }

    @JsonIgnore
    public int getShowState() {

        // Returns 0 when the layout is free or everything is unlocked, otherwise 4 while the pro
        // trial is enabled, otherwise 1.
        return !pro || BillingManager.isFullyUnlocked() ? 0 :
                VipManager.getInstance().isProTrialEnabled() ? 4 : 1;
    }

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/collage/layout/" + name + ".webp";
    }

    /**
     * Only the layout id changes; each layer keeps its own id.
     */
    public void init(int id) {
        this.id = id;
    }

}
