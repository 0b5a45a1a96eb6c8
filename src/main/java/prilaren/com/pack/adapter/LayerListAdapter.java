package prilaren.com.pack.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pic.master.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;

/**
 * The layers of a project, in the order handed in (a copy, so a drag never reorders the
 * caller's list before onLayersReordered). A tap on a row selects its layer; a tap on the
 * selected row asks for the layer menu at the row's place on screen. In select mode a tap
 * checks or unchecks the row for merging. A drag (see SimpleItemTouchHelperCallback) moves
 * the row and, once dropped, reports the new order.
 */
public class LayerListAdapter extends ItemListAdapter<Layer> {
    public interface Listener {
        void onLayerSelected(Layer layer);

        void onSelectionChanged(List<Layer> selectedList);

        void onLayerClick(Layer layer, @NonNull int[] offsets);

        void onLayersReordered(List<Layer> fromList);
    }

    private final Project project;
    private Listener listener;
    private Layer selectedLayer;
    private boolean selectMode;
    private boolean editable = true;
    private boolean moved;
    private final List<Layer> checked = new ArrayList<>();

    public LayerListAdapter(Project project) {
        super(R.layout.item_adapter_layer);
        this.project = project;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setLayers(List<Layer> layers) {
        setList(layers == null ? null : new ArrayList<>(layers));
    }

    public List<Layer> getItems() {
        return items;
    }

    public void setSelectedLayer(Layer layer) {
        selectedLayer = layer;
        notifyDataSetChanged();
    }

    public Layer getSelectedLayer() {
        int position = getSelectedPosition();
        return position < 0 ? null : items.get(position);
    }

    public void setSelectedPosition(int position) {
        setSelectedLayer(position < 0 || position >= items.size() ? null : items.get(position));
    }

    @Override
    public int getSelectedPosition() {
        return selectedLayer == null ? -1 : indexOf(l -> l.id == selectedLayer.id);
    }

    public void removeLayer(Layer layer) {
        int position = indexOf(l -> l.id == layer.id);
        if (position >= 0) {
            checked.remove(items.remove(position));
            notifyDataSetChanged();
        }
    }

    /**
     * Select mode checks rows for merging; entering or leaving it clears the checks.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        checked.clear();
        notifyDataSetChanged();
        if (selectMode && listener != null) {
            listener.onSelectionChanged(getSelectedLayers());
        }
    }

    /**
     * Whether the rows show their drag handle.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * The checked layers, in list order.
     */
    public List<Layer> getSelectedLayers() {
        List<Layer> layers = new ArrayList<>();
        for (Layer layer : items) {
            if (checked.contains(layer)) {
                layers.add(layer);
            }
        }
        return layers;
    }

    void onItemMove(int from, int to) {
        items.add(to, items.remove(from));
        moved = true;
        notifyItemMoved(from, to);
    }

    void onItemDropped() {
        if (moved) {
            moved = false;
            if (listener != null) {
                listener.onLayersReordered(new ArrayList<>(items));
            }
        }
    }

    @Override
    protected boolean isSelected(int position) {
        return selectedLayer != null && items.get(position).id == selectedLayer.id;
    }

    @Override
    protected void bind(Holder holder, Layer layer, int position) {
        Glide.with(holder.ivThumb).load(layer.getImagePath(project.id)).into(holder.ivThumb);
        holder.ivCheck.setVisibility(selectMode && checked.contains(layer) ? View.VISIBLE : View.GONE);
        holder.ivDrag.setVisibility(editable && !selectMode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onItemClick(Layer layer, int position) {
        if (selectMode) {
            if (!checked.remove(layer)) {
                checked.add(layer);
            }
            notifyItemChanged(position);
            if (listener != null) {
                listener.onSelectionChanged(getSelectedLayers());
            }
        } else if (isSelected(position)) {
            if (listener != null) {
                int[] offsets = new int[2];
                RecyclerView.ViewHolder row = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
                if (row != null) {
                    row.itemView.getLocationOnScreen(offsets);
                }
                listener.onLayerClick(layer, offsets);
            }
        } else {
            setSelectedLayer(layer);
            if (listener != null) {
                listener.onLayerSelected(layer);
            }
        }
    }
}
