/*
 * Reuses the favorite question list screen, titled 错题本 and returning scene 2.
 */
package com.zenvoro.app.exam.ui;

public class ErrQuestionListActivity extends FavorQuestionListActivity {
    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("错题本");
    }

    @Override
    public int getScene() {
        return 2;
    }
}
