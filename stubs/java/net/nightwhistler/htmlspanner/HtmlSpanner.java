// Stand-in for HtmlSpanner: turns HTML into styled text by handing on to android.text.Html.
package net.nightwhistler.htmlspanner;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class HtmlSpanner {

    public HtmlSpanner(Context context) {
    }

    public Spannable fromHtml(String html) {
        return new SpannableStringBuilder(Html.fromHtml(html));
    }
}
