// Stand-in for advrecyclerview's RecyclerViewDragDropManager (com.h6ah4i.android:advrecyclerview
// 0.9/0.10, not served by any registry): only the members the queue calls. The drag itself is done
// by recyclerview-v7's ItemTouchHelper.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Drags an item of the adapter given to createWrappedAdapter, which must be a DraggableItemAdapter.
 * While dragging the rows only move on screen, the wrapper showing at each position the item the
 * drag has put there; on the drop the adapter's onMoveItem is called once with the start and the
 * final position, as advrecyclerview does. A drag starts on a long press (the only mode here) where
 * the adapter's onCheckCanStartDrag allows it, and only while the RecyclerView holds the wrapper.
 */
@SuppressWarnings("unchecked")
public class RecyclerViewDragDropManager {

    /** The manager attached last. Attaching a new one to the same RecyclerView detaches it. */
    private static WeakReference<RecyclerViewDragDropManager> sAttached;

    private NinePatchDrawable mShadowDrawable;
    private final Rect mShadowPadding = new Rect();
    /**
     * Starts as false and, since setInitiateOnMove does nothing, no drag can start until
     * setInitiateOnLongPress(true) is called; the library instead starts a drag on a plain move by
     * default.
     */
    private boolean mInitiateOnLongPress;
    private RecyclerView mRecyclerView;
    private ItemTouchHelper mItemTouchHelper;
    private WrapperAdapter mWrapper;
    private int mTouchX;
    private int mTouchY;
    private int mFromPosition = RecyclerView.NO_POSITION;
    private int mToPosition = RecyclerView.NO_POSITION;

    /** Keeps the last touch-down point, which the long press that starts a drag is made at. */
    private final RecyclerView.OnItemTouchListener mTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mTouchX = (int) (e.getX() + 0.5f);
                mTouchY = (int) (e.getY() + 0.5f);
            }
            return false;
        }
    };

    private final ItemTouchHelper.Callback mCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return mInitiateOnLongPress;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            View itemView = holder.itemView;
            int x = mTouchX - (itemView.getLeft() + (int) (ViewCompat.getTranslationX(itemView) + 0.5f));
            int y = mTouchY - (itemView.getTop() + (int) (ViewCompat.getTranslationY(itemView) + 0.5f));
            boolean canDrag = getAdapter() != null
                    && getAdapter().onCheckCanStartDrag(holder, holder.getAdapterPosition(), x, y);
            // Only vertical drags are offered here, so in a horizontal list no item moves; the
            // library also drags along a horizontal layout.
            return makeMovementFlags(canDrag ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
            super.onSelectedChanged(holder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                mFromPosition = holder.getAdapterPosition();
                mToPosition = mFromPosition;
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                              RecyclerView.ViewHolder target) {
            int from = holder.getAdapterPosition();
            int to = target.getAdapterPosition();
            ItemDraggableRange range = getAdapter().onGetItemDraggableRange(holder, mFromPosition);
            if ((range != null && !range.checkInRange(to)) || !getAdapter().onCheckCanDrop(from, to)) {
                return false;
            }
            recyclerView.getAdapter().notifyItemMoved(from, to);
            mToPosition = to;
            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            super.clearView(recyclerView, holder);
            int from = mFromPosition;
            int to = mToPosition;
            mFromPosition = RecyclerView.NO_POSITION;
            mToPosition = RecyclerView.NO_POSITION;
            if (from != to) {
                // Put the rows back where the data still has them, let the adapter move its data
                // (it notifies the move itself), then rebind the rows in between.
                mWrapper.notifyItemMoved(to, from);
                getAdapter().onMoveItem(from, to);
                mWrapper.notifyItemRangeChanged(Math.min(from, to), Math.abs(to - from) + 1);
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (mShadowDrawable != null && isCurrentlyActive) {
                View v = holder.itemView;
                mShadowDrawable.setBounds(v.getLeft() - mShadowPadding.left + (int) dX,
                        v.getTop() - mShadowPadding.top + (int) dY,
                        v.getRight() + mShadowPadding.right + (int) dX,
                        v.getBottom() + mShadowPadding.bottom + (int) dY);
                mShadowDrawable.draw(c);
            }
            super.onChildDraw(c, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
        }
    };

    public void setDraggingItemShadowDrawable(NinePatchDrawable drawable) {
        mShadowDrawable = drawable;
        drawable.getPadding(mShadowPadding);
    }

    public void setInitiateOnLongPress(boolean initiateOnLongPress) {
        mInitiateOnLongPress = initiateOnLongPress;
    }

    /** Not supported: a drag never starts on a plain move here. */
    public void setInitiateOnMove(boolean initiateOnMove) {
    }

    /** The adapter to set on the RecyclerView instead of the given one. */
    public RecyclerView.Adapter createWrappedAdapter(RecyclerView.Adapter adapter) {
        mWrapper = new WrapperAdapter(adapter);
        return mWrapper;
    }

    /**
     * The library throws IllegalStateException when a RecyclerView is already set or the
     * RecyclerView does not hold the wrapped adapter; this stub attaches in any state, and
     * getAdapter stays null until the RecyclerView holds the wrapper, so no drag can start before
     * then.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        RecyclerViewDragDropManager previous = sAttached != null ? sAttached.get() : null;
        if (previous != null && previous.mRecyclerView == recyclerView) {
            previous.mItemTouchHelper.attachToRecyclerView(null);
            recyclerView.removeOnItemTouchListener(previous.mTouchListener);
        }
        sAttached = new WeakReference<>(this);
        mRecyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(mTouchListener);
        mItemTouchHelper = new ItemTouchHelper(mCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /** The wrapped adapter, or null when the RecyclerView no longer holds the wrapper. */
    private DraggableItemAdapter<RecyclerView.ViewHolder> getAdapter() {
        return mWrapper != null && mRecyclerView.getAdapter() == mWrapper
                ? (DraggableItemAdapter<RecyclerView.ViewHolder>) mWrapper.mAdapter : null;
    }

    /**
     * Hands every call to the adapter, with positions mapped while a row is dragged: the dragged
     * item shows at mToPosition and the rows it passed shift by one, so item ids stay consistent
     * although the adapter's data moves only on the drop. The adapter's notifications pass through.
     */
    private class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Only creation, binding, the count, item ids and view types reach this adapter; callbacks
         * such as onViewRecycled or onViewAttachedToWindow end at the wrapper, whereas the
         * library's wrapper forwards them to the wrapped adapter.
         */
        final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

        WrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            mAdapter = adapter;
            setHasStableIds(adapter.hasStableIds());
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyItemMoved(from, to);
                }
            });
        }

        private int map(int position) {
            if (mFromPosition == RecyclerView.NO_POSITION) {
                return position;
            }
            if (position == mToPosition) {
                return mFromPosition;
            }
            if (mFromPosition < mToPosition && position >= mFromPosition && position < mToPosition) {
                return position + 1;
            }
            if (mFromPosition > mToPosition && position > mToPosition && position <= mFromPosition) {
                return position - 1;
            }
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            mAdapter.onBindViewHolder(holder, map(position));
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount();
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(map(position));
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(map(position));
        }
    }
}
