package adapters;

import android.content.Context;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

/**
 * Base of the station grid adapter: the dynamic grid adapter under the names the app uses. It
 * holds its own copy of the items, so edits stay here until the caller copies them back.
 */
public abstract class ListAdapterBase extends BaseDynamicGridAdapter {

    protected ListAdapterBase(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
    }

    public Context getAdapterContext() {
        return getContext();
    }

    public void setItems(List<?> items) {
        set(items);
    }

    public void removeItem(Object item) {
        remove(item);
    }

    /**
     * Position 0 is the fixed logo / OK cell: it is never dragged, and nothing is dropped on it.
     */
    @Override
    public boolean canReorder(int position) {
        return position != 0;
    }
}
