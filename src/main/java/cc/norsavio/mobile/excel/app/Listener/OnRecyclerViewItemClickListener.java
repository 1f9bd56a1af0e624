/*
 * Click and long-click callbacks, each given the view and its position.
 */
package cc.norsavio.mobile.excel.app.Listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
    void OnItemClick(View view, int position);
    void OnItemLongClick(View view, int position);
}
