/*
 * Shows sheet names as a selectable strip in a RecyclerView. selectPos marks the current sheet,
 * which gets a highlight background and a text color parsed from the color string passed in.
 * Dividers are hidden on the selected row, on the row before it and on the last row. Taps and long
 * presses go to OnRecyclerViewItemClickListener, which receives the position stored in the row
 * tag.
 */
package cc.norsavio.mobile.excel.app.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.Listener.OnRecyclerViewItemClickListener;
import cc.norsavio.mobile.excel.app.R;

import com.telririx.bklib.utils.StringUtils;

import java.util.List;

public class SheetAdapter extends RecyclerView.Adapter<SheetAdapter.SheetViewholder> implements View.OnClickListener ,View.OnLongClickListener{

    public class SheetViewholder extends RecyclerView.ViewHolder{
        private TextView tvSheetText;
        private View itemView,viewLine;
        private RelativeLayout rlSheetItem;

        public SheetViewholder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvSheetText = itemView.findViewById(R.id.tvSheetText);
            rlSheetItem = itemView.findViewById(R.id.rlSheetItem);
            viewLine = itemView.findViewById(R.id.viewLine);
        }
    }

    private OnRecyclerViewItemClickListener onItemClickListener = null;
    private Context context;
    private List<String> listSheets;
    private String sheetColor;
    /**
     * The index of the highlighted sheet, 0 by default; change it through setSelectPos.
     */
    private int selectPos = 0;

    public SheetAdapter(List<String> listSheets, Context context,String currentColor, OnRecyclerViewItemClickListener onItemClickListener){
        this.listSheets = listSheets;
        this.context = context;
        this.sheetColor = currentColor;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Rebinds every row, because the divider and highlight of both the old and the new selection
     * change.
     */
    public void setSelectPos(int selectPos){
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SheetAdapter.SheetViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sheet_item,parent,false);
        return new SheetViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SheetAdapter.SheetViewholder holder, int position) {
        // Defaults are restored first because holders are recycled; the checks below then override
        // them.
        holder.tvSheetText.setBackgroundColor(ContextCompat.getColor(context,R.color.color_transparent));
        holder.tvSheetText.setTextColor(ContextCompat.getColor(context,R.color.color363636));
        holder.viewLine.setVisibility(View.VISIBLE);
        // With selectPos 2, rows 1 and 2 both lose their divider, so no line touches the
        // highlighted tab.
        if (position == (selectPos-1)){
            holder.viewLine.setVisibility(View.GONE);
        }
        if (position == selectPos ){
            holder.viewLine.setVisibility(View.GONE);
            holder.tvSheetText.setBackgroundColor(ContextCompat.getColor(context,R.color.colorbar));
            // Color.parseColor throws IllegalArgumentException if sheetColor is not a parseable
            // color string.
            holder.tvSheetText.setTextColor(Color.parseColor(sheetColor));
        }
        if (position == listSheets.size() -1){
            holder.viewLine.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(listSheets.get(position))){
            holder.tvSheetText.setText(listSheets.get(position));
        }
        holder.rlSheetItem.setTag(position);
        holder.rlSheetItem.setOnClickListener(this);
        holder.rlSheetItem.setOnLongClickListener(this);
    }

    @Override
    public int getItemCount() {
        return listSheets.size();
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener == null){
            return;
        }
        if (v.getId() == R.id.rlSheetItem){
            onItemClickListener.OnItemClick(v,(int) v.getTag());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onItemClickListener == null){
            return true;
        }
        if (v.getId() == R.id.rlSheetItem){
            onItemClickListener.OnItemLongClick(v, (int) v.getTag());
        }
        return true;
    }
}
