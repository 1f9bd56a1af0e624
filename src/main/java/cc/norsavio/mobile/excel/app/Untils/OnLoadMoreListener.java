package cc.norsavio.mobile.excel.app.Untils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports each scroll down with the item count and the last visible position; the subclass
 * decides whether to load the next page.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only downward scrolls report, and only with a LinearLayoutManager or a subclass such as
        // GridLayoutManager. Other managers never trigger loading.
        if (dy > 0 && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            onLoading(manager.getItemCount(), manager.findLastVisibleItemPosition());
        }
    }

    /**
     * lastItem is RecyclerView.NO_POSITION (-1) when no item is visible.
     */
    protected abstract void onLoading(int countItem, int lastItem);
}
