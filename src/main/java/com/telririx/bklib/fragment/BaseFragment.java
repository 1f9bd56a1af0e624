/*
 * Subclasses choose a layout in setContentView and fill their views in the later hooks. Network
 * calls go through sendParams, which passes each reply or failure, tagged with its what code, to
 * onSuccess or onFailure. Through ApiClient's executor these callbacks run on the main thread.
 * showDialog sends the confirm button to onDialogConfirm. A new ApiAskService is built on each
 * onCreateView from the base URL in SharedUtils, sharing ApiClient's one HTTP client and its
 * cookies.
 */
package com.telririx.bklib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.api.ApiAskService;
import com.telririx.bklib.api.ApiClient;
import com.telririx.bklib.utils.SharedUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the main screen's tabs, with the same hooks and helpers as BaseActivity. setContentView
 * sets layout, which onCreateView inflates into view before initViews, initDatas, setDatas and
 * setListener run.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Layout resource id. It stays 0 unless setContentView sets it, and inflating 0 throws a
     * Resources.NotFoundException.
     */
    protected int layout;
    /**
     * The inflated root; subclasses look up their child views in it during initViews.
     */
    protected View view;
    /**
     * Request parameters; raw because screens put both String and int values.
     */
    protected Map params;
    protected Intent intent;
    protected int dialogType;
    protected LinearLayoutManager linearLayoutManager;
    /**
     * Rebuilt in each onCreateView, so a changed base URL applies when the view is created again.
     */
    protected ApiAskService apiAskService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs first so that layout is set before inflation.
        setContentView();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(layout, container, false);
        // Created before the hooks so that initDatas and setDatas can already send requests.
        apiAskService = ApiClient.create(SharedUtils.getBaseUrl(getActivity()));
        initViews();
        initDatas();
        setDatas();
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreateView. That makes it
        // the place to reload data that may change while the tab is hidden.
        ResumeDatas();
    }

    public abstract void setContentView();

    public abstract void initViews();

    public abstract void initDatas();

    public abstract void setDatas();

    public abstract void setListener();

    public void ResumeDatas() {
    }

    protected void onDialogConfirm() {
    }

    /**
     * Enqueues the call, so it runs off the main thread and the callbacks come back through
     * ApiClient's main-thread executor. Subclasses may therefore touch views in onSuccess. what is
     * handed back unchanged so several requests can be told apart.
     */
    public void sendParams(Call call, final int what) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Every HTTP reply lands here, including error status codes. Subclasses check
                // response.isSuccessful() or the body's stateCode.
                onSuccess(response, what);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Qualified with BaseFragment.this because inside the anonymous Callback the name
                // onFailure would resolve to the callback's own method.
                BaseFragment.this.onFailure(t.getMessage(), what);
            }
        });
    }

    /**
     * By default replies are ignored; override this to handle them.
     */
    public void onSuccess(Response response, int what) {
    }

    /**
     * The default only logs; the what code in the message shows which request failed.
     */
    public void onFailure(String error, int what) {
        Log.e(getClass().getSimpleName(), "request " + what + " failed: " + error);
    }

    /**
     * Starts the activity with no extras.
     */
    public void Jump(Class cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void Jump(Intent intent) {
        startActivity(intent);
    }

    /**
     * As BaseActivity.showDialog: confirm calls this fragment's onDialogConfirm.
     */
    public void showDialog(String title, String content, String cancelText, String confirmText, int colorRes) {
        // No cancel listener is given, so cancelling only closes the popup.
        BasePopupView popupView = new XPopup.Builder(getActivity()).asConfirm(title, content, cancelText, confirmText,
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onDialogConfirm();
                    }
                }, null, false).show();
        // colorRes 0 keeps the popup's own confirm colour. Otherwise the confirm TextView, found
        // by its tag, takes the given colour resource.
        if (colorRes != 0) {
            ((TextView) popupView.findViewWithTag("confirm")).setTextColor(ContextCompat.getColor(getActivity(), colorRes));
        }
    }
}
