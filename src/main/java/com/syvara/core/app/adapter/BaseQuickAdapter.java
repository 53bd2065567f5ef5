/*
 * Lays out the subclass's items, then one row holding all footer views, then a load-more row;
 * while the list is empty and an empty view is set, that view is the only row. getItemCount,
 * getItemViewType and getLoadMorePosition share this order: 10 items and a footer put items at 0
 * to 9, the footer at 10 and the load-more row at 11. Binding the load-more row in STATUS_DEFAULT
 * moves it to STATUS_LOADING and asks the listener for a page; loadMoreComplete, loadMoreFail and
 * loadMoreEnd then set its next state.
 */
package com.syvara.core.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvara.core.app.adapter.delegate.MultiTypeDelegate;
import com.syvara.core.app.loadmore.CustomLoadMoreView;
import com.syvara.core.app.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter that binds each item with {@link #convert}, and adds to the list an empty view
 * (while there is no data), footer views, and a load-more row that asks for the next page when it
 * comes into view.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * View types of the three fixed rows; an item type equal to one of them would be built and
     * bound as that fixed row.
     */
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    /**
     * Each assignment in this class goes through toMutable, so add, insert and remove change this
     * ArrayList in place.
     */
    protected List<T> mData;

    /**
     * Set by bindToRecyclerView or by the first attach; used to post load requests and to inflate
     * the empty view.
     */
    private RecyclerView mRecyclerView;
    private MultiTypeDelegate<T> mMultiTypeDelegate;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    /**
     * Turned on by setOnLoadMoreListener, and again by setNewData while a listener is set; the
     * load-more row shows only while it is true.
     */
    private boolean mLoadMoreEnable = false;
    private LoadMoreView mLoadMoreView = new CustomLoadMoreView();

    private FrameLayout mEmptyLayout;
    private View mEmptyView;
    /**
     * Layout to inflate as the empty view when no view was given; it counts as an empty view
     * before it is inflated.
     */
    private int mEmptyLayoutResId;
    private boolean mIsUseEmpty = true;

    private LinearLayout mFooterLayout;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.mData = toMutable(data);
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    private static <E> List<E> toMutable(List<E> data) {
        if (data == null) {
            return new ArrayList<>();
        }
        // Lists the caller can still change (ArrayList) are kept, so the caller's later edits show
        // after notifyDataSetChanged; read-only lists are copied.
        return data instanceof ArrayList ? data : new ArrayList<>(data);
    }

    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- data

    @NonNull
    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            // Positions outside the items, such as the footer or load-more row, give null instead
            // of throwing.
            return mData.get(position);
        }
        return null;
    }

    public void setNewData(List<T> data) {
        this.mData = toMutable(data);
        // Re-enables load-more and resets the row to STATUS_DEFAULT, so requests start again on
        // the next bind of the row, even after loadMoreEnd.
        if (mRequestLoadMoreListener != null) {
            mLoadMoreEnable = true;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void addData(int position, T data) {
        // Position may run from 0 to the list size; outside that ArrayList.add throws
        // IndexOutOfBoundsException.
        mData.add(position, data);
        notifyDataSetChanged();
    }

    public void addData(int position, Collection<? extends T> newData) {
        mData.addAll(position, newData);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        notifyDataSetChanged();
    }

    // ---------------------------------------------------------------- recycler view

    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setAdapter(this);
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
        setContext(recyclerView.getContext());
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Wraps the grid's existing lookup so item rows keep their own span sizes; with 3
            // spans, the footer row returns 3 while item rows get whatever the earlier lookup
            // gave.
            final GridLayoutManager.SpanSizeLookup defLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The empty view, footers and the load-more row take a whole line.
                    return isFixedViewType(getItemViewType(position)) ? grid.getSpanCount() : defLookup.getSpanSize(position);
                }
            });
        }
    }

    private void setContext(Context context) {
        if (mContext == null) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }
    }

    // ---------------------------------------------------------------- multi type

    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        mMultiTypeDelegate = multiTypeDelegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return mMultiTypeDelegate;
    }

    // ---------------------------------------------------------------- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    // ---------------------------------------------------------------- empty view

    public void setEmptyView(@LayoutRes int layoutResId) {
        // Cleared so a view set earlier is not shown in place of this layout.
        mEmptyView = null;
        mEmptyLayoutResId = layoutResId;
        if (mRecyclerView != null) {
            setEmptyView(LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false));
        } else {
            // With no list to inflate against, onCreateViewHolder inflates the layout later, when
            // it finds mEmptyView null and the id set.
            notifyDataSetChanged();
        }
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            // The wrapping FrameLayout is made once and reused; later calls only swap its child.
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        // The wrapper takes the given view's width and height, so a WRAP_CONTENT empty view does
        // not fill the list.
        if (params != null) {
            mEmptyLayout.getLayoutParams().width = params.width;
            mEmptyLayout.getLayoutParams().height = params.height;
        }
        mEmptyLayout.removeAllViews();
        // A view can have only one parent, so it is taken from any earlier parent before being
        // added.
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Whether the empty view shows while there is no data (it does unless turned off).
     */
    public void isUseEmpty(boolean isUseEmpty) {
        mIsUseEmpty = isUseEmpty;
    }

    private int getEmptyViewCount() {
        // Turning isUseEmpty off hides the empty row even while the list is empty; with an empty
        // view, isUseEmpty true and no items this gives 1, and any item makes it 0.
        if ((mEmptyView == null && mEmptyLayoutResId == 0) || !mIsUseEmpty) {
            return 0;
        }
        return mData.isEmpty() ? 1 : 0;
    }

    // ---------------------------------------------------------------- footers

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(footer);
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        if (mFooterLayout == null) {
            return;
        }
        mFooterLayout.removeView(footer);
        // When the last footer goes, getFooterLayoutCount drops to 0 and the footer row
        // disappears.
        notifyDataSetChanged();
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // ---------------------------------------------------------------- load more

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        // Binds only when no list is known yet, so load requests can be posted to it.
        if (getRecyclerView() == null) {
            bindToRecyclerView(recyclerView);
        }
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public LoadMoreView getLoadMoreView() {
        return mLoadMoreView;
    }

    /**
     * This page has arrived; the row asks for the next one when it shows again.
     */
    public void loadMoreComplete() {
        // Nothing to update when the row is not shown: no listener, load-more off, or no data.
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        // The rebind this causes runs autoLoadMore, which finds STATUS_DEFAULT and asks for
        // another page if the row is still bound.
        notifyItemChanged(getLoadMorePosition());
    }

    /**
     * This page failed: the row says so and asks for it again when tapped.
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMorePosition());
    }

    /**
     * Everything is loaded: the row says so and asks for nothing more.
     */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        // autoLoadMore never leaves STATUS_END, so requests stop until setNewData or
        // setOnLoadMoreListener resets the status.
        notifyItemChanged(getLoadMorePosition());
    }

    private int getLoadMoreViewCount() {
        // An empty list shows no load-more row, so no request is made until data is present.
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        return 1;
    }

    private int getLoadMorePosition() {
        // The footer row, when present, sits before the load-more row: 5 items and a footer put it
        // at 6, 5 items alone at 5.
        return mData.size() + getFooterLayoutCount();
    }

    private void autoLoadMore() {
        // Only STATUS_DEFAULT starts a request; setting STATUS_LOADING first keeps later binds of
        // the same row from asking again.
        if (mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
            return;
        }
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        final RequestLoadMoreListener listener = mRequestLoadMoreListener;
        if (mRecyclerView != null) {
            // Posting runs the request after the current bind rather than inside onBindViewHolder,
            // where notifying the adapter while RecyclerView computes a layout throws
            // IllegalStateException.
            mRecyclerView.post(listener::onLoadMoreRequested);
        } else {
            listener.onLoadMoreRequested();
        }
    }

    // ---------------------------------------------------------------- adapter

    @Override
    public int getItemCount() {
        // An empty view replaces everything else, footer and load-more rows included.
        if (getEmptyViewCount() == 1) {
            return 1;
        }
        return mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        if (position < mData.size()) {
            return getDefItemViewType(position);
        }
        // Past the items the footer row comes first when there are footers; any position after
        // that is the load-more row.
        if (position == mData.size() && getFooterLayoutCount() == 1) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        if (mMultiTypeDelegate != null) {
            return mMultiTypeDelegate.getDefItemViewType(mData, position);
        }
        // Without a delegate RecyclerView.Adapter returns 0, so every item shares mLayoutResId.
        return super.getItemViewType(position);
    }

    private static boolean isFixedViewType(int type) {
        return type == EMPTY_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        setContext(parent.getContext());
        K holder;
        switch (viewType) {
            case LOADING_VIEW:
                holder = createBaseViewHolder(mLayoutInflater.inflate(mLoadMoreView.getLayoutId(), parent, false));
                holder.itemView.setOnClickListener(v -> {
                    // A failed page is asked for again with a tap.
                    if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        // Resetting to STATUS_DEFAULT and rebinding makes onBindViewHolder run
                        // autoLoadMore, which sends the new request.
                        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(getLoadMorePosition());
                    }
                });
                break;
            case EMPTY_VIEW:
                // An empty layout given only by id is inflated here, now that a parent exists.
                if (mEmptyView == null && mEmptyLayoutResId != 0) {
                    setEmptyViewSilently(mLayoutInflater.inflate(mEmptyLayoutResId, parent, false));
                }
                // The one FrameLayout is reused by each new empty-row holder, so it is first
                // removed from any parent it still has; the footer layout below is handled the
                // same way.
                detach(mEmptyLayout);
                holder = createBaseViewHolder(mEmptyLayout);
                break;
            case FOOTER_VIEW:
                detach(mFooterLayout);
                holder = createBaseViewHolder(mFooterLayout);
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                bindItemClick(holder);
        }
        holder.setAdapter(this);
        return holder;
    }

    private void setEmptyViewSilently(View view) {
        mEmptyLayout = new FrameLayout(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Keeps the inflated view's width and height on the wrapper, or fills the list when the
        // view has none.
        mEmptyLayout.setLayoutParams(params == null
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new RecyclerView.LayoutParams(params.width, params.height));
        mEmptyLayout.addView(view);
        mEmptyView = view;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mLayoutResId;
        if (mMultiTypeDelegate != null) {
            // A delegate, when set, picks the layout for each view type in place of mLayoutResId.
            layoutId = mMultiTypeDelegate.getLayoutId(viewType);
        }
        return createBaseViewHolder(parent, layoutId);
    }

    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // The unchecked cast does not fail here; when K is a subclass of BaseViewHolder,
        // subclasses override this, since the object made here is only a BaseViewHolder.
        return (K) new BaseViewHolder(view);
    }

    private void bindItemClick(final K holder) {
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener == null) {
                return;
            }
            int position = holder.getAdapterPosition();
            // getAdapterPosition gives NO_POSITION while the row is being removed or the adapter
            // awaits a layout; such clicks are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Item rows come first, so the adapter position is also the index into getData().
            mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case LOADING_VIEW:
                mLoadMoreView.convert(holder);
                // convert draws the current status first, so autoLoadMore's switch to
                // STATUS_LOADING shows only after the next rebind.
                autoLoadMore();
                break;
            case EMPTY_VIEW:
            case FOOTER_VIEW:
                break;
            default:
                // Only positions below the list size get an item type, so getItem is in range
                // here.
                convert(holder, getItem(position));
        }
    }

    // ---------------------------------------------------------------- listener types

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
