/*
 * Robolectric tests of edit-history commands. State objects must keep the layer values they were
 * built with. EditHistory's shared instance must hand recorded adjust steps to its HistoryApplier
 * listener on undo and redo.
 */
package prilaren.com.pack.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.view.LayerView;

@RunWith(RobolectricTestRunner.class)
public class EditHistoryTest {

    @Test
    public void statesKeepTheLayerValuesTheyRecorded() {
        TextLayer layer = new TextLayer();
        layer.id = 3;
        layer.text = "before";
        layer.rotation = 90;
        layer.opacityPercent = 0.5f;
        layer.filter = new Filter(Filter.original);
        layer.filter.lutPercent = 0.3f;
        // Each state is built while the layer holds its "before" values. The changes made below
        // must not reach them.
        RotationFlipState rotation = new RotationFlipState(layer);
        LayerOpacityState opacity = new LayerOpacityState(layer);
        FilterState filter = new FilterState(layer);
        LayerPairState pair = new LayerPairState(layer, layer, null, null);

        layer.text = "after";
        layer.rotation = 0;
        layer.opacityPercent = 1f;
        // lutPercent is changed on the same Filter object. FilterState and layerBefore still read
        // 0.3, which shows they hold their own filter rather than the layer's.
        layer.filter.lutPercent = 1f;

        assertEquals(90, rotation.rotation, 0);
        assertEquals(0.5f, opacity.opacity, 0);
        assertEquals(0.3f, filter.filter.lutPercent, 0);
        assertEquals("before", ((TextLayer) pair.layerBefore).text);
        assertEquals(3, pair.layerId);
        assertEquals(0.3f, pair.layerBefore.filter.lutPercent, 0);
    }

    @Test
    public void undoAndRedoApplyHslAndHighlightShadowThroughTheListener() {
        Layer layer = new ImageLayer();
        layer.id = 5;
        layer.adjust = new Adjust();
        // getLayer is overridden so that the record calls read this layer without a real layer
        // being attached to the view.
        LayerView view = new LayerView(RuntimeEnvironment.getApplication()) {
            @Override
            public Layer getLayer() {
                return layer;
            }
        };
        List<EditStep> applied = new ArrayList<>();
        EditHistory history = EditHistory.instance;
        // The history is a shared instance, so it is cleared of steps left by other tests.
        history.clear();
        // Each step the history applies is appended, so applied.get(n) is the n-th call.
        history.listener = new EditHistory.HistoryApplier() {
            @Override
            public void applyHsl(EditExporter editHsl) {
                applied.add(editHsl);
            }

            @Override
            public void applyHighlightShadow(EditMenuAction tintState) {
                applied.add(tintState);
            }
        };

        // Three steps are recorded and flushed: hue 10, hue 20, then shadows 30.
        layer.adjust.hueProgress = 10;
        history.recordHslChange(view);
        history.flush(true);
        layer.adjust.hueProgress = 20;
        history.recordHslChange(view);
        history.flush(true);
        layer.adjust.shadowsProgress = 30;
        history.recordHighlightShadowChange(view);
        history.flush(true);

        // The first undo reverses the last step. The applier receives the shadow step holding 30,
        // with applied false.
        history.undo(false);
        EditMenuAction tint = (EditMenuAction) applied.get(0);
        assertEquals(30, tint.adjust.shadowsProgress, 0);
        assertFalse(tint.applied);
        // Undoing the second HSL step hands over hue 10, the value from the first recording, for
        // layer 5.
        history.undo(false);
        EditExporter hsl = (EditExporter) applied.get(1);
        assertEquals(10, hsl.adjust.hueProgress, 0);
        assertEquals(5, hsl.layerId);

        // Redo reapplies that step with hue 20 and applied true.
        history.redo();
        EditExporter redone = (EditExporter) applied.get(2);
        assertEquals(20, redone.adjust.hueProgress, 0);
        assertTrue(redone.applied);
    }
}
