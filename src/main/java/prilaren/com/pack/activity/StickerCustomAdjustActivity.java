/*
 * Shows StickerManager's stickers in a multi-choice grid through StickerImageActivity's
 * ThumbAdapter. Delete matches the checked positions against the adapter's list, removes each
 * checked sticker from the manager and deletes its file, then rebuilds the grid from the manager.
 * Done always returns RESULT_OK.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.AbsListView;
import android.widget.GridView;

import com.prilaren.utils.FileUtils;
import com.pic.master.R;

import java.io.File;
import java.util.List;

import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.manager.StickerManager;

/**
 * Manages the user's own stickers: the checked ones are deleted with their pictures. Any change
 * returns RESULT_OK, upon which the editor reloads its sticker panel.
 */
public class StickerCustomAdjustActivity extends Activity {
    private GridView gvStickers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_custom_adjust);
        gvStickers = findViewById(R.id.gvStickers);
        gvStickers.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        showStickers();
        findViewById(R.id.btnDelete).setOnClickListener(v -> {
            List<StickerItem> stickers = ((StickerImageActivity.ThumbAdapter) gvStickers.getAdapter()).stickers;
            SparseBooleanArray checked = gvStickers.getCheckedItemPositions();
            // RESULT_OK is set as soon as any sticker is deleted, so leaving with back after a
            // delete still tells the editor to reload.
            for (int i = 0; i < stickers.size(); i++) {
                if (checked.get(i)) {
                    StickerManager.instance.remove(stickers.get(i));
                    FileUtils.deleteFile(new File(stickers.get(i).getImagePath()));
                    setResult(RESULT_OK);
                }
            }
            showStickers();
        });
        findViewById(R.id.btnDone).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    private void showStickers() {
        // Clearing first keeps the checks of deleted positions from carrying onto the new adapter.
        gvStickers.clearChoices();
        gvStickers.setAdapter(new StickerImageActivity.ThumbAdapter(StickerManager.instance.getStickers()));
    }
}
