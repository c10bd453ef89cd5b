package imageloader.lib.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for an image loading library: it puts a file:///android_asset/ image into a view,
 * decoded by Android's own Drawable. A missing file is logged and leaves the view as it was.
 */
public class ImageLoader {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private final Context context;
    private String uri;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String uri) {
        this.uri = uri;
        return this;
    }

    public void into(ImageView imageView) {
        try (InputStream in = context.getAssets().open(uri.substring(ASSET_PREFIX.length()))) {
            imageView.setImageDrawable(Drawable.createFromStream(in, null));
        } catch (IOException e) {
            Log.e("ImageLoader", "Cannot load " + uri + ": " + e.getMessage());
        }
    }
}
