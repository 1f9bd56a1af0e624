// Stand-in for com.tencent.connect.UnionInfo of the QQ open SDK (sign-in; not served by a registry): answers the union id.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UnionInfo {

    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers {client_id, openid, unionid} (no "ret" key), the union id derived from the openid. */
    public void getUnionId(IUiListener listener) {
        if (!token.isSessionValid()) {
            Tencent.answer(listener, null, new UiError(100030, "session not valid", null));
            return;
        }
        Tencent.answer(listener, "{\"client_id\":\"" + token.getAppId() + "\",\"openid\":\"" + token.getOpenId()
                + "\",\"unionid\":\"UID_" + token.getOpenId() + "\"}", null);
    }
}
