/*
 * Static helpers for stream and file work. Bytes are moved in fixed-size chunks by copy, which
 * saveToFile and both unzip methods build on, while readStream and writeString handle UTF-8 text.
 * Every method closes what it opens itself through closeQuietly in a finally block. Streams passed
 * in by the caller are left for the caller to close, except in readStream, which closes its input.
 * hash and formatSize stand alone.
 */
package com.evsanor.pressreader.android.core.server;

import android.text.format.Formatter;

import com.evsanor.pressreader.android.PressReaderApplication;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * File and stream helpers: closing, reading, saving, unzipping, sizes and hashes.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Closes without throwing; a null argument is a no-op, so it can run in a finally block even
     * when opening failed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored: nothing more can be done with a stream that fails to close
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static StringBuilder readStream(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        Reader reader = new InputStreamReader(in, "UTF-8");
        try {
            char[] buffer = new char[4096];
            int read;
            // read gives -1 only at end of stream; each chunk of up to 4096 decoded chars is
            // appended as it arrives.
            while ((read = reader.read(buffer)) >= 0)
                sb.append(buffer, 0, read);
        } finally {
            // Closing the reader also closes the caller's stream.
            closeQuietly(reader);
        }
        return sb;
    }

    public static String formatSize(long size) {
        // Uses the application context so the unit text follows the device's resources and locale.
        return Formatter.formatFileSize(PressReaderApplication.instance, size);
    }

    /**
     * Copies the stream into the file at the given path; the stream is left open.
     */
    public static void saveToFile(InputStream in, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A mkdirs failure is ignored here; the FileOutputStream below then fails with an
        // IOException if the folder is still missing.
        if (parent != null)
            parent.mkdirs();
        // An existing file is overwritten from the start.
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Writes the text as UTF-8 into the file; a failure is logged, not thrown.
     */
    public static void writeString(String text, File file) {
        Writer writer = null;
        try {
            // Opening can fail as well; writer then stays null and closeQuietly skips it.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Extracts every entry of the zip file into the directory.
     */
    public static void unzip(File zip, File dir) throws IOException {
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve '..' and links, so an entry named '../a.txt' maps
                // outside dir and is rejected before anything is written; the separator suffix
                // stops a sibling such as /data/out2 from passing as inside /data/out.
                String base = dir.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(base) && !targetPath.startsWith(base + File.separator))
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Entries can arrive without their folder entries first, so the parent chain is
                // created for every file.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    // ZipInputStream reads only to the end of the current entry, so copy stops
                    // there and the loop moves on to the next entry with the zip stream still
                    // open.
                    copy(in, out);
                } finally {
                    closeQuietly(out);
                }
            }
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Extracts the named entries of the zip file at zipPath into the directory dirPath.
     */
    public static void unzip(String zipPath, String dirPath, List<String> entries) throws IOException {
        ZipFile zip = new ZipFile(zipPath);
        try {
            for (String name : entries) {
                ZipEntry entry = zip.getEntry(name);
                // Names absent from the archive are skipped without error.
                if (entry == null)
                    continue;
                InputStream in = zip.getInputStream(entry);
                try {
                    // saveToFile creates missing subfolders for entry names such as a/b.png.
                    saveToFile(in, new File(dirPath, name).getAbsolutePath());
                } finally {
                    closeQuietly(in);
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * MD5 of the UTF-8 text, as 32 lowercase hex digits.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // The sign argument 1 keeps the number positive, and %032x pads leading zeros, so a
            // digest whose first byte is 0x0a still gives 32 digits beginning with "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these branches are not
            // expected to run.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies until end of stream in 8192-byte chunks; neither stream is flushed or closed here,
     * that is left to the caller.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) >= 0)
            out.write(buffer, 0, read);
    }
}
