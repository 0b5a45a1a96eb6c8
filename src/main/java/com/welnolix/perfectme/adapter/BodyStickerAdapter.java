package com.welnolix.perfectme.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.pic.master.R;
import com.welnolix.perfectme.activity.edit.AbsActivity;
import com.welnolix.perfectme.activity.edit.TattooActivity;
import com.welnolix.perfectme.data.BodySticker;
import com.welnolix.perfectme.view.touch.SingleTagTouchView;

import java.util.ArrayList;

import prilaren.com.pack.adapter.ItemListAdapter;
import prilaren.com.pack.utils.BitmapUtil;

/**
 * The body stickers of the selected category (or all). A tap selects the sticker and puts it on
 * the photo: the abs editor (single sticker touch view) takes it as its one sticker, the tattoo
 * editor (multi sticker touch view) adds it to its stickers.
 */
public class BodyStickerAdapter extends ItemListAdapter<BodySticker> {
    private final Activity activity;
    private final View touchView;

    public BodyStickerAdapter(Activity activity, View touchView) {
        super(R.layout.item_adapter_thumb);
        this.activity = activity;
        this.touchView = touchView;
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
        Bitmap bitmap = BitmapUtil.decode(activity, sticker.getImagePath());
        if (bitmap == null) {
            return;
        }
        if (touchView instanceof SingleTagTouchView) {
            ((SingleTagTouchView) touchView).stickerMeshView.loadBitmap(bitmap, 2, 2);
            ((AbsActivity) activity).showFirstEditHint();
        } else {
            TattooActivity tattoo = (TattooActivity) activity;
            tattoo.addStickerView(bitmap, false, sticker);
            // the bar shows the new sticker's opacity (0.8)
            tattoo.opacityBar.setProgress(80);
        }
    }
}
