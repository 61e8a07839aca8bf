/*
 * Renders a view into an ARGB bitmap over a gray fill and writes it out as a lossless PNG named
 * after the caller's label, giving the view a size first if it has never been laid out. The output
 * folder is worked out from where the test config resource sits on the classpath; when it is not
 * there, a relative "target" folder is used.
 */
package fusion.lm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/** Saves a view's drawing as a PNG under BUILD_DIR/screens (Robolectric native graphics). */
public final class Screens {

    private Screens() {
    }

    /**
     * A view that was never laid out has zero width or height, and Bitmap.createBitmap refuses
     * zero sizes. Such a view is measured against a 1080x1920 bound before drawing, so a small
     * dialog keeps its own size.
     */
    public static File save(View view, String name) throws IOException {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                // Nothing sized by content (e.g. a picture only): a whole phone screen.
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            }
            // layout gives the view its measured size, so getWidth and getHeight below return it.
            // A view that already had a size keeps it untouched.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The gray fill shows wherever the view draws nothing, so transparent areas are visible in
        // the saved image.
        canvas.drawColor(Color.GRAY);
        view.draw(canvas);
        File dir = new File(buildDir(), "screens");
        // The result of mkdirs is ignored: an existing folder is fine, and a later save under the
        // same name overwrites the file.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The properties file lies five folders below BUILD_DIR, so five getParentFile calls climb
     * back to it. A missing resource or a non-file URL, such as one inside a jar, gives "target"
     * relative to the working directory.
     */
    private static File buildDir() {
        URL config = Screens.class.getResource("/com/android/tools/test_config.properties");
        if (config != null && "file".equals(config.getProtocol())) {
            // BUILD_DIR/test-classes/com/android/tools/test_config.properties
            return new File(config.getPath()).getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        }
        return new File("target");
    }
}
