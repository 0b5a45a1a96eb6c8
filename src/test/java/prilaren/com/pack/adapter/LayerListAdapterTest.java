/*
 * Robolectric tests of LayerListAdapter over a project with layers 1, 2 and 3, shown in a vertical
 * RecyclerView. They cover reordering by drag through SimpleItemTouchHelperCallback, and taps in
 * normal and select mode. setUp builds the layers, adapter and listener anew for each test. The
 * listener logs callbacks as text and keeps the last reordered list.
 */
package prilaren.com.pack.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;

@RunWith(RobolectricTestRunner.class)
public class LayerListAdapterTest {
    private final Project project = new Project(100, 100);
    private final List<String> events = new ArrayList<>();
    private List<Layer> reordered;
    private LayerListAdapter adapter;
    private RecyclerView list;

    private Layer layer(long id) {
        Layer layer = new Layer();
        layer.id = id;
        return layer;
    }

    @Before
    public void setUp() {
        // The layers are wrapped in an ArrayList because the list returned by Arrays.asList cannot
        // grow or shrink.
        project.layers = new ArrayList<>(Arrays.asList(layer(1), layer(2), layer(3)));
        adapter = new LayerListAdapter(project);
        adapter.setListener(new LayerListAdapter.Listener() {
            public void onLayerSelected(Layer layer) {
                events.add("selected " + layer.id);
            }

            public void onSelectionChanged(List<Layer> selectedList) {
                events.add("checked " + selectedList.size());
            }

            public void onLayerClick(Layer layer, @NonNull int[] offsets) {
                events.add("menu " + layer.id);
            }

            public void onLayersReordered(List<Layer> fromList) {
                reordered = fromList;
            }
        });
        adapter.setLayers(project.layers);
        list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        // A RecyclerView has view holders only after measure and layout, so
        // findViewHolderForAdapterPosition would return null without this step.
        layout();
    }

    private void layout() {
        // Lays out a fixed 400 by 1000 pixel area. The tests expect every one of the three rows to
        // get a holder in it.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
    }

    private void tap(int position) {
        // Lays out again first, so the holders match any changes made by the previous tap or move.
        layout();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void dragReordersLayersAndLeavesTheProjectListToTheListener() {
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        new ItemTouchHelper(callback).attachToRecyclerView(list);
        // The first row is dragged to position 1 and then to position 2. The re-layout between the
        // moves refreshes which holder sits at position 2.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        callback.onMove(list, first, list.findViewHolderForAdapterPosition(1));
        layout();
        callback.onMove(list, first, list.findViewHolderForAdapterPosition(2));
        // Moves alone do not report anything. Only clearView, the end of the drag, hands over the
        // new order 2, 3, 1.
        assertNull(reordered);
        callback.clearView(list, first);

        assertNotNull(reordered);
        assertEquals(Arrays.asList(2L, 3L, 1L), Arrays.asList(reordered.get(0).id, reordered.get(1).id, reordered.get(2).id));
        // The project's own list still starts with layer 1 after the drag.
        assertEquals(1L, project.layers.get(0).id);
    }

    @Test
    public void tapSelectsThenOpensTheMenuAndSelectModeChecksRows() {
        // The first tap on row 1 selects layer 2, and a second tap on the same row opens its menu.
        tap(1);
        assertSame(project.layers.get(1), adapter.getSelectedLayer());
        tap(1);
        // Turning on select mode reports 0 checked. Taps then toggle checks: row 0 gives 1, row 2
        // gives 2, and row 0 again gives 1.
        adapter.setSelectMode(true);
        tap(0);
        tap(2);
        tap(0);
        assertEquals(Arrays.asList("selected 2", "menu 2", "checked 0", "checked 1", "checked 2", "checked 1"), events);
        // Only layer 3 is still checked, and the single selection stays at row 1 from the earlier
        // tap.
        assertEquals(3L, adapter.getSelectedLayers().get(0).id);
        assertEquals(1, adapter.getSelectedPosition());
    }
}
