/*
 * Feeds the search-history list of a ListView, one row per SearchRecord showing its keyword with a
 * close icon. Tapping the icon reports the row position to OnSearchClearListener, which is
 * expected to remove that record.
 */
package cc.norsavio.mobile.excel.app.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Listener.OnSearchClearListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.SearchRecord;

import com.longtu.base.util.StringUtils;

import java.util.List;

public class SearchRecordAdapter extends BaseAdapter {
    private List<SearchRecord> listSearchRecords;
    private OnSearchClearListener onSearchClearListener;

    public SearchRecordAdapter(List<SearchRecord> listSearchRecords, OnSearchClearListener onSearchClearListener){
        this.listSearchRecords = listSearchRecords;
        this.onSearchClearListener = onSearchClearListener;
    }
    @Override
    public int getCount() {
        return listSearchRecords.size();
    }

    /**
     * Returns the position itself, not the SearchRecord.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the view-holder pattern: a new row stores its RecordView in the view tag, and
        // recycled rows take it back from the tag.
        RecordView singleView = null;
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item,null);
            singleView = new RecordView();
            singleView.ivClose = convertView.findViewById(R.id.ivClose);
            singleView.tvHistory = convertView.findViewById(R.id.tvHistory);
            convertView.setTag(singleView);
        }else {
            singleView = (RecordView) convertView.getTag();
        }
        //历史搜索
        if (!StringUtils.isEmpty(listSearchRecords.get(position).getKeyWord())){
            singleView.tvHistory.setText(listSearchRecords.get(position).getKeyWord());
        }
        // A new listener is attached on every call so that it captures the position this row is
        // showing now.
        singleView.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSearchClearListener != null){
                    onSearchClearListener.onClear(position);
                }
            }
        });
        return convertView;
    }

    class RecordView{
        TextView tvHistory;
        ImageView ivClose;
    }
}
