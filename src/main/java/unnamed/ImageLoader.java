package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads an image by URL through Picasso and hands the bitmap to an ImageTarget:
 * ImageLoader.with(context).load(url).asBitmap().into(target), on the main thread.
 */
public class ImageLoader {
    // Picasso holds targets weakly, so each is kept here until its load ends.
    private static final Set<Target> pending = new HashSet<Target>();

    private final Context context;
    private String url;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader asBitmap() {
        return this;
    }

    public void into(final ImageTarget<Bitmap> target) {
        Target picassoTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pending.remove(this);
                target.onResourceReady(bitmap, null);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pending.remove(this);
                target.onLoadFailed(null, errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        pending.add(picassoTarget);
        try {
            Picasso.with(context).load(url).into(picassoTarget);
        } catch (IllegalArgumentException e) {
            // an empty URL
            pending.remove(picassoTarget);
            target.onLoadFailed(e, null);
        }
    }
}
