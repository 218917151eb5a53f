/*
 * Holds one media region on a page (page number, layout rectangle, media type, links) and draws
 * its bitmap centred in a cropped area of a canvas. An Adget is built in one of two ways: from
 * JSON written earlier by toJson, or field by field by the SAX listeners that XmlLoader wires up.
 * Both paths end by choosing a bitmap. If a thumbnail is named, the bitmap is a cached download of
 * it; otherwise it is a bundled icon for the media type. Thumbnails are fetched once into the app
 * cache directory and decoded from there on every later load. JSON stores the media type as its
 * enum ordinal, so the order of the enum constants must not change.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.server.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Adget {

    protected int pageNumber;
    protected ArticleBounds layoutRect;
    /**
     * xmlPrefix is joined in front of thumbnail and gallery file names to form the media path.
     * When the XML listeners fill it, it has the form serviceId_version.xml/.
     */
    protected String thumbnail, xmlPrefix, videoUrl, webViewUrl;
    /**
     * Null when the source gave no gallery links; toJson then leaves the key out.
     */
    protected ArrayList<String> galleryLinks;
    protected MediaType mediaType;
    protected String mediaId;
    /**
     * Drawn by drawContent. It is null until initBitmap or a listener sets it, and stays null when
     * the thumbnail cannot be decoded; drawContent then draws nothing.
     */
    protected Bitmap bitmap;

    /**
     * Used by the XML listeners, which set fields one by one as elements are parsed.
     */
    public Adget() { }



    /**
     * page_number, layout_rect and media_type are required: a missing key makes json.get return
     * null and the chained call throws. The remaining strings go through getOptional and stay null
     * when absent.
     */
    public Adget(JsonObject json) {

        pageNumber = json.get("page_number").getAsInt();
        layoutRect = ArticleBounds.parse(json.get("layout_rect").getAsString());

        // The value is the ordinal written by toJson, so it must be 0..3 or fromOrdinal throws.
        mediaType = MediaType.fromOrdinal(json.get("media_type").getAsInt());
        xmlPrefix = getOptional(json, "xml_prefix");
        thumbnail = getOptional(json, "thumbnail");
        videoUrl = getOptional(json, "video_url");
        webViewUrl = getOptional(json, "web_view_url");

        // The key is present only when toJson had links, so galleryLinks otherwise stays null.
        if (json.has("gallery_links")) {
            galleryLinks = new ArrayList<String>();
            for (JsonElement arr : json.getAsJsonArray("gallery_links")) {
                galleryLinks.add(arr.getAsString());
            }
        }

        // Must run last because it reads mediaType, thumbnail and xmlPrefix. With a thumbnail it
        // may download over the network on the calling thread.
        initBitmap(this);
    }

    // Uses the downloaded thumbnail if there is one, otherwise a placeholder icon for the media type
    private static void initBitmap(Adget adget) {

        if (adget.thumbnail == null) {

            int resourceId = 0;
            switch (adget.mediaType) {
                case video:
                case youtube:
                    resourceId = R.drawable.adget_video;
                    break;
                case webView:
                    resourceId = R.drawable.adget_url;
                    break;
                case imageGallery:
                    resourceId = R.drawable.adget_gallery;
                    break;
                default:
                    break;

            }

            // resourceId stays 0 only in the default branch, which leaves bitmap null.
            if (resourceId != 0) {
                adget.bitmap = ((BitmapDrawable)PressReaderApplication.instance.getResources().
                        getDrawable(resourceId)).getBitmap();
            }

        } else {
            // Thumbnail names are relative to xmlPrefix, so the two are joined before loading.
            adget.bitmap = loadBitmap(adget.xmlPrefix + adget.thumbnail);
        }
    }

    /**
     * Writes the same keys the JSON constructor reads. The rect becomes four space-separated
     * numbers, left top width height, in the form the constructor hands to ArticleBounds.parse.
     * Null strings are left out rather than written as null.
     */
    public final String toJson() {

        JsonObject json = new JsonObject();

        json.addProperty("page_number", pageNumber);
        json.addProperty("layout_rect", layoutRect.left + " " + layoutRect.top + " " + layoutRect.width + " " + layoutRect.height);

        putOptional(json, "xml_prefix", xmlPrefix);
        putOptional(json, "thumbnail", thumbnail);
        putOptional(json, "video_url", videoUrl);
        putOptional(json, "web_view_url", webViewUrl);

        // Read back by fromOrdinal. mediaId and bitmap are not saved; the constructor rebuilds the
        // bitmap.
        json.addProperty("media_type", mediaType.ordinal());

        if (galleryLinks != null) {

            JsonArray arr = new JsonArray();
            for (String link : galleryLinks)
                arr.add(link);

            json.add("gallery_links", arr);
        }

        return json.toString();
    }

    public final void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public final int getPageNumber() {
        return pageNumber;
    }

    private static void putOptional(JsonObject json, String property,
                                    String value) {
        if (value != null) {
            json.addProperty(property, value);
        }
    }

    /**
     * Returns null both when the key is absent and when its value cannot be read as a string, such
     * as an object. Callers cannot tell the two cases apart.
     */
    private static String getOptional(JsonObject json, String property) {

        String result = null;

        if (json.has(property)) {
            try {
                result = json.get(property).getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * The caller's RectF is widened in place by the margin on each side and stays changed. For
     * example, crop left 10, right 50 with margins of 5 becomes 5..55.
     */
    public final void draw(Canvas canvas, float scale, RectF crop, Rect margin) {

        crop.left -= margin.left;
        crop.right += margin.right;
        crop.top -= margin.top;
        crop.bottom += margin.bottom;

        // An area that is still empty or inverted after widening draws nothing.
        if (crop.width() <= 0 || crop.height() <= 0) {
            return;
        }

        drawContent(canvas, null, scale, crop);
    }

    /**
     * paint goes straight to drawBitmap; draw always passes null.
     */
    protected void drawContent(Canvas canvas, Paint paint, float scale, RectF crop) {

        if (bitmap == null) {
            return;
        }

        // scale multiplies the bitmap's pixel size, so a 100x50 icon at scale 0.5 becomes 50x25.
        Bitmap adgetBitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale),
                false);

        // Fit into the crop when the scaled bitmap overflows it in both directions
        if (crop.width() < adgetBitmap.getWidth() && crop.height() < adgetBitmap.getHeight()) {

            // Rescales the original bitmap, not the scaled copy, to exactly the crop size, so the
            // aspect ratio can change.
            adgetBitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) crop.width(),
                    (int) crop.height(),
                    false);
        }

        // Centres the bitmap on each axis where it is smaller than the crop: a crop width of 100
        // and a bitmap width of 60 give xDelta 20. On an axis where the bitmap is larger, the
        // delta stays 0.
        int xDelta = 0;
        int yDelta = 0;

        if (crop.width() > adgetBitmap.getWidth()) {
            xDelta = (int) (crop.width() - adgetBitmap.getWidth()) / 2;
        }

        if (crop.height() > adgetBitmap.getHeight()) {
            yDelta = (int) (crop.height() - adgetBitmap.getHeight()) / 2;
        }

        canvas.drawBitmap(adgetBitmap, crop.left + xDelta, crop.top + yDelta, paint);
    }

    /**
     * Goes to the network only when no cached file exists. If a download fails with an
     * IOException, its partial file is deleted, so decodeBitmap returns null and the next call
     * tries again.
     */
    public static Bitmap loadBitmap(String url) {

        // Flattens the path into one file name, so "42_3.xml/a.jpg" becomes "42_3.xml_a.jpg".
        // downloadMedia must derive the same name.
        String fileName = url.replace("/", "_");
        File mediaFile = new File(PressReaderApplication.instance.getCacheDir(), fileName);

        if (!mediaFile.exists())  {
            downloadMedia(url);
        }

        Bitmap result = decodeBitmap(mediaFile);

        return result;
    }

    // Downloads the media file into the cache directory, "/" in the path replaced by "_"
    private static void downloadMedia(String url) {

        URL target = null;
        ReadableByteChannel inChannel = null;
        FileOutputStream outputStream = null;
        FileChannel outChannel = null;

        try {
            // url is appended to the media service base, so it must be a relative path such as a
            // prefix plus a file name.
            target = new URL("http://download.media.example/mediaservice/" + url);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        InputStream inputStream = null;
        // Must match the name loadBitmap checks, or the cache is never hit.
        File outputFile = new File(PressReaderApplication.instance.getCacheDir(), url.replace("/", "_"));

        try {
            inputStream = target.openStream();
            inChannel = Channels.newChannel(inputStream);
            outputStream = new FileOutputStream(outputFile);
            outChannel = outputStream.getChannel();

            // Copies in 256 KiB chunks. flip exposes the bytes just read for writing, and clear
            // readies the buffer for the next read.
            ByteBuffer buffer = ByteBuffer.allocate(256*1024);
            while (inChannel.read(buffer) != -1) {
                buffer.flip();
                outChannel.write(buffer);
                buffer.clear();
            }
            buffer.flip();

        } catch (IOException e) {
            // Removes the partial file so that a later loadBitmap finds no cache entry and
            // downloads again.
            e.printStackTrace();
            outputFile.delete();
        } finally {
            // Every handle is closed even after a failure; handles that were never opened are
            // still null here.
            FileUtils.closeQuietly((Closeable) inputStream);
            FileUtils.closeQuietly(inChannel);
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(outChannel);
        }
    }

    /**
     * Any decoding error, including running out of memory, is caught and yields null.
     */
    private static Bitmap decodeBitmap(File file) {

        Bitmap result = null;

        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            result = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public final ArticleBounds getLayoutRect() {
        return layoutRect;
    }

    /**
     * YouTube regions count as video too; the listeners use this to wrap such regions in
     * VideoMediaRegion.
     */
    public final boolean isVideo() {
        return mediaType == MediaType.video || mediaType == MediaType.youtube;
    }

    /**
     * Empty hooks for subclasses; onTouch returning false means the touch is not handled here.
     */
    public void onLayout(ViewGroup parent) {
    }

    public boolean onTouch(ViewGroup parent) {
        return false;
    }

    public void onAttached() {
    }

    /**
     * Returns the field itself, or null when there are no links.
     */
    public final ArrayList<String> getGalleryLinks() {
        return galleryLinks;
    }

    public final MediaType getMediaType() {
        return mediaType;
    }

    public final String getWebViewUrl() {
        return webViewUrl;
    }

    public enum MediaType {

        video,
        imageGallery,
        webView,
        youtube;

        /**
         * Tries the exact constant name first. If that fails, "20" and "ImageGallery" map to
         * imageGallery, "30" and "WebView" map to webView, and anything else, such as "Video",
         * falls back to video. A null value ends in a NullPointerException from the switch.
         */
        public static MediaType parse(String value) {

            MediaType result = video;

            try {
                result = MediaType.valueOf(value);
            } catch (Exception e) {
                switch (value) {
                    case "20":
                    case "ImageGallery":
                        result = imageGallery;
                        break;
                    case "30":
                    case "WebView":
                        result = webView;
                        break;
                    default:
                        break;
                }
            }

            return result;
        }

        /**
         * An ordinal outside 0..3 throws ArrayIndexOutOfBoundsException.
         */
        public static MediaType fromOrdinal(int ordinal) {
            return MediaType.values()[ordinal];
        }
    }

    /**
     * The constant names must match the refType attribute text exactly, because PanelStartListener
     * looks them up with valueOf.
     */
    public enum RefType {
        Form,
        MediaContent,
        VideoUrl,
        YouTubeId
    }

    /**
     * Holds the shared state of one parse. adget is the region being built, adgets collects
     * finished regions, and the id fields carry values between nested listeners, which all reach
     * this object through their parent chain.
     */
    public final static class XmlLoader {

        List<Adget> adgets = null;
        Adget adget;
        RefType refType;
        String version;
        String serviceId;
        String mediaId;
        private String pendingId = null;
        String secondaryId;

        /**
         * Only wires listeners; parsing starts when the caller feeds root's content handler. Each
         * root start creates a fresh Adget, rect and mediaObjectId fill it, and the root end opens
         * media_<mediaId>.xml from the same zip file.
         */
        public XmlLoader(File file, Element root) {
            root.setStartElementListener(new LoaderStartListener(this));

            Element rectElement = root.getChild("rect");
            rectElement.setEndTextElementListener(new RectEndListener(this));
            root.getChild("mediaObjectId").setEndTextElementListener(
                    new MediaIdEndListener(this));

            root.setEndElementListener(new MediaXmlEndListener(this, file));
        }

        /**
         * A missing entry, an I/O error or malformed XML is printed and swallowed, so the caller
         * sees only that the listeners did not fire. The stream and the zip are closed in every
         * case.
         */
        public static void parseZipEntry(File file, String entryName, RootElement handler) {
            InputStream is = null;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(file);
                ZipEntry zipEntry = zipFile.getEntry(entryName);
                is = zipFile.getInputStream(zipEntry);
                Xml.parse(is, Xml.Encoding.UTF_8, handler.getContentHandler());

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

}
