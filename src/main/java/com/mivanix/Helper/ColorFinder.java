/*
 * Loads an image URL with Glide as a Bitmap and reports one color from it through Callback. The
 * mode decides whether that color comes from the whole image squeezed into one pixel or from the
 * top-left pixel. The callback is invoked only from onResourceReady, so a failed load never
 * reaches it.
 */
package com.mivanix.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ColorFinder {
    private Context myContext;

    public ColorFinder(Context context) {
        myContext = context;
    }

    public void findDominantColorFromURL(String mUrlImage, final DominantColorMode findingMode, final Callback callback) {
        Glide.with(myContext)
                .asBitmap()
                .load(mUrlImage)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        switch (findingMode) {
                            case ALL_PICTURE:
                                // Scaling to 1x1 with filtering blends the whole image into a
                                // single pixel, which is read as an approximate average color; the
                                // scaled bitmap is recycled once its pixel has been read.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource, 1, 1, true);
                                int color = scaledBitmap.getPixel(0, 0);
                                scaledBitmap.recycle();
                                callback.onFindColor(color);
                                break;
                            case ZERO_ZERO_PIX:
                                int colorZeroZero = resource.getPixel(0, 0);
                                callback.onFindColor(colorZeroZero);
                                break;
                        }
                    }

                    // Nothing from the bitmap is kept after the callback, so there is nothing to
                    // release here.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    public interface Callback {
        void onFindColor(int color);
    }

    public enum DominantColorMode {
        ALL_PICTURE,
        ZERO_ZERO_PIX;
    }

}
