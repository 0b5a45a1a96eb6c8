package prilaren.com.pack.adapter;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.bean.Exposure;

/**
 * The double exposures (original first, custom last). A tap on the selected one calls
 * onItemReclick; a tap on another selects it when onItemSelect takes it.
 */
public class ExposureAdapter extends ItemListAdapter<Exposure> {
    public interface Callback {
        void onItemReclick(Exposure exposure);

        boolean onItemSelect(Exposure exposure);
    }

    private Callback callback;

    public ExposureAdapter() {
        super(R.layout.item_adapter_thumb);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(List<Exposure> exposures) {
        setList(exposures);
    }

    /**
     * Selects the exposure with the same id; null selects Exposure.original.
     */
    public void setSelected(Exposure exposure) {
        int id = exposure == null ? Exposure.original.id : exposure.id;
        selectAt(indexOf(e -> e.id == id));
    }

    @Override
    protected void bind(Holder holder, Exposure exposure, int position) {
        exposure.loadThumbnail(holder.ivThumb);
        holder.tvName.setText(exposure.getLocalizedName());
        showLock(holder.ivLock, exposure.getShowState());
        showDownload(holder.ivDownload, exposure.downloadState);
    }

    @Override
    protected void onItemClick(Exposure exposure, int position) {
        if (callback == null) {
            return;
        }
        if (position == selectedPosition) {
            callback.onItemReclick(exposure);
        } else if (callback.onItemSelect(exposure)) {
            selectAt(position);
        }
    }
}
