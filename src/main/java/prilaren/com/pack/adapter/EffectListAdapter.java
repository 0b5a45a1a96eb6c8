package prilaren.com.pack.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.Effect;

/**
 * The glitch effects (Effect.originalGlitch first). A tap selects the effect and tells the
 * listener. The type is the kind of effect listed (2: glitch).
 */
public class EffectListAdapter extends ItemListAdapter<Effect> {
    private ItemListener<Effect> listener;

    public EffectListAdapter(Context context, int type) {
        super(R.layout.item_adapter_thumb);
    }

    public void setOnEffectClick(ItemListener<Effect> listener) {
        this.listener = listener;
    }

    public void setEffects(List<Effect> effects) {
        setList(effects);
    }

    /**
     * Selects the effect with the same id; null selects Effect.originalGlitch.
     */
    public void setSelectedEffect(Effect effect) {
        int id = effect == null ? Effect.originalGlitch.id : effect.id;
        selectAt(indexOf(e -> e.id == id));
    }

    @Override
    protected void bind(Holder holder, Effect effect, int position) {
        Glide.with(holder.ivThumb).load(effect.getThumbnailPath()).into(holder.ivThumb);
        holder.tvName.setText(effect.title);
        showLock(holder.ivLock, effect.getShowState());
    }

    @Override
    protected void onItemClick(Effect effect, int position) {
        selectAt(position);
        if (listener != null) {
            listener.onItemClick(effect);
        }
    }
}
