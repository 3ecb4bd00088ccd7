/*
 * Gives every screen a shared base: one wait dialog created on first use and reused after that, a
 * network check that warns when offline, EventBus registration in onCreate that onDestroy undoes,
 * and an image-picking flow. showToGetPhoto stores the crop and output sizes in fields and starts
 * the picker. onActivityResult hands the returned Uri to savePhoto, which decodes, centre-crops,
 * scales and writes a JPEG into the cache directory. It then passes the file path to
 * onPhotoFileSave, which subclasses override. The four size fields go into the saved instance
 * state and are read back, so a screen rebuilt while the picker is open still cuts the photo the
 * same way.
 */
package com.zenvoro.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zenvoro.app.dialogs.WaitDialog;
import com.zenvoro.app.library.base.BaseActivity;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the app's screens: one reusable wait dialog, the network check, and EventBus
 * registration for screens that declare @Subscribe methods.
 */
public abstract class MyActivity extends BaseActivity implements View.OnClickListener {
    /** The image picker's request code (screens' own codes are small numbers). */
    private static final int REQ_PICK_PHOTO = 0x7001;
    /**
     * Created on first show and kept for the screen's life, so repeated calls update one dialog
     * instead of stacking new ones.
     */
    private WaitDialog waitDialog;
    /**
     * Crop ratio and output size from the last showToGetPhoto call; an aspect of 0 means no cut,
     * and an output of 0 means no sampling and no scaling.
     */
    private int photoAspectX, photoAspectY, photoOutX, photoOutY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker result can arrive after the screen has been rebuilt, so the sizes saved in
        // onSaveInstanceState are restored before it comes back.
        if (savedInstanceState != null) {
            photoAspectX = savedInstanceState.getInt("photoAspectX");
            photoAspectY = savedInstanceState.getInt("photoAspectY");
            photoOutX = savedInstanceState.getInt("photoOutX");
            photoOutY = savedInstanceState.getInt("photoOutY");
        }
        // Registering here means subclasses never register themselves; a second register call for
        // the same object would throw from EventBus.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException noSubscriberMethods) {
            // screens without @Subscribe methods take no events
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("photoAspectX", photoAspectX);
        outState.putInt("photoAspectY", photoAspectY);
        outState.putInt("photoOutX", photoOutX);
        outState.putInt("photoOutY", photoOutY);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so a dialog still showing is not left attached to a
        // destroyed screen.
        dissWaitDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void showWaitingDialog() {
        showWaitDialog("", false);
    }

    public void showWaitDialog(String msg) {
        showWaitDialog(msg, false);
    }

    public void showWaitDialog(String msg, boolean cancelable) {
        // A finishing screen can no longer show a dialog, so the call is dropped.
        if (isFinishing()) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        // Message and cancelability are reset on every call, so a reused dialog never keeps an
        // earlier text; an empty message hides the text line.
        waitDialog.setMessage(msg);
        waitDialog.setCancelable(cancelable);
        // An already showing dialog is not shown again, so nested waits only replace the text.
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    public void dissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * Shows the offline warning when there is no network.
     */
    public boolean checkNet() {
        // The result lets callers stop before sending a request; the warning is shown only on
        // false.
        boolean connected = NetworkUtil.isConnected(this);
        if (!connected) {
            showMsg(R.string.str_warning_net_unconnect);
        }
        return connected;
    }

    public void showToGetPhoto(int aspectX, int aspectY) {
        showToGetPhoto(aspectX, aspectY, 0, 0);
    }

    /**
     * Lets the user pick an image; it is cut to aspectX:aspectY around its centre, scaled to
     * outX x outY when they are given, saved as a JPEG and handed to onPhotoFileSave.
     */
    public void showToGetPhoto(int aspectX, int aspectY, int outX, int outY) {
        // Kept in fields, and in saved state, because the picked image comes back later through
        // onActivityResult.
        photoAspectX = aspectX;
        photoAspectY = aspectY;
        photoOutX = outX;
        photoOutY = outY;
        // ACTION_GET_CONTENT with an image type lets any installed picker or file app return a
        // content Uri.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_PICK_PHOTO);
    }

    /**
     * Receives the path of the picked and cut photo.
     */
    public void onPhotoFileSave(String path) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own request code is handled; other codes pass through super only. A
        // cancelled pick or a result without a Uri does nothing, and a failed save skips the
        // callback.
        if (requestCode == REQ_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = savePhoto(data.getData());
            if (path != null) {
                onPhotoFileSave(path);
            }
        }
    }

    private String savePhoto(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            decodePhoto(uri, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // read no more pixels than the output needs
            while (photoOutX > 0 && options.outWidth / (options.inSampleSize * 2) >= photoOutX
                    && options.outHeight / (options.inSampleSize * 2) >= photoOutY) {
                // Each doubling halves both sides, and it stops before either side would fall
                // below the output. Example: 4000x3000 with output 500x500 gives 2 (2000x1500),
                // then 4 (1000x750); 8 would give a height of 375, so it stops at 4.
                options.inSampleSize *= 2;
            }
            // A null bitmap means the data could not be decoded; the pick is then dropped without
            // a callback.
            Bitmap picked = decodePhoto(uri, options);
            if (picked == null) {
                return null;
            }
            int width = picked.getWidth(), height = picked.getHeight();
            if (photoAspectX > 0 && photoAspectY > 0) {
                // Cross-multiplying compares the ratios without division: a wider picture has its
                // width cut, otherwise its height. Example: 1000x750 at 1:1 gives 1000 > 750, so
                // width becomes 750 and the cut is 750x750.
                if (width * photoAspectY > height * photoAspectX) {
                    width = height * photoAspectX / photoAspectY;
                } else {
                    height = width * photoAspectY / photoAspectX;
                }
            }
            // Offsets of half the removed size keep the cut centred; 1000 wide cut to 750 starts
            // at x = 125.
            Bitmap photo = Bitmap.createBitmap(picked, (picked.getWidth() - width) / 2,
                    (picked.getHeight() - height) / 2, width, height);
            // Both output sizes must be given for scaling; with only one, the cut picture keeps
            // its decoded size.
            if (photoOutX > 0 && photoOutY > 0) {
                photo = Bitmap.createScaledBitmap(photo, photoOutX, photoOutY, true);
            }
            // The current time in the name gives each save its own file in the app cache
            // directory.
            File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90; the finally block closes the stream even when compress throws.
            try {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.logException(e);
            return null;
        }
    }

    private Bitmap decodePhoto(Uri uri, BitmapFactory.Options options) throws IOException {
        // Each decode opens a fresh stream, because the bounds pass has already consumed the first
        // one.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * A failed request also ends its wait.
     */
    @Override
    public void onError(Throwable t) {
        // Runs before super so the dialog is gone before the base class reports the error.
        dissWaitDialog();
        super.onError(t);
    }

    @Override
    public void onClick(View v) {
    }
}
