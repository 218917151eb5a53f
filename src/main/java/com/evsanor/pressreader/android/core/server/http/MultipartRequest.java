/*
 * Header text goes through writer while file bytes go straight to output, and both end in the same
 * underlying stream, so writer must be flushed before any raw bytes are written to keep the part
 * in order.
 */
package com.evsanor.pressreader.android.core.server.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A multipart/form-data POST. The caller adds its parts, writes the closing boundary through
 * writer, closes it and reads the response from connection; close() disconnects.
 */
public final class MultipartRequest {
    public final String boundary;
    public final HttpURLConnection connection;
    public final PrintWriter writer;
    final OutputStream output;

    public MultipartRequest(URL url) throws IOException {
        // The boundary is the current time in milliseconds wrapped in "==="; it must not occur
        // inside any part's content.
        boundary = "===" + System.currentTimeMillis() + "===";
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects, so every request property has to be set before this
        // line.
        output = connection.getOutputStream();
        // Autoflush applies only to println, printf and format, not to append, which is why
        // addFile flushes by hand.
        writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), true);
    }

    /**
     * Adds the file's bytes as one part named and labelled fileName.
     */
    public final void addFile(String fileName, File file) throws IOException {
        writer.append("--").append(boundary).append("\r\n");
        writer.append("Content-Disposition: form-data; name=\"").append(fileName)
                .append("\"; filename=\"").append(fileName).append("\"").append("\r\n");
        writer.append("Content-Type: ").append(HttpURLConnection.guessContentTypeFromName(fileName)).append("\r\n");
        writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        writer.append("\r\n");
        // Without this flush the buffered part headers could reach the stream after the file
        // bytes.
        writer.flush();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                output.write(buffer, 0, read);
            output.flush();
        } finally {
            in.close();
        }
    }

    public final void close() {
        // Releases the connection; call it after the response has been read.
        connection.disconnect();
    }
}
