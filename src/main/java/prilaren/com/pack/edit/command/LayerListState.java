package prilaren.com.pack.edit.command;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.command.EditStep;

/**
 * The project's layer order before and after a reordering (the lists are copied, the layers are
 * shared).
 */
public class LayerListState extends EditStep {
    public List<Layer> layersBefore;
    public List<Layer> layersAfter;

    public LayerListState(List<Layer> layersBefore, List<Layer> layersAfter) {
        super(0);
        this.layersBefore = new ArrayList<>(layersBefore);
        this.layersAfter = new ArrayList<>(layersAfter);
        type = 13;
    }
}
