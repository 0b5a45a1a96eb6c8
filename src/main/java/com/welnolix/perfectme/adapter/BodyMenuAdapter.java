package com.welnolix.perfectme.adapter;

import android.content.Context;

import com.pic.master.R;

import java.util.List;

import prilaren.com.pack.adapter.ItemListAdapter;

/**
 * The body editor's category names. A tap selects the category and tells the listener its
 * position; the editor also sets selectedPosition itself while the sticker list scrolls.
 */
public class BodyMenuAdapter extends ItemListAdapter<String> {
    public interface OnMenuClickListener {
        void onClick(int position);
    }

    public int selectedPosition;
    private final OnMenuClickListener listener;

    public BodyMenuAdapter(Context context, List<String> names, OnMenuClickListener listener) {
        super(R.layout.item_adapter_text);
        this.listener = listener;
        setList(names);
    }

    @Override
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected boolean isSelected(int position) {
        return position == selectedPosition;
    }

    @Override
    protected void bind(Holder holder, String name, int position) {
        holder.tvName.setText(name);
    }

    @Override
    protected void onItemClick(String name, int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        listener.onClick(position);
    }
}
