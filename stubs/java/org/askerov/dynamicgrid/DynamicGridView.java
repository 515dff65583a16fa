// Stand-in for the DynamicGrid library (org.askerov.dynamicgrid, not served): DynamicGridView, a
// GridView with an edit mode in which the touched cell is dragged and reorders the adapter's items.
// Only the members the app calls.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

public class DynamicGridView extends GridView {

    /**
     * Drag listener: onDragPositionsChanged(old, new) when the dragged cell moves to another
     * position, onDragStarted(position) when a drag starts.
     */
    public interface OnDragListener {
        void onDragPositionsChanged(int oldPosition, int newPosition);

        void onDragStarted(int position);
    }

    private boolean editMode = false;
    private int dragPosition = INVALID_POSITION;
    private OnDragListener dragListener;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    /** Starts edit mode: a touched cell is picked up and dragged. */
    public void startEditMode() {
        editMode = true;
    }

    /** Stops edit mode, dropping any dragged cell where it is. */
    public void stopEditMode() {
        editMode = false;
        endDrag();
    }

    /** Whether edit mode is on. */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The cells do not wobble in this replacement; it redraws them, e.g. once the grid has settled
     * after edit mode starts.
     */
    public void startWobbleAnimation() {
        invalidateViews();
    }

    /**
     * In edit mode a press on a reorderable cell starts a drag; moving over another cell moves the
     * dragged item there. Taps in edit mode do not click items. Other touches scroll as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!editMode) {
            return super.onTouchEvent(ev);
        }
        BaseDynamicGridAdapter adapter = dynamicAdapter();
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (adapter != null && position != INVALID_POSITION && adapter.canReorder(position)) {
                    dragPosition = position;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    markDragged();
                    if (dragListener != null) {
                        dragListener.onDragStarted(position);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION) {
                    if (adapter != null && position != INVALID_POSITION && position != dragPosition
                            && adapter.canReorder(position)) {
                        int oldPosition = dragPosition;
                        adapter.reorderItems(oldPosition, position);
                        dragPosition = position;
                        if (dragListener != null) {
                            dragListener.onDragPositionsChanged(oldPosition, position);
                        }
                        post(this::markDragged);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragPosition != INVALID_POSITION) {
                    endDrag();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        return !editMode && super.performItemClick(view, position, id);
    }

    private BaseDynamicGridAdapter dynamicAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof BaseDynamicGridAdapter ? (BaseDynamicGridAdapter) adapter : null;
    }

    /** Dims the dragged cell so it shows which one is held. */
    private void markDragged() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == dragPosition ? 0.5f : 1f);
        }
    }

    private void endDrag() {
        dragPosition = INVALID_POSITION;
        markDragged();
    }
}
