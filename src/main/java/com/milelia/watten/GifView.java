/*
 * A WebView that loads the given image path as a URL when constructed.
 */
package com.milelia.watten;

import android.content.Context;
import android.webkit.WebView;

public class GifView extends WebView {

    public GifView(Context context, String imagePath) {
        super(context);
        loadUrl(imagePath);
    }
}
