/*
 * A SurfaceView that registers itself as the callback of its own holder and requests a transparent
 * pixel format. It keeps the surface size from surfaceChanged in width and height. The constructor
 * prepares a Paint in the library's green, and the created and destroyed callbacks are empty.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.ColorUtil;

public class MySurfaceView
        extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private int width;
    private int height;

    private Paint paint;

    public MySurfaceView(Context context) {
        this(context, null);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
        paint = new Paint();
        paint.setColor(ColorUtil.getColor(context, R.color.green));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Set on every size or format change, so these hold the latest surface size; both are zero
        // until the first call.
        this.width  = width;
        this.height = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
