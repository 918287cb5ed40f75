/* Stand-in for the yuyh ImageSelector library (not served by any registry): only the members this app calls. */
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the image at a path in an ImageView (the app supplies it, e.g. with Glide).
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
