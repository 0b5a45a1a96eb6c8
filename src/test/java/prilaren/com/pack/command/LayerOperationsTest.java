/*
 * Checks that the shared LayerOperations.ImageSwapper.instance records edits and hands each step
 * it restores to its listener. The recorder helper attaches a project to that instance and
 * replaces its listener with a dynamic proxy that appends each delivered EditStep to restored. The
 * assertions then read that list in order to see which state each undo, redo, cancel or swap
 * handed back.
 */
package prilaren.com.pack.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.adjust.Adjust;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.view.LayerView;

@RunWith(RobolectricTestRunner.class)
public class LayerOperationsTest {
    /**
     * Every step the listener receives, in delivery order. JUnit creates a new test object for
     * each test method, so the list starts empty in each test even though the recorder instance is
     * shared.
     */
    private final List<EditStep> restored = new ArrayList<>();

    private LayerView viewOf(Layer layer) {
        // Overriding getLayer lets the recorder reach the given layer without attaching the view
        // to any layout.
        return new LayerView(RuntimeEnvironment.getApplication()) {
            @Override
            public Layer getLayer() {
                return layer;
            }
        };
    }

    private LayerOperations recorder(Project project) {
        LayerOperations recorder = LayerOperations.ImageSwapper.instance;
        recorder.attachProject(project);
        // Any method called on the proxy, whatever its name, appends its first argument to
        // restored. This listener replaces whatever one the shared instance held from an earlier
        // test.
        recorder.listener = (LayerOperations.ImageSwapper.FilterCanvasSize) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{LayerOperations.ImageSwapper.FilterCanvasSize.class},
                (proxy, method, args) -> restored.add((EditStep) args[0]));
        return recorder;
    }

    private float brightness(int i) {
        // Fails with ClassCastException if step i is not an AdjustState, so a wrong kind of step
        // is caught as well as a wrong value.
        return ((AdjustState) restored.get(i)).adjust.brightnessProgress;
    }

    @Test
    public void undoThenRedoGivesBackEachRecordedStateAndANewRecordClearsRedo() {
        Layer layer = new Layer();
        layer.id = 7;
        layer.adjust = new Adjust();
        Project project = new Project();
        project.layers = new ArrayList<>();
        project.layers.add(layer);
        LayerOperations recorder = recorder(project);
        LayerView view = viewOf(layer);

        layer.adjust.brightnessProgress = 10;
        recorder.recordAdjustChange(view);
        layer.adjust.brightnessProgress = 20;
        recorder.recordAdjustChange(view);

        // Two undos then two redos should deliver four steps: undo hands back the value before
        // each change, newest first, and redo hands back the value after it.
        recorder.undo(false);
        recorder.undo(false);
        recorder.redo();
        recorder.redo();
        // Trace: the first undo reverts the change to 20 and gives 10; the second reverts the
        // change to 10 and gives 0, the starting brightness. Redo then replays 10 and 20 in that
        // order.
        assertEquals(10, brightness(0), 0);
        assertEquals(0, brightness(1), 0);
        assertEquals(10, brightness(2), 0);
        assertEquals(20, brightness(3), 0);

        // This undo adds a fifth entry. Recording 30 after it must drop the redo step, so the redo
        // that follows delivers nothing and the count stays at 5.
        recorder.undo(false);
        layer.adjust.brightnessProgress = 30;
        recorder.recordAdjustChange(view);
        recorder.redo();
        assertEquals(5, restored.size());
    }

    @Test
    public void layerListStepsAndACancelledSubMenuRestoreTheStateBefore() {
        Layer layer = new Layer();
        layer.id = 8;
        Project project = new Project();
        project.layers = new ArrayList<>();
        LayerOperations recorder = recorder(project);
        LayerView view = viewOf(layer);

        project.layers.add(layer);
        // The layer is added to the project before recordAddLayer, so the add is recorded with the
        // layer already in the list.
        recorder.recordAddLayer(view);
        recorder.recordDelete(view);
        // Undoing the delete gives a LayerIndexState that holds the layer. Undoing the add gives a
        // LayerDepthState with a null layer.
        recorder.undo(false);
        recorder.undo(false);
        assertSame(layer, ((LayerIndexState) restored.get(0)).layer);
        assertNull(((LayerDepthState) restored.get(1)).layer);

        recorder.markSubStart();
        layer.opacityPercent = 0.5f;
        LayerOperations.ImageSwapper.addOpacityOperation(view);
        // finishOperation(false) ends the sub operation opened by markSubStart without keeping it,
        // and the opacity from before it is restored.
        recorder.finishOperation(false);
        // The cancel hands back 1, the opacity the layer had before markSubStart, not the 0.5 set
        // inside the sub operation.
        assertEquals(1f, ((LayerOpacityState) restored.get(2)).opacity, 0);
        // Nothing is left to undo here, so no step is delivered and the count stays at 3.
        recorder.undo(true);
        assertEquals(3, restored.size());
    }

    @Test
    public void swapsAreKeptOnlyWhileEnabledAndACancelRevertsTheOpenOnes() {
        Layer layer = new Layer();
        layer.id = 9;
        Project project = new Project();
        project.layers = new ArrayList<>();
        project.layers.add(layer);
        LayerOperations recorder = recorder(project);
        LayerView view = viewOf(layer);

        LayerOperations.ImageSwapper.setSwapEnabled(false);
        // While swaps are disabled, swapImage records nothing and returns null.
        assertNull(recorder.swapImage(view, layer, null, null));
        LayerOperations.ImageSwapper.commitSwap();
        EditStep swap = recorder.swapImage(view, layer, null, null);
        // cancelSwap reverts the open swap by passing the very step that swapImage returned to the
        // listener.
        LayerOperations.ImageSwapper.cancelSwap();
        assertEquals(1, restored.size());
        assertSame(swap, restored.get(0));
        // The cancelled swap is not kept for undo, so this undo delivers nothing.
        recorder.undo(false);
        assertEquals(1, restored.size());
    }
}
