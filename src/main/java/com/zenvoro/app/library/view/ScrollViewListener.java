/*
 * Callback contract for reacting to scroll changes of an ObservableHorizontalScrollView.
 */
package com.zenvoro.app.library.view;

public interface ScrollViewListener {
    boolean isScrollable();

    void onScrollChanged(ObservableHorizontalScrollView scrollView);

    void release();
}
