package prilaren.com.pack.view;

import android.content.Context;
import android.view.View;

import prilaren.com.pack.bean.layers.Layer;

/**
 * The view of one layer on the canvas (minimal: the views issue completes it).
 */
public class LayerView extends View {
    private Layer layer;

    public LayerView(Context context) {
        super(context);
    }

    public Layer getLayer() {
        return layer;
    }
}
