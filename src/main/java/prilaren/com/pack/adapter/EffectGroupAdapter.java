/*
 * Glitch effect groups as tabs: GroupListAdapter takes each tab's label from nameOf and its effect
 * count from sizeOf.
 */
package prilaren.com.pack.adapter;

import prilaren.com.pack.bean.EffectGroup;

/**
 * The glitch effect group tabs.
 */
public class EffectGroupAdapter extends GroupListAdapter<EffectGroup> {

    public void setOnGroupClick(ItemListener<EffectGroup> listener) {
        this.listener = listener;
    }

    @Override
    protected String nameOf(EffectGroup group) {
        return group.getLocalizedName();
    }

    @Override
    protected int sizeOf(EffectGroup group) {
        // A group with null effects counts as 0.
        return group.effects == null ? 0 : group.effects.size();
    }
}
