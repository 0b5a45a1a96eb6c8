package com.welnolix.perfectme.adapter;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.pic.master.R;
import com.welnolix.perfectme.data.BodySticker;

import java.util.ArrayList;

import prilaren.com.pack.adapter.ItemListAdapter;

/**
 * The body stickers of the selected category (or all). A tap selects the sticker.
 * The touch view is the editor's sticker touch view (single or multi sticker).
 */
public class BodyStickerAdapter extends ItemListAdapter<BodySticker> {

    public BodyStickerAdapter(Activity activity, View touchView) {
        super(R.layout.item_adapter_thumb);
    }

    public void setData(ArrayList<BodySticker> stickers) {
        setList(stickers);
    }

    /**
     * Selects the sticker with this id; none if no sticker has it.
     */
    public void select(int id) {
        selectAt(indexOf(s -> s.id == id));
    }

    @Override
    protected void bind(Holder holder, BodySticker sticker, int position) {
        Glide.with(holder.ivThumb).load("file:///android_asset/" + sticker.getImagePath()).into(holder.ivThumb);
    }

    @Override
    protected void onItemClick(BodySticker sticker, int position) {
        selectAt(position);
    }
}
