/*
 * Single-method callback, onLoadMore, taking no arguments and returning nothing.
 */
package com.zenvoro.app.library.base;

public interface OnLoadMoreListener {

    void onLoadMore();

}
