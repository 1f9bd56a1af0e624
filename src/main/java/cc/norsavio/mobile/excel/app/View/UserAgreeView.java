/*
 * A centered XPopup dialog built from the user_agree_view layout, whose four text items each
 * report a click to an OnUserAgreeListener as decline, agree, privacy or protocol. The views are
 * looked up in onCreate, which the popup base calls once its layout is in place, so the fields
 * stay null before that.
 */
package cc.norsavio.mobile.excel.app.View;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.norsavio.mobile.excel.app.Listener.OnUserAgreeListener;
import cc.norsavio.mobile.excel.app.R;

import com.lxj.xpopup.core.CenterPopupView;

public class UserAgreeView extends CenterPopupView implements View.OnClickListener {
    private TextView tvProtocol, tvPrivacy, tvAgreement, tvAgreeNo, tvTitle;
    private OnUserAgreeListener onUserAgreeListener;

    public void setOnUserAgreeListener(OnUserAgreeListener onUserAgreeListener) {
        this.onUserAgreeListener = onUserAgreeListener;
    }

    public UserAgreeView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tvTitle = findViewById(R.id.tvTitle);
        tvProtocol = findViewById(R.id.tvProtocol);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvAgreement = findViewById(R.id.tvAgreement);
        tvAgreeNo = findViewById(R.id.tvAgreeNo);

        // Fake bold makes the paint draw the title heavier, whether or not the font has a bold
        // face.
        tvTitle.getPaint().setFakeBoldText(true);

        tvProtocol.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvAgreeNo.setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.user_agree_view;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so it can be set after the popup is shown; until
        // then every click is ignored.
        if (onUserAgreeListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvAgreeNo:
                onUserAgreeListener.onAgreeNo();
                break;
            case R.id.tvAgreement:
                onUserAgreeListener.onAgree();
                break;
            case R.id.tvPrivacy:
                onUserAgreeListener.onPrivacy();
                break;
            case R.id.tvProtocol:
                onUserAgreeListener.onProtocol();
                break;
        }
    }
}
