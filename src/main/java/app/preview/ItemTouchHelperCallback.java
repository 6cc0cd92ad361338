package app.preview;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Fades items while they are swiped and restores them when the gesture ends.
 */
public final class ItemTouchHelperCallback extends ItemTouchHelper.Callback
{
    public final ItemTouchAdapter mAdapter;

    public ItemTouchHelperCallback(ItemTouchAdapter adapter)
    {
        super();
        mAdapter = adapter;
    }

    // Restores the item view when the interaction with it is over
    @Override
    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);

        final View itemView = viewHolder.itemView;
        // Swiping lowers alpha in onChildDraw, so without this reset a reused item view would stay faded.
        itemView.setAlpha(1.0f);

        if (viewHolder instanceof ItemTouchViewHolder)
        {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }

    // Movement flags: drag in all four directions in a grid,
    // otherwise drag up/down and swipe start/end
    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder)
    {
        return recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? 983055
                : 208947;
    }

    // While swiping, the item view fades out as it moves sideways
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        // Action state 1 is a swipe; drags and idle states keep the default drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            // Example: dX of 270 on a 1080-wide view gives alpha 0.75; a full width gives 0.
            final float alpha = 1f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    // A drag over another item moves it there in the adapter
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
    {
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    // A finished swipe removes the item
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    // Marks the item as a drag or swipe begins
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder)
        {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
