/*
 * Declares one callback that receives the clicked view and its list position.
 */
package cc.norsavio.mobile.excel.app.Listener;

import android.view.View;

public interface FileItemCollectListener {
    void onFileItemClickCollect(View view, int position);
}
