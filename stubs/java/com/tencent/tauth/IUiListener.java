// Stand-in for com.tencent.tauth.IUiListener of the QQ open SDK (sign-in; not served by a registry).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
