// Stand-in for the Umeng share SDK's UMImage, written for this project from how the app calls it.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: either a URL or an in-memory bitmap. */
public class UMImage {
    private final String imageUrl;
    private final Bitmap bitmap;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.imageUrl = null;
        this.bitmap = bitmap;
    }

    /** The image URL, or null for a bitmap image. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** The bitmap, or null for a URL image. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
