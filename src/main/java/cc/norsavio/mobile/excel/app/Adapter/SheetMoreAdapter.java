/*
 * Lists sheet names in a ListView and shows the name at selectPos in the activated color, with the
 * other names in the default text color. The selection is fixed when the adapter is built.
 */
package cc.norsavio.mobile.excel.app.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.norsavio.mobile.excel.app.R;

import java.util.List;

public class SheetMoreAdapter extends BaseAdapter {
    private List<String> listSheets;
    private int selectPos;


    public SheetMoreAdapter(List<String> listSheets, int selectPos) {
        this.listSheets = listSheets;
        this.selectPos = selectPos;
    }

    @Override
    public int getCount() {
        return listSheets.size();
    }

    /**
     * Returns the position, not the sheet name.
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SheetItemView singleView = null;
        // New rows keep their SheetItemView in the view tag, and recycled rows reuse it.
        if (view == null){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sheetmoreitem,null);
            singleView = new SheetItemView();
            singleView.rlSheet = view.findViewById(R.id.rlSheet);
            singleView.ivMore = view.findViewById(R.id.ivMore);
            singleView.tvSheetName = view.findViewById(R.id.tvSheetName);
            singleView.viewLine = view.findViewById(R.id.viewLine);
            view.setTag(singleView);
        }else {
            singleView = (SheetItemView) view.getTag();
        }
        // The color is reset before the selection check because a recycled row may have been the
        // selected one.
        singleView.tvSheetName.setTextColor(ContextCompat.getColor(viewGroup.getContext(),R.color.color363636));
        if (position == selectPos){
            singleView.tvSheetName.setTextColor(ContextCompat.getColor(viewGroup.getContext(),R.color.color_control_activated));
        }
        singleView.tvSheetName.setText(listSheets.get(position));
        return view;
    }

    class SheetItemView{
        TextView tvSheetName;
        ImageView ivMore;
        RelativeLayout rlSheet;
        View viewLine;
    }
}
