// Stand-in for the Umeng share SDK's UMImage, written for this project from how the app calls it.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** An image to share: a URL or an in-memory bitmap. The text share intent carries no image. */
public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
