/*
 * Shows a list of DocSelectBean rows in a RecyclerView, where each row is either a document (file
 * icon, title and formatted update time) or a folder (name plus an arrow). onBindViewHolder first
 * hides every optional view, then shows only the ones the row's kind needs. It also stores the
 * row's adapter position as the tag of rlDocItem. onClick and onLongClick read that tag back and
 * pass it to the OnRecyclerViewItemClickListener. The list is held by reference, so the caller's
 * later changes to it are what get bound.
 */
package cc.norsavio.mobile.excel.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.Listener.OnRecyclerViewItemClickListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Untils.FormatUtils;
import cc.norsavio.mobile.excel.app.View.DocSelectBean;

import com.longtu.base.util.StringUtils;

import java.util.List;

public class DocSelectAdapter extends RecyclerView.Adapter<DocSelectAdapter.DocViewholder>
        implements View.OnClickListener, View.OnLongClickListener {
    private Context context;
    private List<DocSelectBean> listDocs;
    private OnRecyclerViewItemClickListener onItemClickListener = null;

    /**
     * The listener may be null; clicks and long clicks are then ignored.
     */
    public DocSelectAdapter(List<DocSelectBean> listDocs, Context context, OnRecyclerViewItemClickListener listener) {
        this.listDocs = listDocs;
        this.context = context;
        this.onItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        //返回数据
        if(v.getId() == R.id.rlDocItem) {
            if(onItemClickListener == null) return;
            // The tag is the Integer position stored in onBindViewHolder; the cast unboxes it back
            // to the index into listDocs.
            onItemClickListener.OnItemClick(v, (int)(v.getTag()));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Every path returns true, so the long press is consumed and Android does not also deliver
        // a normal click for it, even when no listener is set.
        if (onItemClickListener == null) return true;
        if (v.getId() == R.id.rlDocItem) {
            onItemClickListener.OnItemLongClick(v, (int)(v.getTag()));
        }
        return true;
    }

    @Override
    public DocViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_select_item, parent, false);
        return new DocViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DocViewholder holder, int position) {
        // Holders are recycled, so each bind starts from a known state; otherwise an arrow or date
        // shown for an earlier row would stay visible on the row now bound here.
        holder.viewLine.setVisibility(View.VISIBLE);
        holder.ivIcon.setVisibility(View.GONE);
        holder.tvDocName.setVisibility(View.GONE);
        holder.tvDocInfo.setVisibility(View.GONE);
        holder.ivArrow.setVisibility(View.GONE);

        // A row without a doc is a folder: its name and the arrow into it.
        Docs doc = listDocs.get(position).getDoc();
        if(doc != null) {
            holder.ivIcon.setVisibility(View.VISIBLE);
            holder.tvDocName.setVisibility(View.VISIBLE);
            holder.tvDocInfo.setVisibility(View.VISIBLE);

            holder.ivIcon.setImageResource(R.mipmap.icon_form_file);
            // An empty title still sets text, so a recycled row does not keep the previous
            // document's name.
            if(!StringUtils.isEmpty(doc.getTitle())) {
                holder.tvDocName.setText(doc.getTitle());
            } else {
                holder.tvDocName.setText("");
            }

            try {
                // The update time is treated as seconds and scaled to milliseconds for the
                // formatter, e.g. 1700000000 becomes 1700000000000; any exception is swallowed,
                // leaving tvDocInfo with whatever text it already had.
                holder.tvDocInfo.setText(FormatUtils.xdateformat.format(doc.getUpdateTime() * 1000));
            } catch (Exception e) {

            }
        } else if(listDocs.get(position).getFolder() != null) {
            holder.tvDocName.setVisibility(View.VISIBLE);
            holder.tvDocName.setText(listDocs.get(position).getFolder().getName());
            holder.ivArrow.setVisibility(View.VISIBLE);
        }

        // The last row hides its divider so the list does not end with a separator line.
        if(position == listDocs.size()-1) {
            holder.viewLine.setVisibility(View.GONE);
        }

        // The tag and the listeners are refreshed on every bind, so a recycled view always reports
        // its current position.
        holder.rlDocItem.setTag(position);
        holder.rlDocItem.setOnClickListener(this);
        holder.rlDocItem.setOnLongClickListener(this);
    }

    @Override
    public int getItemCount() {
        return listDocs.size();
    }

    //子选项Holder
    public class DocViewholder extends RecyclerView.ViewHolder{
        private View itemView;
        private View viewLine;
        private ImageView ivIcon;
        private TextView tvDocName;
        private TextView tvDocInfo;
        private RelativeLayout rlDocItem;
        private ImageView ivArrow;

        public DocViewholder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;

            viewLine = itemView.findViewById(R.id.viewLine);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvDocName = itemView.findViewById(R.id.tvDocName);
            tvDocInfo = itemView.findViewById(R.id.tvDocInfo);
            rlDocItem = itemView.findViewById(R.id.rlDocItem);
            ivArrow = itemView.findViewById(R.id.ivArrow);
        }
    }
}
