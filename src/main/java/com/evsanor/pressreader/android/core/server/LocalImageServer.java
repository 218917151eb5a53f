/*
 * Serves one local file per connection over a minimal HTTP exchange. serve reads request lines
 * until the first GET and asks the subclass's resolveFile for the file behind the requested path.
 * It answers 404 when that returns null, or 200 with the file bytes otherwise. getLocalImagesUrl
 * builds the base URL from the port held by LocalServer.
 */
package com.evsanor.pressreader.android.core.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public abstract class LocalImageServer extends LocalServer {

	@Override
	protected final void serve(Socket socket) {
		PrintWriter writer = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(socket.getInputStream()));
			writer = new PrintWriter(
					new BufferedWriter(new OutputStreamWriter(
							socket.getOutputStream())), true);

			File file = null;
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("GET ")) {
					// For "GET /a.jpg HTTP/1.1" the last space is at 10, giving "/a.jpg"; for "GET
					// /a.jpg" it is the space at 3, so everything after "GET " is used.
					int spaceIndex = line.lastIndexOf(" ");
					file = spaceIndex > 4 ? resolveFile(line.substring(4, spaceIndex).trim())
							: resolveFile(line.substring(4));
					break;
				}
			}
			// Also reached when the connection closes without any GET line.
			if (file == null) {
				writer.write("HTTP/1.1 404\n\n");
				writer.flush();
			} else {
				writer.write("HTTP/1.1 200 OK\n");
				writer.write("Content-Type: image/jpeg\n");
				writer
						.write("Cache-Control: public, no-transform\n");
				writer.write("Content-Length: "
						+ file.length() + "\n");
				writer.write("\n");
				// The headers must be flushed through the writer before the body goes straight to
				// the socket stream, or the body could arrive ahead of them.
				writer.flush();

				int bufferSize = 10240;
				byte[] buffer = new byte[bufferSize];
				DataInputStream input = new DataInputStream(
						new FileInputStream(file));
				try {
					int read;
					do {
						read = input.read(buffer);
						if (read > 0) {
							socket.getOutputStream().write(buffer, 0,
									read);
						}
					} while (read > 0);
				} finally {
					FileUtils.closeQuietly(input);
				}
				socket.getOutputStream().flush();

				writer.write("\n");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			FileUtils.closeQuietly(reader);
			FileUtils.closeQuietly(writer);
		}
	}

	public abstract File resolveFile(String path);

	public final String getLocalImagesUrl() {
		return "http://localhost:" + port + "/localeImages";
	}

}
