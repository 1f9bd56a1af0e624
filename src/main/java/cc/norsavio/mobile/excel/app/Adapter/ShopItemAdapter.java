/*
 * Shows template cards in a RecyclerView, each with a thumbnail loaded by Glide, a name and a
 * usage count. Tapping a card hands its TemplateBean to OnItemClickListener. The list starts empty
 * and is replaced through setDataSource.
 */
package cc.norsavio.mobile.excel.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.norsavio.mobile.excel.app.R;

import com.bumptech.glide.Glide;
import com.telririx.bklib.bean.TemplateBean;

import java.util.ArrayList;
import java.util.List;

public class ShopItemAdapter extends RecyclerView.Adapter<ShopItemAdapter.myViewHolder> {

    private List<TemplateBean> dataSource = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener listense;


    /**
     * The RecyclerView argument is not stored.
     */
    public ShopItemAdapter(Context context, RecyclerView recyclerview){
        this.mContext = context;
    }

    /**
     * Only the list reference is replaced; nothing is redrawn until notifyDataSetChanged or
     * another refresh runs on the adapter.
     */
    public void setDataSource(List<TemplateBean> dataSource) {
        this.dataSource = dataSource;
    }

    public void setOnItemClickListener(OnItemClickListener listense) {
        this.listense = listense;
    }

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new myViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_layout,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder myViewHolder, final int position) {
        //加载图片
        String imgUrl = dataSource.get(position).getImgUrl().indexOf(".zcool.")!=-1?
                dataSource.get(position).getImgUrl() + "?x-oss-process=image/resize%2Cw_480/crop%2Cw_480%2Ch_576/sharpen%2C100/format%2Cwebp":
                dataSource.get(position).getImgUrl().indexOf(".meipian.")==-1 && dataSource.get(position).getImgUrl().indexOf(".sousui.")==-1 ?
                        dataSource.get(position).getImgUrl() + "?imageMogr2/thumbnail/450x/crop/x540" : dataSource.get(position).getImgUrl() + "?imageMogr2/thumbnail/450x/crop/x540";
        Glide.with(mContext).load(imgUrl).into(myViewHolder.imageView);
        myViewHolder.titleText.setText(dataSource.get(position).getName());
        myViewHolder.userText.setText(dataSource.get(position).getUseNum() + " 人使用");

        // The final position captured here picks the bean reported on tap; the listener must be
        // set before any card is tapped.
        myViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listense.onItemClick(dataSource.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }


    class myViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        TextView titleText;
        TextView userText;
        LinearLayout itemLayout;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.itemImg);
            titleText = itemView.findViewById(R.id.itemTitle);
            userText = itemView.findViewById(R.id.useNum);
            itemLayout = itemView.findViewById(R.id.itemLayout);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(TemplateBean templateBean);
    }
}
