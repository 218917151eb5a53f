/*
 * Builds page bitmaps for a downloaded issue from a zip archive, whose entries are decrypted first
 * when the archive's manifest yields a key. Images are looked up by entry name: p<N>.jpg,
 * p<N>.png, p<N>_bg.jpg, plus an optional p<N>_fg.png overlay. renderPage builds a page at a
 * requested size, trying a cached file first, then rendering from an open PdfDocument, then the
 * zip images. It writes the outcome back to the cache file, either through the native resizer or
 * as a JPEG. RenderOptions carries the document, the cache and resize switches, and the decode
 * options shared by these steps.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;

import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.pagedata.PageLabel;
import com.evsanor.pressreader.android.core.server.crypto.DecryptingInputStream;
import com.evsanor.pressreader.android.core.server.crypto.ManifestReader;

import ep.odyssey.PdfDocument;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class PageBitmaps {
    /**
     * Decode config for PNG pages and foreground overlays: ARGB_4444 on API levels 11 and 12,
     * RGB_565 on every other level.
     */
    private static Bitmap.Config defaultConfig = Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 13 ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565;

    /**
     * Returns a two-slot array: slot 0 holds the base page and slot 1 the foreground overlay, or
     * null if there is none. A null or missing file gives two nulls, and a page with no matching
     * entry gives null instead of an array. A decode failure leaves the affected slot null.
     */
    public static Bitmap[] loadPageBitmaps(File file, int pageNumber, boolean mutable) {
        Bitmap[] results = new Bitmap[2];

        if (file != null && file.exists()) {
            ZipFile zip = null;
            try {
                zip = new ZipFile(file);
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                // JPEG pages decode as RGB_565; only a PNG base page switches to defaultConfig.
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                decodeOptions.inMutable = mutable;
                // Entries are tried in a fixed order; for page 3 that is p3.jpg, then p3.png, then
                // p3_bg.jpg.
                ZipEntry ze = zip.getEntry("p" + pageNumber + ".jpg");
                if (ze == null) {
                    ze = zip.getEntry("p" + pageNumber + ".png");
                    if (ze == null) {
                        // With none of the three entries present, the method returns null rather
                        // than an array, so callers must handle both shapes.
                        if ((ze = zip.getEntry("p" + pageNumber + "_bg.jpg")) == null) {
                            return null;
                        }
                    } else {
                        decodeOptions.inPreferredConfig = defaultConfig;
                    }
                }

                results[0] = decodeEntry(zip, ze, decodeOptions);

                ze = zip.getEntry("p" + pageNumber + "_fg.png");
                if (ze != null) {
                    // The overlay reuses the same options object, switched to defaultConfig, and
                    // keeps the requested mutability.
                    decodeOptions.inPreferredConfig = defaultConfig;
                    results[1] = decodeEntry(zip, ze, decodeOptions);
                } else {
                    results[1] = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            } finally {
                // The zip is closed on every path, including the early null return.
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return results;
    }

    /**
     * Decodes one named entry as RGB_565. It returns null when the archive cannot be opened, the
     * entry is absent or decoding fails.
     */
    public static Bitmap loadEntryBitmap(File file, String entryName) {
        Bitmap result = null;
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            ZipEntry ze = zip.getEntry(entryName);
            if (ze != null) {
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                result = decodeEntry(zip, ze, decodeOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Reads the manifest key from the same zip on each call. Without a key, the entry streams
     * straight into BitmapFactory through a 64 KB buffer. With a key, the entry is fully decrypted
     * into memory and decoded from the byte array. Any exception or OutOfMemoryError gives null.
     */
    private static Bitmap decodeEntry(ZipFile zip, ZipEntry ze, BitmapFactory.Options decodeOptions) {
        Bitmap result = null;

        BufferedInputStream bis = null;
        ByteArrayOutputStream bao = null;

        try {
            byte[] key = ManifestReader.readManifest(zip);

            if (key == null) {
                bis = new BufferedInputStream(zip.getInputStream(ze), 64 * 1024);
                result = BitmapFactory.decodeStream(bis, null, decodeOptions);
            } else {
                bis = new DecryptingInputStream(zip.getInputStream(ze), key);
                byte[] buffer = new byte[8 * 1024];
                int r;

                bao = new ByteArrayOutputStream(buffer.length);
                // Copies in 8 KB chunks until read returns zero or less, so the whole decrypted
                // image is held in memory at once.
                while ((r = bis.read(buffer)) > 0) {
                    bao.write(buffer, 0, r);
                }

                result = BitmapFactory.decodeByteArray(bao.toByteArray(), 0, bao.size(), decodeOptions);
            }
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bao != null) {
                try {
                    bao.close();
                } catch (IOException e) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * Builds bounds-only options (inJustDecodeBounds): outWidth and outHeight carry a target page
     * size taken from the issue layout, not from decoding an image.
     */
    public static BitmapFactory.Options createDecodeOptions(MyLibraryItem issue, int pageNum, int pageWidth) {
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;

        if (issue.layout != null) {
            PageInfo pageInfo = issue.layout.getSection(pageNum);
            // When the layout has no section for this page, outWidth and outHeight keep their
            // defaults.
            if (pageInfo != null) {
                decodeOptions.outWidth = pageInfo.rect.width;
                decodeOptions.outHeight = pageInfo.rect.height;

                if (pageWidth <= 0) {
                    decodeOptions.outHeight = decodeOptions.outHeight * 0 / decodeOptions.outWidth;
                    decodeOptions.outWidth = 0;
                } else {
                    // pageWidth becomes the target height and the width scales by the section's
                    // aspect ratio: a 1000x1500 section with pageWidth 600 gives outWidth
                    // 1000*600/1500 = 400 and outHeight 600.
                    decodeOptions.outWidth = decodeOptions.outWidth * pageWidth / decodeOptions.outHeight;
                    decodeOptions.outHeight = pageWidth;
                }
            }
        } else {
            // Without a layout there is no aspect ratio, so the width is set to 0 beside a height
            // of pageWidth.
            decodeOptions.outHeight = pageWidth;
            decodeOptions.outWidth = 0;
        }

        return decodeOptions;
    }

    /**
     * Returns a page of w by h. A non-positive w or h is derived from the page's aspect ratio, and
     * with both non-positive the method returns null without touching the cache. The result is
     * still written to cacheFile when cacheEnabled is false, but it is then recycled and null is
     * returned.
     */
    public static Bitmap renderPage(File cacheFile, MyLibraryItem pageFile, int pageNum, ZipFile zip, int w, int h, final RenderOptions options) {
        Bitmap result = null;

        if (w > 0 || h > 0) {
            // A non-empty cache file is reused only when caching is on; with caching off, an
            // existing file makes the call return null at once.
            if (cacheFile.exists() && cacheFile.length() > 0) {
                if (!options.cacheEnabled) {
                    return null;
                }
                try {
                    result = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                if (result != null) {
                    return result;
                }
                // A cache file that fails to decode is deleted so the page is rebuilt below.
                cacheFile.delete();
            }

            // Set once the native resizer has written cacheFile, which skips the JPEG save at the
            // end.
            boolean resized = false;

            // render the page from the document when one is open
            if (options.document != null) {
                int backgroundColor = Color.WHITE;
                // A positive position becomes the RGB part of an opaque background: position
                // 0x336699 gives 0xFF336699. Otherwise the background is white.
                if (pageFile.getPosition() > 0)
                    backgroundColor = 0xFF000000 + pageFile.getPosition();
                Bitmap bitmap = null;

                int renderWidth = w;
                int renderHeight = h;
                // The missing side follows the document page's aspect ratio: w 300 on a 600x800
                // page gives renderHeight 300*800/600 = 400.
                if (h <= 0) {
                    renderHeight = (int) (w * options.document.getPageHeight(pageNum) * 1.0f / options.document.getPageWidth(pageNum));
                } else if (w <= 0) {
                    renderWidth = (int) (h * options.document.getPageWidth(pageNum) * 1.0f / options.document.getPageHeight(pageNum));
                }

                // If either side is still non-positive, the call returns null before allocating a
                // bitmap.
                if (renderWidth <= 0 || renderHeight <= 0) {
                    return null;
                }

                try {
                    bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
                    // These factors map page units to bitmap pixels and are reused to draw the
                    // label overlays at a matching size.
                    float scaleX = bitmap.getWidth() / options.document.getPageWidth(pageNum);
                    float scaleY = bitmap.getHeight() / options.document.getPageHeight(pageNum);
                    // A failed render recycles the bitmap, so result stays null and the zip path
                    // below runs.
                    if (!options.document.renderPageToBitmapWithBackground(bitmap, pageNum, scaleX, scaleY, backgroundColor)) {
                        bitmap.recycle();
                        bitmap = null;
                    } else {
                        // draw the page labels over the rendered page
                        if (pageFile.layout != null && bitmap != null) {
                            PageInfo pageInfo = pageFile.layout.getSection(pageNum);
                            List<PageLabel> labels = pageInfo.textBlocks;

                            if (labels != null && !labels.isEmpty()) {
                                Canvas canvas = new Canvas(bitmap);
                                for (PageLabel block : labels) {
                                    block.draw(canvas, 0, 0, scaleX);
                                }
                            }
                        }
                    }
                } catch (OutOfMemoryError ex) {
                    bitmap = null;
                } catch (Exception ex) {
                }

                result = bitmap;
            }

            // Falls back to the zip images when there is no document or rendering failed. Entries
            // here are read directly with options.decodeOptions, without the manifest decryption
            // used by decodeEntry.
            if (result == null && zip != null) {
                BitmapFactory.Options decodeOptions = options.decodeOptions;
                InputStream is = null;
                try {
                    // Any stale cache file is removed before the page is rebuilt into it.
                    cacheFile.delete();

                    // Same lookup order as loadPageBitmaps; if none of the three entries exists,
                    // the result is null.
                    ZipEntry ze = zip.getEntry("p" + pageNum + ".jpg");
                    if (ze == null) {
                        if ((ze = zip.getEntry("p" + pageNum + ".png")) == null) {
                            if ((ze = zip.getEntry("p" + pageNum + "_bg.jpg")) == null) {
                                return null;
                            }
                        }
                    }

                    is = zip.getInputStream(ze);
                    Bitmap tmpBitmap = BitmapFactory.decodeStream(is, null, decodeOptions);

                    is.close();
                    is = null;

                    if (tmpBitmap == null) {
                        return null;
                    } else if (!tmpBitmap.isMutable()) {
                        Bitmap b = tmpBitmap.copy(Bitmap.Config.RGB_565, true);
                        tmpBitmap.recycle();
                        tmpBitmap = b;
                    }
                    // on a later failure the unscaled page is returned
                    result = tmpBitmap;

                    // The optional overlay is drawn over the base page at the origin and then
                    // recycled.
                    ze = zip.getEntry("p" + pageNum + "_fg.png");
                    if (ze != null) {
                        Canvas canvas = new Canvas(tmpBitmap);
                        is = zip.getInputStream(ze);
                        Bitmap fg = BitmapFactory.decodeStream(is, null, decodeOptions);
                        is.close();
                        is = null;

                        canvas.drawBitmap(fg, 0, 0, null);
                        fg.recycle();
                    }

                    // The missing side follows the decoded image's aspect ratio in integer
                    // arithmetic: w 500 on a 1000x1400 image gives h 500*1400/1000 = 700.
                    if (h <= 0) {
                        h = w * tmpBitmap.getHeight() / tmpBitmap.getWidth();
                    } else if (w <= 0) {
                        w = h * tmpBitmap.getWidth() / tmpBitmap.getHeight();
                    }

                    // From here, result holds only the final sized bitmap; tmpBitmap is recycled
                    // once scaling is done.
                    result = null;

                    // With native resizing on and loaded, the page goes through a temporary JPEG
                    // into cacheFile. resized records whether that file appeared, and the file is
                    // decoded back only when caching is on.
                    if (options.resizeEnabled && ImageResize.nativeLoaded) {
                        resizeToFile(tmpBitmap, w, h, cacheFile);
                        resized = cacheFile.exists();
                        if (cacheFile.exists() && options.cacheEnabled) {
                            result = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                        }
                    }
                    // Java scaling is used when native resizing is off or unavailable, or when its
                    // output was not decoded.
                    if (result == null) {
                        result = Bitmap.createScaledBitmap(tmpBitmap, w, h, true);
                    }
                    tmpBitmap.recycle();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            // w/o resize save manually
            if (!resized && result != null) {
                OutputStream os = null;
                try {
                    os = new FileOutputStream(cacheFile);
                    result.compress(Bitmap.CompressFormat.JPEG, 100, os);
                } catch (Exception e) {
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            // With caching off the bitmap is released here, so the caller gets null even though
            // the cache file was written.
            if (!options.cacheEnabled) {
                if (result != null) {
                    result.recycle();
                }
                result = null;
            }
        }

        return result;
    }

    /*
     * Writes the bitmap to a temporary JPEG and resizes it natively into the target file.
     */
    public static void resizeToFile(Bitmap bitmap, int w, int h, File cacheFile) {
        OutputStream os = null;

        // The temporary JPEG goes in the temp cache directory and is named from the current time
        // in milliseconds.
        File cacheFileTmp = new File(DataStorageHelper.getCacheDirFor("temp"), System.currentTimeMillis() + ".jpg");
        try {
            os = new FileOutputStream(cacheFileTmp);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                }
            }
        }

        try {
            // If writing the temporary JPEG failed, no resize is attempted and cacheFile is left
            // as it was.
            if (cacheFileTmp.exists()) {
                // Native resize calls are serialised on the ImageResize class lock, so only one
                // runs at a time across threads.
                synchronized (ImageResize.class) {
                    ImageResize resizer = new ImageResize();
                    resizer.resize(cacheFileTmp.getAbsolutePath(), cacheFile.getAbsolutePath(), w, h);
                }
            }
        } finally {
            // The temporary file is deleted whether or not the native call completes.
            cacheFileTmp.delete();
        }
    }

    /**
     * Settings for renderPage: an optional document to render from, switches for caching and
     * native resizing, and decode options for zip images, which default to RGB_565 at half
     * resolution (inSampleSize 2).
     */
    public static final class RenderOptions {
        public PdfDocument document;
        public boolean cacheEnabled;
        public boolean resizeEnabled;
        public BitmapFactory.Options decodeOptions;
        /**
         * The only constructor sets this to true, so every instance reports it.
         */
        public final boolean initialized;

        public RenderOptions() {
            initialized = true;
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inSampleSize = 2;
        }
    }
}
