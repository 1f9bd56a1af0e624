/*
 * Lists Docs grouped by how recently they were updated: today, yesterday, within a week, within a
 * month or earlier. An optional Banner header can sit at adapter position 0. The constructor
 * computes the group boundaries once through initStamp. onBindViewHolder then removes the header
 * offset, picks the row's group label and shows that label only when the previous doc belongs to a
 * newer group. This gives one label per group when listDocs is ordered newest first. Taps on the
 * collect button, the more button or the row go to three separate listeners, each given the
 * header-free index into listDocs.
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

import cc.norsavio.mobile.excel.app.Listener.FileItemCollectListener;
import cc.norsavio.mobile.excel.app.Listener.FileItemMoreListener;
import cc.norsavio.mobile.excel.app.Listener.OnRecyclerViewItemClickListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Sqlite.Docs;
import cc.norsavio.mobile.excel.app.Untils.FormatUtils;

import com.longtu.base.util.StringUtils;
import com.youth.banner.Banner;

import java.util.List;

public class FileItemAdapter extends RecyclerView.Adapter<FileItemAdapter.FileViewholder>
        implements View.OnClickListener {
    //Item view的布局默认为文件的，头部为文档轮播图
    private static final int NONE = 0;
    /**
     * View type for the banner row; NONE marks ordinary document rows.
     */
    public final static int HEADER = 1;

    private Context context;
    private List<Docs> listDocs;
    private OnRecyclerViewItemClickListener onItemClickListener = null;
    private FileItemMoreListener fileItemMoreListener;
    private FileItemCollectListener fileItemCollectListener;

    //时间戳
    private long todayStamp;
    /**
     * Group boundaries in seconds, set only by initStamp at construction, so they reflect the day
     * the adapter was created.
     */
    private long yesterdayStamp;
    private long weekStamp;
    private long monthStamp;

    //是否添加头部
    private Boolean isHeader = false;
    //头部的banner
    private List<String> bannerLists;

    /**
     * Replaces the banner list, but refreshes only when the header flag flips, since that changes
     * the item count and shifts every position by one.
     */
    public void setBannerLists(List<String> lists, boolean isHeader) {
        bannerLists = lists;

        if(this.isHeader != isHeader) {
            this.isHeader = isHeader;
            notifyDataSetChanged();
        }
    }

    public FileItemAdapter(List<Docs> listDocs, Context context, OnRecyclerViewItemClickListener listener,
                           FileItemMoreListener fileItemMoreListener,
                           FileItemCollectListener fileItemCollectListener,
                           List<String> bannerLists,
                           boolean isHeader) {
        this.listDocs = listDocs;
        this.context = context;
        this.onItemClickListener = listener;
        this.fileItemMoreListener = fileItemMoreListener;
        this.fileItemCollectListener = fileItemCollectListener;
        this.bannerLists = bannerLists;
        this.isHeader = isHeader;

        initStamp();
    }

    /**
     * For now, and for 1, 7 and 31 days earlier, the moment is formatted with
     * FormatUtils.dateformat, parsed back with FormatUtils.dayToStamp, and divided by 1000 so it
     * compares with the seconds-based update times.
     */
    private void initStamp() {
        long currentTime = System.currentTimeMillis();
        String nowtoday=FormatUtils.dateformat.format(currentTime);
        todayStamp = FormatUtils.dayToStamp(nowtoday);
        todayStamp /= 1000;
        String yesterday=FormatUtils.dateformat.format(currentTime+-1*24*3600*1000);
        yesterdayStamp = FormatUtils.dayToStamp(yesterday);
        yesterdayStamp /= 1000;
        String week=FormatUtils.dateformat.format(currentTime+-7*24*3600*1000);
        weekStamp = FormatUtils.dayToStamp(week);
        weekStamp /= 1000;
        // 31 days is 2678400000 ms, above the int maximum of 2147483647, so the L forces long
        // arithmetic; the 1-day and 7-day offsets (-86400000 and -604800000) still fit in int.
        String month=FormatUtils.dateformat.format(currentTime+-31L*24*3600*1000);
        monthStamp = FormatUtils.dayToStamp(month);
        monthStamp /= 1000;
    }

    @Override
    public void onClick(View v) {
        // The three clickable views share this one listener and are told apart by view id; each
        // carries the same position tag.
        if(v.getId() == R.id.ibtnCollect) {
            if(fileItemCollectListener == null) return;
            fileItemCollectListener.onFileItemClickCollect(v, (int)v.getTag());
        } else if(v.getId() == R.id.ibtnMore) {
            //点击了···按钮
            if(fileItemMoreListener == null) return;
            fileItemMoreListener.onFileItemClickMore(v, (int)(v.getTag()));
        } else if(v.getId() == R.id.rlDocItem) {
            //点击了文档
            if(onItemClickListener == null) return;
            onItemClickListener.OnItemClick(v, (int)(v.getTag()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, and only while isHeader is set.
        return isHeader && position == 0 ? HEADER : NONE;
    }

    @Override
    public FileViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header is a Banner built in code rather than inflated, so its holder's view lookups
        // are not used; onBindViewHolder returns before touching them for that row.
        View view = viewType == HEADER ? new Banner(parent.getContext())
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_layout, parent, false);
        // The view type is also kept as the view's tag.
        view.setTag(viewType);
        return new FileViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewholder holder, int position) {
        //去除头部偏移
        position -= isHeader ? 1 : 0;
        // The header row is the banner and holds no doc.
        if(position < 0) return;
        // position is now an index into listDocs; e.g. with a header, adapter position 3 reads
        // listDocs.get(2).
        Docs doc = listDocs.get(position);
        holder.tvCycleTime.setVisibility(View.GONE);
        holder.viewLine.setVisibility(View.VISIBLE);
        // The default is later than any past update time, so a "today" doc shows its label only as
        // the first row. Each older group instead compares against the start of the next newer
        // group.
        long currentTimes = System.currentTimeMillis()/1000 + 1000;
        if(doc != null) {
            // Only types 1 and 2 set an icon; any other type keeps the layout's or the recycled
            // view's icon.
            if(doc.getType() == 1 ||
                    doc.getType() == 2
            ) {
                holder.ivIcon.setImageResource(R.mipmap.icon_form_file);
            }

            //时间
            if(doc.getUpdateTime() >= todayStamp) {
                holder.tvCycleTime.setText("今天");
            } else if(doc.getUpdateTime() >= yesterdayStamp) {
                holder.tvCycleTime.setText("昨天");
                currentTimes = todayStamp;
            } else if(doc.getUpdateTime() >= weekStamp) {
                holder.tvCycleTime.setText("一周内");
                currentTimes = yesterdayStamp;
            } else if(doc.getUpdateTime() >= monthStamp) {
                holder.tvCycleTime.setText("一月内");
                currentTimes = weekStamp;
            } else {
                holder.tvCycleTime.setText("更早");
                currentTimes = monthStamp;
            }

            // The first doc always shows its group label and hides the divider above it.
            if(position == 0) {
                holder.tvCycleTime.setVisibility(View.VISIBLE);
                holder.viewLine.setVisibility(View.GONE);
            } else {
                Docs lastDoc = listDocs.get(position - 1);
                // A previous doc at or after the current group's upper bound belongs to a newer
                // group, so this row opens a new group. Example: previous doc from today and this
                // one from yesterday (bound todayStamp), so "昨天" is shown.
                if(lastDoc.getUpdateTime() >= currentTimes) {
                    holder.tvCycleTime.setVisibility(View.VISIBLE);
                    holder.viewLine.setVisibility(View.GONE);
                }
            }
            if(!StringUtils.isEmpty(doc.getTitle())) {
                holder.tvDocName.setText(doc.getTitle());
            } else {
                holder.tvDocName.setText("");
            }

            // 0 means not collected (gray icon); any other value shows the orange icon.
            if(doc.getIsCollect() == 0) {
                holder.ibtnCollect.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_collect_gray, null));
            } else {
                holder.ibtnCollect.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_collect_orange, null));
            }

            //getUpdateTime
            try {
                // Seconds are scaled to milliseconds for formatting; a failure is swallowed and
                // leaves the previous text.
                holder.tvDocInfo.setText(FormatUtils.xdateformat.format(doc.getUpdateTime() * 1000));
            } catch (Exception e) {

            }
        }

        // Tags hold the header-free index, so listeners can index listDocs directly without
        // subtracting the header.
        holder.ibtnMore.setTag(position);
        holder.rlDocItem.setTag(position);
        holder.ibtnCollect.setTag(position);

        holder.ibtnMore.setOnClickListener(this);
        holder.ibtnCollect.setOnClickListener(this);
        holder.rlDocItem.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // One extra item for the banner when the header is on.
        return isHeader ? listDocs.size() + 1 : listDocs.size();
    }

    //子选项Holder
    public class FileViewholder extends RecyclerView.ViewHolder{
        private View itemView;
        private View viewLine;
        private ImageView ivIcon;
        private ImageButton ibtnMore;
        private ImageButton ibtnCollect;
        private TextView tvCycleTime;
        private TextView tvDocName;
        private TextView tvDocInfo;
        private RelativeLayout rlDocItem;
        private Banner bannerExercises;

        public FileViewholder(@NonNull View itemView) {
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
