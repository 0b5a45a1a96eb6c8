/*
 * Looks up the sticker named by the "stickerName" extra in AppSettings and lists its group's
 * stickers in a single-choice grid, falling back to StickerManager's list. The entry with the same
 * name is checked on open; a tap sets the result and finishes. ThumbAdapter is shared with
 * StickerCustomAdjustActivity, which reads its stickers field.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pic.master.R;

import java.io.File;
import java.util.List;

import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.manager.AppSettings;
import prilaren.com.pack.manager.StickerManager;

/**
 * Changes the picture of a sticker layer: shows the stickers of the group of "stickerName" (the
 * user's own stickers for one of theirs) with that one checked; a tap returns the picked one as
 * "stickerName".
 */
public class StickerImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_image);
        StickerItem current = AppSettings.INSTANCE.getSticker(getIntent().getStringExtra("stickerName"));
        // An unknown name leaves current null, which also falls back to StickerManager's list;
        // then nothing is checked.
        List<StickerItem> stickers = current != null && current.group != null
                ? current.group.stickers : StickerManager.instance.getStickers();
        GridView gvStickers = findViewById(R.id.gvStickers);
        gvStickers.setAdapter(new ThumbAdapter(stickers));
        gvStickers.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Every sticker with a matching name is checked; in single-choice mode the last match
        // wins.
        for (int i = 0; i < stickers.size(); i++) {
            if (current != null && stickers.get(i).name.equals(current.name)) {
                gvStickers.setItemChecked(i, true);
            }
        }
        gvStickers.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the same list the adapter shows, so the returned name is the
            // tapped sticker's.
            setResult(RESULT_OK, new Intent().putExtra("stickerName", stickers.get(position).name));
            finish();
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> finish());
    }

    /**
     * Sticker pictures in a grid; a checked one is marked by its background.
     */
    static class ThumbAdapter extends BaseAdapter {
        /**
         * Package-visible so StickerCustomAdjustActivity can map checked positions back to
         * stickers.
         */
        final List<StickerItem> stickers;

        ThumbAdapter(List<StickerItem> stickers) {
            this.stickers = stickers;
        }

        @Override
        public int getCount() {
            return stickers.size();
        }

        @Override
        public Object getItem(int position) {
            return stickers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the adapter declares no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view keeps its size, background and scale type, so only a new one is set
            // up; Glide then loads the sticker file into either.
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(parent.getContext());
                int size = parent.getResources().getDimensionPixelSize(R.dimen.sub2_sticker_size);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setBackgroundResource(R.drawable.sub2_sticker_bg);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            Glide.with(view).load(new File(stickers.get(position).getImagePath())).into(view);
            return view;
        }
    }
}
