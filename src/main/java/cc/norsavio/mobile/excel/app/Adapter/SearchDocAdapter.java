/*
 * Binds document search results to a RecyclerView, one row per SearchResultBean, and highlights
 * the search keyword in each title and description. The keyword is uppercased once in the
 * constructor, and each row's title and description are uppercased before matching, so the match
 * ignores case. Each bind stores the row position as a tag on the row and on its "more" button.
 * The single onClick reads that tag back and routes the tap to the item-click listener or the more
 * listener. When there is no keyword, or the description is empty, rows show the text as it is or
 * a formatted update time.
 */
package cc.norsavio.mobile.excel.app.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.Listener.FileItemMoreListener;
import cc.norsavio.mobile.excel.app.Listener.OnRecyclerViewItemClickListener;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Untils.FormatUtils;

import com.longtu.base.util.StringUtils;
import com.telririx.bklib.bean.SearchResultBean;

import java.util.List;

public class SearchDocAdapter extends RecyclerView.Adapter<SearchDocAdapter.SearchResultholder> implements View.OnClickListener {

    private Context context;
    private List<SearchResultBean> listDocs;
    private OnRecyclerViewItemClickListener onItemClickListener = null;
    private FileItemMoreListener onMoreListener;
    private String keyWord;

    public class SearchResultholder extends RecyclerView.ViewHolder{
        private TextView tvDocName,tvDocInfo,tvCycleTime;
        private View itemView,viewLine;
        private ImageView ivIcon;
        private ImageButton ibtnCollect,ibtnMore;
        private RelativeLayout rlDocItem;

        public SearchResultholder(View itemView) {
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

    /**
     * An empty keyword leaves keyWord null, and onBindViewHolder then skips highlighting.
     */
    public SearchDocAdapter(List<SearchResultBean> listDocs, Context context, OnRecyclerViewItemClickListener onItemClickListener,FileItemMoreListener onMoreItemClickListener,String keyWord){
        this.listDocs = listDocs;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.onMoreListener = onMoreItemClickListener;
        if (!StringUtils.isEmpty(keyWord)){
            this.keyWord = keyWord.toUpperCase();
        }
    }

    @NonNull
    @Override
    public SearchDocAdapter.SearchResultholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_item_layout,parent,false);

        return new SearchDocAdapter.SearchResultholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchDocAdapter.SearchResultholder holder, int position) {

        SearchResultBean resultBean = listDocs.get(position);
        // Holders are recycled, so the cycle-time label and divider are set again on every bind;
        // only the last row hides its divider.
        holder.tvCycleTime.setVisibility(View.GONE);
        holder.viewLine.setVisibility(View.VISIBLE);
        if (position == listDocs.size()-1){
            holder.viewLine.setVisibility(View.GONE);
        }
        if (resultBean != null){
            holder.ivIcon.setImageResource(R.mipmap.icon_file_item);
            //标题设置
            if (!StringUtils.isEmpty(resultBean.getTitle())){
                if (!StringUtils.isEmpty(keyWord)){
                    holder.tvDocName.setText(getTitleSpannable(resultBean.getTitle()));
                }else {
                    holder.tvDocName.setText(resultBean.getTitle());
                }

            }else {
                holder.tvDocName.setText("");
            }
            // The description is highlighted only when the keyword is non-empty, and then only a
            // short window around the first match is shown (see getInfoSpannable).
            if (!StringUtils.isEmpty(resultBean.getDescribe())){
                if (!StringUtils.isEmpty(keyWord)){
                    holder.tvDocInfo.setText(getInfoSpannable(resultBean.getDescribe()));
                }else {
                    holder.tvDocInfo.setText(resultBean.getDescribe());
                }
            }else {
                // Without a description the update time is multiplied by 1000L, in long
                // arithmetic, before formatting; any formatting exception is caught and ignored.
                try {
                    holder.tvDocInfo.setText(FormatUtils.xdateformat.format(resultBean.getUpdateTime()*1000L));
                }catch (Exception e){

                }

            }
        }
        holder.ibtnCollect.setVisibility(View.GONE);
        // The position tags are read back in onClick to tell the listeners which row was tapped.
        holder.ibtnMore.setTag(position);
        holder.rlDocItem.setTag(position);
        holder.ibtnMore.setOnClickListener(this);
        holder.rlDocItem.setOnClickListener(this);
    }

