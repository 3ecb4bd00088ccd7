/*
 * getManager replaces Glide's GlideUrl-to-InputStream loader with one that rewrites each URL
 * through RequestExecutor.serverUrl before the stock HTTP loader runs. getBuilder calls getManager
 * first, so every request made through it uses the rewritten loader. The replacement happens once
 * per Glide instance, which is recorded in redirected.
 */
package com.zenvoro.app.library.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.zenvoro.app.library.http.client.RequestExecutor;

import java.io.InputStream;

/**
 * The app's one way into Glide: request builders and the shared instance. Pictures are fetched
 * from the URL that RequestExecutor would request.
 */
public class GlideHelper {
    /**
     * The Glide instance already patched; if Glide.get returns a different instance, that one is
     * patched again.
     */
    private static Glide redirected;

    public static RequestManager getBuilder(Context context) {
        getManager(context);
        return Glide.with(context);
    }

    public static synchronized Glide getManager(Context context) {
        Glide glide = Glide.get(context);
        // The method is synchronized on the class, so two threads can't both replace the loader or
        // race on redirected.
        if (glide != redirected) {
            glide.getRegistry().replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
                @Override
                public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factories) {
                    return new ServerUrlLoader();
                }

                @Override
                public void teardown() {
                }
            });
            redirected = glide;
        }
        return glide;
    }

    private static class ServerUrlLoader extends HttpGlideUrlLoader {
        @Override
        public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
            // Only the URL changes; width, height and options pass through to the stock loader.
            return super.buildLoadData(new GlideUrl(RequestExecutor.serverUrl(url.toStringUrl())), width, height, options);
        }
    }
}
