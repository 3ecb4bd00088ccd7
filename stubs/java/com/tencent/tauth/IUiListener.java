// Stand-in for Tencent QQ open SDK's IUiListener: the callback of a QQ share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
