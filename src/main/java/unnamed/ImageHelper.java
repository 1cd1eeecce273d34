package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageHelper {

    /**
     * Shows the image file at size x size pixels in the ImageView viewId, or, with viewId 0, in a
     * new one centred over the activity's content.
     */
    public static void showImage(Activity activity, int viewId, String path, int size) {
        // Decodes at full size. size only bounds a newly created view, and FIT_CENTER scales the
        // bitmap into it.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            // An unreadable file leaves the screen unchanged.
            return;
        }
        ImageView view = (viewId != 0) ? (ImageView) activity.findViewById(viewId) : null;
        // A viewId that is not found also falls back to a new view.
        if (view == null) {
            view = new ImageView(activity);
            activity.addContentView(view, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(bitmap);
    }
}
