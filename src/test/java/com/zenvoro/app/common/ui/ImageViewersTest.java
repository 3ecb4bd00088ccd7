/*
 * Tests the two image screens without a server or a login. The pager is given a title and two
 * URLs, and its indicator tracks the current page. The preview is given an inline data URI. Native
 * graphics mode makes Bitmap encoding, decoding and getPixel work on real pixel data, so the
 * decoded preview can be compared with its 4 by 3 red source.
 */
package com.zenvoro.app.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewersTest {

    @Test
    public void pagerShowsEachImageAndCountsPages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonImageViewPaperActivity.class);
        intent.putExtra("title", "作业答题卡");
        // These URLs are never loaded here; only the page count and the indicator text are
        // checked.
        intent.putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("http://static.example/a.jpg", "http://static.example/b.jpg")));
        CommonImageViewPaperActivity activity = Robolectric.buildActivity(CommonImageViewPaperActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TextView indicator = activity.findViewById(R.id.pageIndicator);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", indicator.getText().toString());
        // Moving to page index 1 turns the indicator to 2/2, so it counts pages from one.
        pager.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        assertEquals("作业答题卡", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void previewShowsInlineImage() {
        Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class);
        // NO_WRAP keeps the base64 on one line, since line breaks would otherwise end up inside
        // the data URI.
        intent.putExtra("source", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        ImagePreviewActivity activity = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();

        // The preview's image is the first child of the content view, so no view id is needed to
        // find it.
        ImageView image = (ImageView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(shown);
        assertEquals(4, shown.getWidth());
        // Pixel (1, 1) lies inside the 4 by 3 image, and the lossless PNG round trip keeps it pure
        // red.
        assertEquals(0xFFFF0000, shown.getPixel(1, 1));
    }
}
