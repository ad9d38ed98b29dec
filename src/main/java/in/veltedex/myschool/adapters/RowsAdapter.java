package in.veltedex.myschool.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.veltedex.myschool.R;
import in.veltedex.myschool.interfaces.OnItemClickListener;
import in.veltedex.myschool.interfaces.OnLoadMoreListener;

import java.util.List;

/**
 * What the app's RecyclerView adapters share: rows of a layout, a click listener, and paging when a RecyclerView is given. When
 * the list is scrolled to its last row and no load is running, the load-more listener is called
 * once; the fragment sets it again while more pages remain, and calls setLoaded when the page is
 * in. A null item (added while a page loads) shows as a progress row.
 */
public abstract class RowsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_ITEM = 0;
    private static final int VIEW_PROGRESS = 1;

    protected final Context context;
    protected final List<T> items;
    private final int rowLayout;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    protected RowsAdapter(Context context, final RecyclerView recyclerView, List<T> items, int rowLayout) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (!loading && onLoadMoreListener != null
                            && layoutManager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                        loading = true;
                        final OnLoadMoreListener listener = onLoadMoreListener;
                        onLoadMoreListener = null;
                        // posted: the list may not change inside a scroll or layout pass
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoadMore();
                            }
                        });
                    }
                }
            });
        }
    }

    protected abstract void bind(View row, T item);

    public void SetOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? VIEW_PROGRESS : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_PROGRESS ? R.layout.row_progress : rowLayout;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        if (item == null) {
            return;
        }
        bind(holder.itemView, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    // Fills row_item: title, subtitle, details and, when a path is given, the image
    static void setRow(View row, String title, String subtitle, String detail, String imagePath) {
        ((TextView) row.findViewById(R.id.txtTitle)).setText(title);
        setText((TextView) row.findViewById(R.id.txtSubtitle), subtitle);
        setText((TextView) row.findViewById(R.id.txtDetail), detail);
        ImageView image = (ImageView) row.findViewById(R.id.imgItem);
        image.setVisibility(imagePath == null || imagePath.isEmpty() ? View.GONE : View.VISIBLE);
        if (image.getVisibility() == View.VISIBLE) {
            Picasso.with(row.getContext()).load(imagePath).into(image);
        }
    }

    // A group of an expandable list: row_item with the group's title, indented past the group indicator
    static View groupRow(Context context, ViewGroup parent, String title) {
        View row = LayoutInflater.from(context).inflate(R.layout.row_item, parent, false);
        setRow(row, title, null, null, null);
        row.setPadding(96, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        return row;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
