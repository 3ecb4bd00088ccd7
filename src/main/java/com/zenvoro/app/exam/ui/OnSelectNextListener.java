/*
 * Callback that receives a message prompting the user's next selection step.
 */
package com.zenvoro.app.exam.ui;

public interface OnSelectNextListener {
    /**提示选择下一步*/
    void onSelectNext(String msg);
}
