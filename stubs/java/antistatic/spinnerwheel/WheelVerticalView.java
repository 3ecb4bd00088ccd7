// Stand-in for android-spinnerwheel's WheelVerticalView: a vertical wheel of text items that the user drags or flings to pick one.
package antistatic.spinnerwheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public class WheelVerticalView extends View {

    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    /** How far (px) the items are moved down from where they rest, while dragged or settling. */
    private float offset;
    private float lastY;
    private VelocityTracker velocityTracker;
    private ValueAnimator settle;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        currentItem = clamp(currentItem);
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Out-of-range indexes stop at the first or last item; animated rolls the wheel there. */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        if (settle != null) {
            settle.cancel();
        }
        // Clamping differs from android-spinnerwheel, which on a non-cyclic wheel ignores an index
        // outside the items and keeps the current item.
        index = clamp(index);
        int old = currentItem;
        if (index != old) {
            currentItem = index;
            offset += (index - old) * itemHeight();
            notifyChanged(old, index);
        }
        if (animated) {
            settle = ValueAnimator.ofFloat(offset, 0f);
            settle.setDuration(200);
            settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            settle.start();
        } else {
            offset = 0;
            invalidate();
        }
    }

    private int clamp(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        return Math.max(0, Math.min(index, count - 1));
    }

    private void notifyChanged(int old, int now) {
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, old, now);
        }
    }

    private float textSizePx() {
        int sp = adapter == null ? 18 : adapter.getTextSize();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        return textSizePx() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSizePx());
        float width = 0;
        for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
            CharSequence text = adapter.getItemText(i);
            width = Math.max(width, text == null ? 0 : textPaint.measureText(text, 0, text.length()));
        }
        int w = (int) (width + textSizePx() * 2) + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        if (adapter == null) {
            return;
        }
        textPaint.setTextSize(textSizePx());
        int reach = visibleItems / 2 + 1;
        for (int k = -reach; k <= reach; k++) {
            int index = currentItem + k;
            CharSequence text = index < 0 || index >= adapter.getItemsCount() ? null : adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + k * h + offset;
            float fade = Math.min(1f, Math.abs(y - centerY) / (h * (reach + 0.5f)));
            textPaint.setColor(adapter.getTextColor());
            textPaint.setAlpha((int) (255 * (1f - 0.75f * fade)));
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return false;
        }
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > h / 2 && currentItem > 0) {
                    offset -= h;
                    notifyChanged(currentItem, --currentItem);
                }
                while (offset < -h / 2 && currentItem < adapter.getItemsCount() - 1) {
                    offset += h;
                    notifyChanged(currentItem, ++currentItem);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int fling = 0;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    // a flick carries on for about a tenth of a second's travel
                    fling = Math.round(-velocityTracker.getYVelocity() * 0.1f / h);
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                setCurrentItem(currentItem + fling, true);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