    /**
     * Finds the first case-insensitive match and keeps a window that starts up to 10 characters
     * before it and is at most 40 characters long. Every match inside that window is colored and
     * bolded. Example: a match at 25 in a 100-character text gives start 15, and since 85 > 40 the
     * window is [15, 55). A match at 4 clamps start to 0. The window is cut from the uppercased
     * copy, so it is displayed in upper case. If there is no match, the whole original text is
     * returned unstyled.
     */
    private SpannableString getInfoSpannable(String info){
        SpannableString spannable = new SpannableString(info);
        String uperCaseInfo = info.toUpperCase();
        int firstKeyIndex = uperCaseInfo.indexOf(keyWord) > -1 ? uperCaseInfo.indexOf(keyWord) : -1;

        if (firstKeyIndex > -1){
            int start = firstKeyIndex - 10;
            if (start <= 0){
                start = 0;
            }
            // length counts the characters left from start; a window wider than 40 characters is
            // cut off at start + 40.
            int length = uperCaseInfo.length() - start;
            if (length > 40){
                int end = start + 40;
                String subInfo = uperCaseInfo.substring(start,end);
                spannable = new SpannableString(subInfo);
                int findKeyIndex = 0;
                // Each pass resumes after the previous match, so overlapping matches are not
                // styled twice.
                while (subInfo.indexOf(keyWord,findKeyIndex) > -1){
                    findKeyIndex = subInfo.indexOf(keyWord,findKeyIndex);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.fc)), findKeyIndex, findKeyIndex + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD),findKeyIndex, findKeyIndex + keyWord.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    findKeyIndex = findKeyIndex + keyWord.length();
                }
            }else {
                int end = uperCaseInfo.length();
                String subInfo = uperCaseInfo.substring(start,end);
                spannable = new SpannableString(subInfo);
                int findKeyIndex = 0;
                while (subInfo.indexOf(keyWord,findKeyIndex) > -1){
                    findKeyIndex = subInfo.indexOf(keyWord,findKeyIndex);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.fc)), findKeyIndex, findKeyIndex + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD),findKeyIndex, findKeyIndex + keyWord.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    findKeyIndex = findKeyIndex + keyWord.length();
                }
            }
        }
        return spannable;
    }


    /**
     * Styles every case-insensitive match across the whole title. Match indices found in the
     * uppercased copy are applied to the original title text. Starting at -1 works because indexOf
     * treats a negative fromIndex as 0.
     */
    private SpannableString getTitleSpannable(String title){
        SpannableString spannable = new SpannableString(title);
        String uperCaseInfo = title.toUpperCase();
        int findKeyIndex = -1;
        while (uperCaseInfo.indexOf(keyWord,findKeyIndex) > -1){
            findKeyIndex = uperCaseInfo.indexOf(keyWord,findKeyIndex);
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.fc)), findKeyIndex, findKeyIndex + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD),findKeyIndex, findKeyIndex + keyWord.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            findKeyIndex = findKeyIndex + keyWord.length();
        }
        return spannable;
    }

    @Override
    public int getItemCount() {
        return listDocs.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlDocItem){
            if (this.onItemClickListener == null){
                return;
            }
            onItemClickListener.OnItemClick(v,(int)v.getTag());
        }else if(v.getId() == R.id.ibtnMore){
            if (this.onMoreListener == null){
                return;
            }
            onMoreListener.onFileItemClickMore(v, (int) v.getTag());
        }
    }
}
