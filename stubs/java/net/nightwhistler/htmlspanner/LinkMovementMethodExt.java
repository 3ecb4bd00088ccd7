// Stand-in for the app's LinkMovementMethodExt (htmlspanner package): link clicks as LinkMovementMethod, and a tap on an image reports the image's source.
package net.nightwhistler.htmlspanner;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementMethodExt extends LinkMovementMethod {

    public interface ImageSpanClickListener {
        void onClickImage(String src);
    }

    private ImageSpanClickListener imgClickListener;

    public void setImgClickListener(ImageSpanClickListener listener) {
        imgClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && imgClickListener != null) {
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ImageSpan[] images = buffer.getSpans(offset, offset, ImageSpan.class);
                if (images.length > 0 && images[0].getSource() != null) {
                    imgClickListener.onClickImage(images[0].getSource());
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
