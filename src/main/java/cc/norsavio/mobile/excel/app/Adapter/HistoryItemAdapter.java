/*
 * Lists HistoryDocs in a RecyclerView using the shared file item layout, with the group-time label
 * and collect button hidden. Each row shows its title and formatted creation time. The
 * constructor's type sets one icon for every row. Each bind tags the row and its more button with
 * the position, and onClick sends that position to the row listener or the more listener by view
 * id.
 */
package cc.norsavio.mobile.excel.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.Listener.FileItemMoreListener;
import cc.norsavio.mobile.excel.app.Listener.OnRecyclerViewItemClickListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.HistoryDocs;
import cc.norsavio.mobile.excel.app.Untils.FormatUtils;

import com.longtu.base.util.StringUtils;

import java.util.List;

public class HistoryItemAdapter extends RecyclerView.Adapter<HistoryItemAdapter.HistoryViewholder>
        implements View.OnClickListener {
    private Context context;
    private List<HistoryDocs> listDocs;
    private OnRecyclerViewItemClickListener onItemClickListener = null;
    private FileItemMoreListener fileItemMoreListener;
    /**
     * One type for the whole list; 1 or 2 switches every row to icon_file_item.
     */
    private int type;

    public HistoryItemAdapter(List<HistoryDocs> listDocs, int type,
                           Context context, OnRecyclerViewItemClickListener listener,
                           FileItemMoreListener fileItemMoreListener) {
        this.listDocs = listDocs;
        this.type = type;
        this.context = context;
        this.onItemClickListener = listener;
        this.fileItemMoreListener = fileItemMoreListener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rlDocItem) {
            if(onItemClickListener == null) return;
            onItemClickListener.OnItemClick(v, (int)(v.getTag()));
        } else if(v.getId() == R.id.ibtnMore) {
            //点击了···按钮
            if(fileItemMoreListener == null) return;
            fileItemMoreListener.onFileItemClickMore(v, (int)(v.getTag()));
        }
    }

    @Override
    public HistoryViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_layout, parent, false);
        return new HistoryViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewholder holder, int position) {
        HistoryDocs doc = listDocs.get(position);
        // The layout's group label and collect button are not used here, so both are hidden on
        // every bind, along with restoring the divider a recycled last row may have hidden.
        holder.tvCycleTime.setVisibility(View.GONE);
        holder.ibtnCollect.setVisibility(View.GONE);
        holder.viewLine.setVisibility(View.VISIBLE);

        // The last row hides its divider.
        if(position == listDocs.size() - 1) {
            holder.viewLine.setVisibility(View.GONE);
        }

        if(doc != null) {
            // Any other type leaves the icon from the layout or the recycled view.
            if(type == 1 ||
                type == 2
            ) {
                holder.ivIcon.setImageResource(R.mipmap.icon_file_item);
            }

            if(!StringUtils.isEmpty(doc.getTitle())) {
                holder.tvDocName.setText(doc.getTitle());
            } else {
                holder.tvDocName.setText("");
            }

            try {
                // Creation time is treated as seconds and scaled to milliseconds; an exception is
                // swallowed and leaves the earlier text in place.
                holder.tvDocInfo.setText(FormatUtils.xdateformat.format(doc.getCreateTime() * 1000));
            } catch (Exception e) {

            }
        }

        // Both tags hold the list index read back in onClick; the row and the more button share
        // this one listener.
        holder.ibtnMore.setTag(position);
        holder.rlDocItem.setTag(position);

        holder.ibtnMore.setOnClickListener(this);
        holder.rlDocItem.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return listDocs.size();
    }

    //子选项Holder
    public class HistoryViewholder extends RecyclerView.ViewHolder{
        private View itemView;
        private View viewLine;
        private ImageView ivIcon;
        private ImageButton ibtnMore;
        /**
         * Held only so onBindViewHolder can hide the collect button that the shared layout
         * contains.
         */
        private ImageButton ibtnCollect;
        private TextView tvCycleTime;
        private TextView tvDocName;
        private TextView tvDocInfo;
        private RelativeLayout rlDocItem;

        public HistoryViewholder(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;

            viewLine = itemView.findViewById(R.id.viewLine);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            ibtnMore = itemView.findViewById(R.id.ibtnMore);
            ibtnCollect = itemView.findViewById(R.id.ibtnCollect);
            tvCycleTime = itemView.findViewById(R.id.tvCycleTime);
            tvDocName = itemView.findViewById(R.id.tvDocName);
            tvDocInfo = itemView.findViewById(R.id.tvDocInfo);
            rlDocItem = itemView.findViewById(R.id.rlDocItem);
        }
    }
}
