// Stand-in for ep.odyssey.PdfDocument, the native PDF renderer. Its native library does not load
// here, so IS_SUPPORTED is false and the app takes its own image paths. An instance opened on a
// readable PDF file takes its page sizes from the file's /MediaBox entries (US Letter where it
// can't tell) and renders each page as a plain page of the background colour.
package ep.odyssey;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfDocument {
    public static boolean IS_SUPPORTED = false;

    private static final float DEFAULT_WIDTH = 612f;
    private static final float DEFAULT_HEIGHT = 792f;
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");

    private final List<float[]> pageSizes = new ArrayList<float[]>();

    public PdfDocument(Object source, String path, String secret, String key) {
        readPageSizes(path);
    }

    private void readPageSizes(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) Math.min(file.length(), 16 * 1024 * 1024)];
            int length = 0;
            for (int n; length < buffer.length && (n = in.read(buffer, length, buffer.length - length)) > 0; ) {
                length += n;
            }
            Matcher m = MEDIA_BOX.matcher(new String(buffer, 0, length, "ISO-8859-1"));
            while (m.find()) {
                pageSizes.add(new float[] {
                        Math.abs(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1))),
                        Math.abs(Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2))) });
            }
        } catch (IOException | NumberFormatException e) {
            pageSizes.clear();
        }
    }

    public float getPageWidth(int page) {
        return page >= 0 && page < pageSizes.size() ? pageSizes.get(page)[0] : DEFAULT_WIDTH;
    }

    public float getPageHeight(int page) {
        return page >= 0 && page < pageSizes.size() ? pageSizes.get(page)[1] : DEFAULT_HEIGHT;
    }

    public boolean renderPageToBitmapWithBackground(Bitmap bitmap, int page, float scaleX, float scaleY,
            int backgroundColor) {
        bitmap.eraseColor(backgroundColor);
        return true;
    }

    public boolean renderPageSliceToBitmap(Bitmap bitmap, int page, int x, int y, int width, int height,
            float scaleX, float scaleY) {
        bitmap.eraseColor(Color.WHITE);
        return true;
    }
}
