package com.telririx.bklib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lxj.xpopup.XPopup;
import com.telririx.bklib.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.telririx.bklib.api.ApiAskService;
import com.telririx.bklib.api.ApiClient;
import com.telririx.bklib.utils.SharedUtils;
import com.telririx.bklib.view.LoadingView;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of every screen. onCreate runs setContentView, initViews, initDatas, setDatas and
 * setListener in that order, with apiAskService ready before them; onResume runs ResumeDatas.
 * Requests go out through sendParams and come back to onSuccess or onFailure with their what.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request parameters; raw because screens put both String and int values.
     */
    protected Map params;
    protected Intent intent;
    /**
     * Tells onDialogConfirm which dialog was confirmed.
     */
    protected int dialogType;
    protected LinearLayoutManager linearLayoutManager;
    protected ApiAskService apiAskService;
    protected ApiAskService otherApiService;
    private BasePopupView loadingPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before setContentView so every later step can send requests. The base URL is read
        // again each time a screen is created.
        apiAskService = ApiClient.create(SharedUtils.getBaseUrl(this));
        setContentView();
        initViews();
        initDatas();
        setDatas();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs straight after the first onCreate, since onResume always follows it.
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

    public void initOtherApi(String baseUrl) {
        otherApiService = ApiClient.create(baseUrl);
    }

    /**
     * On Android, Retrofit delivers both callbacks on the main thread, so the handlers may touch
     * views.
     */
    public void sendParams(Call call, final int what) {
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Any HTTP status lands here, 404 and 500 included. Only network or conversion
                // failures reach onFailure.
                onSuccess(response, what);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Qualified because a bare onFailure would resolve to the callback's own method
                // and not compile. getMessage() can be null.
                BaseActivity.this.onFailure(t.getMessage(), what);
            }
        });
    }

    /**
     * Every HTTP reply, whatever its status; the body is null when it could not be parsed.
     */
    public void onSuccess(Response response, int what) {
    }

    public void onFailure(String error, int what) {
        Log.e(getClass().getSimpleName(), "request " + what + " failed: " + error);
    }

    /**
     * Shows the title in the screen's own title bar, the view tvTitle of its layout: the app's
     * theme has no action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A screen without a tvTitle TextView keeps only the window title.
        View navTitle = findViewById(R.id.tvTitle);
        if (navTitle instanceof TextView) {
            ((TextView) navTitle).setText(title);
        }
    }

    public void Jump(Class cls) {
        startActivity(new Intent(this, cls));
    }

    public void Jump(Intent intent) {
        startActivity(intent);
    }

    public void Jump(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * A confirm dialog; null texts keep the default button texts and colorRes 0 the default
     * colour of the confirm button. Confirm calls onDialogConfirm.
     */
    public void showDialog(String title, String content, String cancelText, String confirmText, int colorRes) {
        // The null cancel listener means cancelling calls nothing. false keeps the cancel button
        // shown.
        BasePopupView popupView = new XPopup.Builder(this).asConfirm(title, content, cancelText, confirmText,
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onDialogConfirm();
                    }
                }, null, false).show();
        // Coloured after show(), once the popup's views exist. The lookup expects the confirm
        // button to carry the tag "confirm".
        if (colorRes != 0) {
            ((TextView) popupView.findViewWithTag("confirm")).setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * A modal loading popup with a text; disMissTitleLoading closes it.
     */
    public void showLoadingTitle(String title) {
        // Closing any earlier popup first keeps only one open, so a single dismiss always clears
        // it.
        disMissTitleLoading();
        // Neither back nor a tap outside closes it; only disMissTitleLoading does.
        loadingPopup = new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .asCustom(new LoadingPopupView(this, title)).show();
    }

    public void disMissTitleLoading() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
            // Nulled, so repeated calls do nothing.
            loadingPopup = null;
        }
    }

    /**
     * Hides the loading popup and the page's own LoadingView, whichever is shown.
     */
    public void disMissLoading() {
        disMissTitleLoading();
        // Walks the whole tree from the decor view and sets every LoadingView found to GONE. It
        // does not search inside a LoadingView.
        hideLoadingViews(getWindow().getDecorView());
    }

    private void hideLoadingViews(View view) {
        if (view instanceof LoadingView) {
            view.setVisibility(View.GONE);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                hideLoadingViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void toggleInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if hidden and hides it if shown. HIDE_NOT_ALWAYS leaves a keyboard
        // that was shown with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Without a focused view, the decor view's token is used, so the call still has a window
        // to act on.
        imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
    }

    public void setFakeBoldText(TextView textView) {
        // Draws thicker strokes without a bold typeface. Nothing here turns it off again.
        textView.getPaint().setFakeBoldText(true);
    }

    /**
     * Static, so it keeps no hidden reference to the activity beyond the context it is given.
     */
    static class LoadingPopupView extends CenterPopupView {
        private final String title;

        LoadingPopupView(Context context, String title) {
            super(context);
            this.title = title;
        }

        @Override
        protected void initPopupContent() {
            // 16dp padding, e.g. 48px at density 3.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            root.setPadding(pad, pad, pad, pad);
            root.addView(new ProgressBar(getContext()));
            TextView tvTitle = new TextView(getContext());
            tvTitle.setText(title);
            root.addView(tvTitle);
            addView(root);
        }
    }
}
