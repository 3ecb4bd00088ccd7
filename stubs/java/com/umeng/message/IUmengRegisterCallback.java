// Stand-in for Umeng push's IUmengRegisterCallback: the result of PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    /**
     * Only onSuccess is declared in this stub, while Umeng's callback also has onFailure for a
     * failed registration.
     */
    void onSuccess(String deviceToken);
}
