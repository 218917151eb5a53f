/*
 * Binds a listening socket on localhost at a port the system picks, publishes it in port, and
 * accepts on a daemon thread. Each connection gets its own daemon worker that runs serve and
 * closes the socket in finally, even when serve throws. start does nothing while serverSocket is
 * set; stop closes the socket, accept then throws, and the accept loop returns.
 */
package com.evsanor.pressreader.android.core.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A small HTTP server on the loopback interface (http://localhost:port); each accepted connection
 * is handed to serve on its own thread and closed afterwards; it listens until stop.
 */
public abstract class LocalServer {
    /**
     * 0 until start binds, then the port the system chose.
     */
    protected int port;
    ServerSocket serverSocket;

    protected abstract void serve(Socket socket);

    /**
     * Synchronized with stop so a bind and a close cannot interleave.
     */
    public synchronized void start() {
        if (serverSocket != null)
            return;
        try {
            // Port 0 asks the system for any free port; up to 50 pending connections wait in the
            // backlog.
            serverSocket = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
        } catch (IOException e) {
            // A failed bind becomes an unchecked exception for the caller.
            throw new RuntimeException(e);
        }
        port = serverSocket.getLocalPort();
        Thread acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    final Socket socket;
                    try {
                        // Blocks until a client connects; closing the socket in stop makes it
                        // throw, which ends the loop.
                        socket = serverSocket.accept();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    Thread worker = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                serve(socket);
                            } finally {
                                try {
                                    socket.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }, "LocalServer connection");
                    // Daemon threads do not keep the process alive after the app's other threads
                    // end.
                    worker.setDaemon(true);
                    worker.start();
                }
            }
        }, "LocalServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Closes the listening socket; the accept thread then ends. */
    public synchronized void stop() {
        if (serverSocket == null)
            return;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }
}
