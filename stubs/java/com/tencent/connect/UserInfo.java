// Stand-in for com.tencent.connect.UserInfo of the QQ open SDK (sign-in; not served by a registry): answers a fixed profile.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            Tencent.answer(listener, null, new UiError(100030, "session not valid", null));
            return;
        }
        Tencent.answer(listener, "{\"ret\":0,\"nickname\":\"QQ用户\",\"gender\":\"男\",\"year\":\"2000\","
                + "\"province\":\"\",\"city\":\"\",\"figureurl_qq_2\":\"\"}", null);
    }
}
