/*
 * Holds the application context and an HtmlSpanner built from it; the Context passed in is not
 * kept.
 */
package com.zenvoro.app.common.logic;

import android.content.Context;

import net.nightwhistler.htmlspanner.HtmlSpanner;

public class ExamPaperHelper {

    private HtmlSpanner htmlSpanner;

    private Context appContext;

    public ExamPaperHelper(Context context) {
        appContext = context.getApplicationContext();
        htmlSpanner = new HtmlSpanner(appContext);
    }
}
