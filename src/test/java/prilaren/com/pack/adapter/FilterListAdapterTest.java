/*
 * Robolectric tests of how FilterListAdapter handles taps and of how it and FilterGroupAdapter
 * locate the selected filter. In the fixture, filter a appears twice: once in the Favorite group
 * and once in its own group. Filter b is still downloading (ING) and c is downloaded. The listener
 * writes each callback as text with the filter id, so a test can assert the exact order of calls.
 */
package prilaren.com.pack.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.utils.download.DownloadState;

@RunWith(RobolectricTestRunner.class)
public class FilterListAdapterTest {
    private final List<String> events = new ArrayList<>();
    /**
     * The value canSelect returns. It is false until the test sets it.
     */
    private boolean accept;

    private static Filter filter(int id, DownloadState state) {
        Filter filter = new Filter();
        filter.id = id;
        filter.downloadState = state;
        return filter;
    }

    private final Filter a = filter(1, DownloadState.SUCCESS);
    private final Filter b = filter(2, DownloadState.ING);
    private final Filter c = filter(3, DownloadState.SUCCESS);
    // the favourites group (a) leads, then a's group (a, b), then c's group
    private final List<FilterGroup> groups = Arrays.asList(new FilterGroup("Favorite", Arrays.asList(a)),
            new FilterGroup("One", Arrays.asList(a, b)), new FilterGroup("Two", Arrays.asList(c)));
    /**
     * Flat positions match the groups: 0 is a (favourite copy), 1 is a, 2 is b, 3 is c.
     */
    private final List<Filter> filters = Arrays.asList(a, a, b, c);

    @Test
    public void tapHintsWhileDownloadingSelectsWhenAllowedAndReopensTheSelected() {
        FilterListAdapter adapter = new FilterListAdapter();
        adapter.setListener(new FilterListAdapter.Listener() {
            public void onSelect(Filter filter) {
                events.add("favorite " + filter.id);
            }

            public void onDownloadHint(Filter filter) {
                events.add("hint " + filter.id);
            }

            public boolean canSelect(Filter filter) {
                events.add("apply " + filter.id);
                return accept;
            }

            public void onShowMenu(Filter filter) {
                events.add("menu " + filter.id);
            }
        });
        adapter.setFilters(filters);

        // canSelect answers false, so the tap logs "apply 3" and leaves nothing selected.
        adapter.onItemClick(c, 3);
        assertNull(adapter.getSelectedFilter());
        accept = true;
        // With accept true the same tap selects c, again logging "apply 3".
        adapter.onItemClick(c, 3);
        // A tap on the filter that is already selected opens the menu without asking canSelect
        // again.
        adapter.onItemClick(c, 3);
        // A tap on b, which is still downloading, only gives the download hint and keeps c
        // selected. onSelect is never called in this sequence.
        adapter.onItemClick(b, 2);
        assertSame(c, adapter.getSelectedFilter());
        assertEquals(Arrays.asList("apply 3", "apply 3", "menu 3", "hint 2"), events);
    }

    @Test
    public void aFavouriteIsFoundInItsOwnGroupWhenFavouritesAreSkipped() {
        FilterListAdapter adapter = new FilterListAdapter();
        adapter.setFilters(filters);
        adapter.setSelectedFilter(a);
        // Without skipping, the first occurrence of a is found at position 0 (the favourite).
        // Skipping favourites finds position 1, and getSelectedPosition afterwards reports 1.
        assertEquals(0, adapter.findSelectedPosition(false));
        assertEquals(1, adapter.findSelectedPosition(true));
        assertEquals(1, adapter.getSelectedPosition());

        FilterGroupAdapter groupAdapter = new FilterGroupAdapter();
        groupAdapter.setGroups(groups);
        // The group lookup follows the same rule: group 0 is Favorite and group 1 is a's own
        // group.
        assertEquals(0, groupAdapter.findGroupPosition(false, a));
        assertEquals(1, groupAdapter.findGroupPosition(true, a));
        // Flat position 2 (b) maps to group One at index 1, and position 3 (c) maps to group Two
        // at index 2.
        groupAdapter.selectByFilterPosition(2);
        assertEquals(1, groupAdapter.getSelectedPosition());
        groupAdapter.selectByFilterPosition(3);
        assertEquals(2, groupAdapter.getSelectedPosition());
    }
}
