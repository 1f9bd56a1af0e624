/*
 * Two callbacks report a list position, and one of them also passes the clicked view.
 */
package cc.norsavio.mobile.excel.app.Listener;

import android.view.View;

public interface FileItemMoreListener {
    void onFileItemClickMore(View view, int position);
    void onFileItemBannerItem(int position);
}
