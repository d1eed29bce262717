// Stand-in for Glide's RequestBuilder: decodes a file path with BitmapFactory, or sets a drawable id.
package com.bumptech.glide;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class RequestBuilder {
    private final String path;
    private final int drawableId;

    RequestBuilder(String path, int drawableId) {
        this.path = path;
        this.drawableId = drawableId;
    }

    public RequestBuilder apply(v2.e_2 options) {
        return this;
    }

    public void into(ImageView view) {
        if (path != null) {
            view.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            view.setImageResource(drawableId);
        }
    }
}
