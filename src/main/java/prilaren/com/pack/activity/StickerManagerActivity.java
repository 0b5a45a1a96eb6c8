/*
 * showGroups keeps only those AppSettings sticker groups whose picture files all exist and binds
 * them to the list, each row with its name and a Delete button. Delete removes the group's files
 * and calls showGroups again, which drops that group from the list. A tap on a row returns the
 * group's name.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilaren.utils.FileUtils;
import com.pic.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.manager.AppSettings;

/**
 * Manages the downloaded sticker groups: Delete removes a group's pictures (it can be downloaded
 * again), a tap on a group returns its name as "stickerGroupName".
 */
public class StickerManagerActivity extends Activity {
    private ListView lvGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_manager);
        lvGroups = findViewById(R.id.lvGroups);
        lvGroups.setOnItemClickListener((parent, view, position, id) -> {
            StickerGroup group = (StickerGroup) parent.getItemAtPosition(position);
            setResult(RESULT_OK, new Intent().putExtra("stickerGroupName", group.name));
            finish();
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> finish());
        showGroups();
    }

    private void showGroups() {
        List<StickerGroup> downloaded = new ArrayList<>();
        for (StickerGroup group : AppSettings.INSTANCE.getStickerGroups()) {
            // Starts true, so a group with no stickers counts as downloaded; any missing file
            // makes it false.
            boolean all = true;
            for (StickerItem item : group.stickers) {
                all &= new File(item.getImagePath()).isFile();
            }
            if (all) {
                downloaded.add(group);
            }
        }
        // Resource 0 is passed because getView inflates item_sticker_group itself and never uses
        // the adapter's own layout.
        lvGroups.setAdapter(new ArrayAdapter<StickerGroup>(this, 0, downloaded) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_sticker_group, parent, false);
                StickerGroup group = getItem(position);
                ((TextView) row.findViewById(R.id.tvName)).setText(group.name);
                // The listener is set again on each bind, so a recycled row deletes the group it
                // now shows.
                row.findViewById(R.id.btnDelete).setOnClickListener(v -> {
                    for (StickerItem item : group.stickers) {
                        FileUtils.deleteFile(new File(item.getImagePath()));
                    }
                    // Builds a new adapter rather than notifying the old one.
                    showGroups();
                });
                return row;
            }
        });
    }
}
