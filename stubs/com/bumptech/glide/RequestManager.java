// Stand-in for Glide's RequestManager: starts a load of a file path or a drawable id.
package com.bumptech.glide;

public class RequestManager {
    public RequestBuilder load(String path) {
        return new RequestBuilder(path, 0);
    }

    public RequestBuilder load(int drawableId) {
        return new RequestBuilder(null, drawableId);
    }
}
