/*
 * Shows a two-column grid of templates from category 3, ordered by recommendTime and fetched 30
 * per page through sendParams, with results applied on the handler after onSuccess. page,
 * loadingType and isOnLoad coordinate paging. A pull-to-refresh resets to page 1 with loadingType
 * 2 so the handler replaces the list, while scrolling near the end asks for the next page with
 * loadingType 0 so the handler appends. isOnLoad blocks further load-more requests until a
 * template-list response is handled. Tapping an item opens ShopInfoActivity with the template's id
 * and name.
 */
package cc.norsavio.mobile.excel.app.Fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.norsavio.mobile.excel.app.Activity.ShopInfoActivity;
import cc.norsavio.mobile.excel.app.Adapter.ShopItemAdapter;
import cc.norsavio.mobile.excel.app.R;
import cc.norsavio.mobile.excel.app.Untils.MySwipeRefreshLayout;
import cc.norsavio.mobile.excel.app.Untils.OnLoadMoreListener;

import com.telririx.bklib.bean.TemplateBean;
import com.telririx.bklib.bean.TemplateListBeans;
import com.telririx.bklib.fragment.BaseFragment;
import com.telririx.bklib.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class ShopFragment extends BaseFragment {
    private TemplateListBeans templateListBeans;
    private ImageButton backBtn;
    private TextView titleView;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private MySwipeRefreshLayout mySwipeRefreshLayout;
    private List<TemplateBean> listTemplates;

    private ShopItemAdapter shopItemAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Counts from 1 and is sent as the "page" request parameter.
     */
    private int page = 1;
    /**
     * Set while a request is pending; only the handler clears it.
     */
    private Boolean isOnLoad = false;

    /**
     * 2 replaces the list and 0 appends to it; it starts at 2, so the first page fills an empty
     * list.
     */
    private int loadingType = 2;
    private Message message;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                templateListBeans = (TemplateListBeans) msg.obj;
                if (templateListBeans != null) {
                    // a refresh reloads the first page, so drop the old items
                    if (loadingType == 2) {
                        listTemplates.clear();
                    }
                    listTemplates.addAll(templateListBeans.getData());
                    // The adapter receives the same list instance each time, now holding the
                    // merged items.
                    shopItemAdapter.setDataSource(listTemplates);
                }
                // Cleared even when the body is null, so scrolling can trigger another load.
                isOnLoad = false;
                shopItemAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void setContentView() {
        layout = R.layout.shop_fragment;
    }

    @Override
    public void initViews() {
        backBtn = view.findViewById(R.id.ibtnBack);
        titleView = view.findViewById(R.id.tvTitle);
        loadingView = view.findViewById(R.id.loadingView);
        recyclerView = view.findViewById(R.id.recycler_view);
        mySwipeRefreshLayout = view.findViewById(R.id.swipe);
    }

    @Override
    public void initDatas() {
        backBtn.setVisibility(View.GONE);
        titleView.setText("商城");
        getData();
        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        listTemplates = new ArrayList<>();
        shopItemAdapter = new ShopItemAdapter(getContext(), recyclerView);
        recyclerView.setAdapter(shopItemAdapter);
    }

    public void getData() {
        params = new HashMap<>();
        params.put("categoryId", "3");
        params.put("order", "recommendTime");
        params.put("page", page);
        // num is sent as a string, while page goes as an int.
        params.put("num", "30");
        sendParams(apiAskService.getTemplateLists(params),0);
    }

    @Override
    public void setListener() {
        // Uses shopItemAdapter and gridLayoutManager, so it must run after initDatas has created
        // them.
        shopItemAdapter.setOnItemClickListener(new ShopItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TemplateBean templateBean) {
                Log.d("model", "onItemClick: model===" + templateBean.getId());
                Intent intent = new Intent(getActivity(), ShopInfoActivity.class);
                intent.putExtra("id", templateBean.getId());
                intent.putExtra("name", templateBean.getName());
                Jump(intent);
            }
        });
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After an 800 ms delay the spinner stops and page 1 is requested again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mySwipeRefreshLayout.setRefreshing(false);
                        page = 1;
                        loadingType = 2;
                        // Load-more waits for the refreshed first page, which replaces the list.
                        isOnLoad = true;
                        getData();
                    }
                }, 800);
            }
        });
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                int countItems = shopItemAdapter.getItemCount();
                // Fires when the last visible position is within two of the end, e.g. with 30
                // items position 28 or later loads page 2, unless a load is already pending.
                if ((gridLayoutManager.findLastVisibleItemPosition() >= countItems - 2) && !isOnLoad) {
                    System.out.println("加载");
                    loadingType = 0;
                    isOnLoad = true;
                    // page moves forward before the request is sent, so the request carries the
                    // new page number.
                    page = page + 1;//加载更多改变page请求参数
                    getData();
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void onSuccess(Response response, int type) {
        super.onSuccess(response, type);
        message = new Message();
        // For any other body, what stays 0, so the handler neither updates the list nor clears
        // isOnLoad.
        if (response.body() instanceof TemplateListBeans) message.what = 1;
        message.obj = response.body();
        handler.sendMessage(message);
    }
}
