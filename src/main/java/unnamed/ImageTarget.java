package unnamed;

import android.graphics.drawable.Drawable;

/** Receives the image ImageLoader loads, on the main thread. */
public abstract class ImageTarget<R> {

    public abstract void onResourceReady(R resource, TargetAnimation<? super R> animation);

    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }
}
