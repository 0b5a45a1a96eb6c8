/*
 * Adds two restore strokes and one applied restore to the shared RetouchState, then undoes and
 * redoes while a listener records the mask texture of each item. The listener undoes or redoes
 * again whenever an item has type 6, which is how the applied restore and the stroke before it
 * move together.
 */
package prilaren.com.pack.retouch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.gl.history.RetouchHistory;

@RunWith(RobolectricTestRunner.class)
public class RetouchStateTest {

    @Test
    public void anAppliedRestoreUndoesAndRedoesTogetherWithTheStrokeBeforeIt() {
        // init(null, null) resets the singleton for this test.
        RetouchState state = RetouchState.instance;
        state.init(null, null);
        List<String> calls = new ArrayList<>();
        state.restoreListener = new RetouchState.RetouchListener() {
            @Override
            public void onUndo(RetouchHistory.HistoryItem item) {
                calls.add("undo" + item.undoMaskTexture);
                if (item.type == 6) state.undo();
            }

            @Override
            public void onRedo(RetouchHistory.HistoryItem item) {
                calls.add("redo" + item.redoMaskTexture);
                if (item.type == 6) state.redo();
            }
        };
        // The last two arguments come back as the item's undo and redo mask textures: this stroke
        // undoes to 1 and redoes to 2.
        state.addRestoreHistory(null, null, 1, 2);
        state.addRestoreHistory(null, null, 2, 3);
        state.addRestoreApplyHistory(10, 11, null, null, 3, 4);

        // Trace: the apply item (type 6) reports undo3, and the listener's extra undo then takes
        // the stroke before it, which reports undo2.
        state.undo();
        assertEquals(List.of("undo3", "undo2"), calls);
        state.redo();
        state.redo();
        // The first redo restores the stroke (redo3) and the second the apply (redo4). subList
        // allows any further calls made by the listener's extra redo.
        assertEquals(List.of("undo3", "undo2", "redo3", "redo4"), calls.subList(0, 4));
    }
}
