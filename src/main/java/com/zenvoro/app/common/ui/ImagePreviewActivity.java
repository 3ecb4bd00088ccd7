/*
 * Shows one image full screen on a plain background and closes when the image is tapped. The
 * "source" intent extra is decoded as a base64 data string when its part before the first comma
 * ends with "base64". Any other value, including a null one, is handed to Glide.
 */
package com.zenvoro.app.common.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvoro.app.MyActivity;
import com.zenvoro.app.R;
import com.zenvoro.app.library.image.glide.GlideHelper;
import com.zenvoro.app.library.util.BitmapUtil;
import com.zenvoro.app.library.util.StringUtil;

public class ImagePreviewActivity extends MyActivity {


    @Override
    public void onClick(View v) {

    }

    private ImageView img;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ImageView is the whole content view, so a tap anywhere on the screen finishes the
        // activity.
        img = new ImageView(this);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        img.setBackgroundColor(ContextCompat.getColor(this,R.color.window_background_color));
        setContentView(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String imgUrl = getIntent().getStringExtra("source");
        // A value such as "data:image/png;base64,...." takes the decode branch and passes the
        // whole string to BitmapUtil. A value that has a comma but no such prefix matches neither
        // branch, and nothing is loaded.
        if (!StringUtil.isEmpty(imgUrl) && imgUrl.indexOf(",") != -1) {
            if (imgUrl.split(",")[0].endsWith("base64")) {
                img.setImageBitmap(BitmapUtil.decodeBase64(imgUrl));
            }
        } else {
            GlideHelper.getBuilder(this).load(imgUrl).placeholder(R.color.transparent).into(img);
        }

    }


}
