package prilaren.com.pack.adapter;

import android.content.Context;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.ArtStyleGroup;
import prilaren.com.pack.bean.ArtType;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.download.DownloadState;

/**
 * The art styles (ArtStyle.original first, then every group's styles). A tap on the selected
 * style opens its settings; a tap on another selects it when the listener takes it.
 * Model styles show whether their model is downloaded.
 */
public class ArtStyleListAdapter extends ItemListAdapter<ArtStyle> {
    public interface ArtStyleSelectListener {
        void onStyleClick(ArtStyle artStyle);

        boolean onStyleSelected(ArtStyle artStyle);
    }

    private ArtStyleSelectListener listener;

    public ArtStyleListAdapter(Context context) {
        super(R.layout.item_adapter_thumb);
    }

    public void setSelectListener(ArtStyleSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<ArtStyle> styles) {
        setList(styles);
    }

    /**
     * Selects the style with the same id; null selects ArtStyle.original.
     */
    public void setSelected(ArtStyle artStyle) {
        int id = artStyle == null ? ArtStyle.original.id : artStyle.id;
        selectAt(indexOf(s -> s.id == id));
    }

    /**
     * The index of the shop group holding the selected style, 0 when there is none.
     */
    public int getSelectedGroupPosition() {
        if (selectedPosition < 0) {
            return 0;
        }
        int id = items.get(selectedPosition).id;
        List<ArtStyleGroup> groups = ShopManager.getInstance().getArtStyleGroups();
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; groups.get(i).artStyles != null && j < groups.get(i).artStyles.size(); j++) {
                ArtStyle style = groups.get(i).artStyles.get(j);
                if (style.id == id) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected void bind(Holder holder, ArtStyle style, int position) {
        style.loadThumbnail(holder.ivThumb);
        holder.tvName.setText(style.displayName);
        showLock(holder.ivLock, style.getShowState());
        showDownload(holder.ivDownload, style.getType() == ArtType.Model ? style.downloadState : DownloadState.SUCCESS);
    }

    @Override
    protected void onItemClick(ArtStyle style, int position) {
        if (listener == null) {
            return;
        }
        if (position == selectedPosition) {
            listener.onStyleClick(style);
        } else if (listener.onStyleSelected(style)) {
            selectAt(position);
        }
    }
}
