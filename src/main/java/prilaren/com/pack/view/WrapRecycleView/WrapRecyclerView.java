/*
 * Wraps the given adapter in one that puts the header views first, but only when headers exist.
 * The wrapper passes on the inner adapter's change notices with positions moved up by the header
 * count. Each header gets its own view type, counting up from Integer.MIN_VALUE, so its holder is
 * built from the stored view and never bound. Every other type and position is handed to the inner
 * adapter, shifted back by the header count.
 */
package prilaren.com.pack.view.WrapRecycleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views before the items of its adapter. Headers are added
 * before {@link #setAdapter}; the adapter's positions are shifted by the number of headers.
 */
public class WrapRecyclerView extends RecyclerView {
    /**
     * The HeaderAdapter keeps a reference to this same list rather than its own copy.
     */
    private final List<View> headers = new ArrayList<>();

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter, or any adapter when there are no headers, is set as it is without
        // wrapping.
        super.setAdapter(adapter == null || headers.isEmpty() ? adapter : new HeaderAdapter(headers, adapter));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static class HeaderAdapter extends Adapter<ViewHolder> {
        // Header types run from this value upward, one per header. An inner view type in that
        // range would be taken for a header.
        private static final int HEADER_TYPE = Integer.MIN_VALUE;
        private final List<View> headers;
        private final Adapter inner;

        HeaderAdapter(List<View> headers, Adapter inner) {
            this.headers = headers;
            this.inner = inner;
            // Inner notices are sent on with the header offset added. For example, with two
            // headers, an insert at inner position 0 becomes an insert at position 2.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // A full change covers every position, so it needs no offset.
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + headers.size(), count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + headers.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + headers.size(), count);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // With three headers, position 1 gets type MIN_VALUE + 1, while position 5 asks the
            // inner adapter for the type of its item 2.
            return position < headers.size() ? HEADER_TYPE + position : inner.getItemViewType(position - headers.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // This range check matches the header types made in getItemViewType.
            if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
                // ViewHolder is abstract, so an empty anonymous subclass wraps the stored header
                // view itself.
                return new ViewHolder(headers.get(viewType - HEADER_TYPE)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header holders are not bound, because their view is shown exactly as it was added.
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }

        @Override
        public int getItemCount() {
            // The count is the headers plus the inner items, which is the range getItemViewType
            // splits at headers.size().
            return headers.size() + inner.getItemCount();
        }
    }
}
