package com.dorderix.app.callbacks;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Receives a picked or taken picture; both values are null when none could be read.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Uri uri, Bitmap bitmap);
}
