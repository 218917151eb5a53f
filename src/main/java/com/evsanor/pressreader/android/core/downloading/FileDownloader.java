/*
 * Downloads one file from a list of candidate URLs as a prioritized executor task, resuming a
 * partial file with an HTTP Range request. run walks the URLs in order, making up to three
 * attempts for each one. It streams the body into the destination, throttles progress callbacks
 * and reports the result to the completion listener. cancel, which run also calls on itself, stops
 * the loop at its next check and detaches both listeners, so nothing is reported afterwards. Error
 * toasts go through showErrorToast, whose static state suppresses repeats of the same message.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.content.Context;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.TaskExecutor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class FileDownloader extends TaskExecutor.Task implements Comparable {
	private static final Timer timer = new Timer();
	/**
	 * Shared by all downloads: counts socket timeouts across instances, and reaching 16 both shows
	 * the bad-connection toast and resets the count to 0.
	 */
	private static final AtomicInteger failureCount = new AtomicInteger(0);
	/**
	 * Resource id of the last error toast shown; the same id is not shown again until
	 * resetLastErrorResId sets this back to 0.
	 */
	private static volatile int lastErrorResId = 0;

	private List<String> urls;
	private final File destination;
	/**
	 * Read buffer of 4096 bytes, reused for every read and attempt of this instance.
	 */
	private final byte[] buffer;
	private final int priority;
	/**
	 * Holds a pending timer task so that cancel can stop it; getAndSet means it is taken and
	 * cancelled at most once.
	 */
	private final AtomicReference<TimerTask> timeoutTask = new AtomicReference<TimerTask>();
	private final AtomicReference<ProgressListener> progressListener = new AtomicReference<ProgressListener>();
	private final AtomicReference<CompletionListener> completionListener = new AtomicReference<CompletionListener>();

	public FileDownloader(int priority, List<String> urls, File destination) {
		super("file");
		this.buffer = new byte[4096];
		this.priority = priority;
		
		setUrls(urls);

		this.destination = destination;
	}

	@Override
	public final int compareTo(Object another) {
		// Compares the other priority against this one, reversing natural order: priority 5 sorts
		// before priority 1, so higher values come first.
		return ((Integer)((FileDownloader)another).priority).compareTo(priority);
	}

	@Override
	public final boolean equals(Object o) {
		// Two downloaders are equal when they write the same file, whatever their URLs or
		// priority.
		return ((o instanceof FileDownloader)
            ? destination.equals(((FileDownloader)o).destination)
            : false);
	}

    @Override
	public final int hashCode() {
		// Derived only from the destination, which keeps it consistent with equals.
		return (527 + destination.hashCode());
	}

    public final FileDownloader setProgressListener(ProgressListener progressListener) {
		this.progressListener.set(progressListener);
        return this;
    }

    public final FileDownloader setCompletionListener(CompletionListener completionListener){
        this.completionListener.set(completionListener);
        return this;
    }

    public final FileDownloader setUrls(List<String> urls) {
        this.urls = urls;
        // A null list becomes empty, so run tries no URL and goes straight to its final completion
        // call.
        if (this.urls == null) {
            this.urls = new ArrayList<String>();
        }

        return this;
    }

	@Override
	public final void cancel() {
		super.cancel();

		TimerTask timeoutTask = this.timeoutTask.getAndSet(null);
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}

        // Clearing the listeners means a download stopped by the owner, or by run calling cancel
        // itself, reports nothing afterwards.
        this.progressListener.set(null);
        this.completionListener.set(null);
	}

    @Override
    public final void run() {
        if (this.cancelled.get()) return;

        // Missing parent directories are created so FileOutputStream can open the destination.
        File destParent = this.destination.getParentFile();
        if (!destParent.exists()) {
            destParent.mkdirs();
        }

		// Becomes true once any URL answers with something other than 404; it decides the final
		// result when every URL is used up.
		boolean valid = false;

        urlLoop:
        for (int i = 0; i < this.urls.size(); i++) {
            if (this.cancelled.get()) return;

            URL url = null;
            try {
                url = new URL(this.urls.get(i));
            } catch (MalformedURLException ex) {
                continue;
            }

            HttpURLConnection connection = null;
            BufferedOutputStream out = null;
            InputStream in = null;

            // Only a 416 or an unhandled status code leads to another attempt on the same URL; a
            // 404 and every caught exception move on to the next URL or end the whole loop.
            for(int attempt = 0; attempt < 3; attempt++){
            	try {
            		if (this.cancelled.get()) return;

            		long fileLength = 0;
            		// Bytes already on disk, e.g. 1000 from an interrupted run, become the resume
            		// offset.
            		if (this.destination.exists()) {
            			fileLength = this.destination.length();
					}

					connection = (HttpURLConnection)url.openConnection();
					connection.setInstanceFollowRedirects(true);
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(15000);
					
					if (fileLength > 0) {
						connection.setRequestProperty("Range", "bytes=" + fileLength + "-");
					}
					
					connection.connect();

					int responseCode = connection.getResponseCode();
					if (this.cancelled.get()) return;
					// A missing resource is not retried, and the next URL is tried.
					if (responseCode == 404) {
						break;
					}

					valid = true;
					
					// 416: requested range not satisfiable - drop the partial file and retry
					if (fileLength > 0 && responseCode == 416) {
						this.destination.delete();
					} else if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                        // A 200 means the server ignored the Range and sent the whole file, so
                        // counting restarts at zero and the file is overwritten instead of
                        // appended.
                        if (fileLength > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
							fileLength = 0;
						}
						
						// Total expected size: with 1000 bytes on disk and a 206 carrying 500
						// bytes, contentLength is 1500; with a 200 it is the body length alone.
						long contentLength = (responseCode == HttpURLConnection.HTTP_OK)
                            ? connection.getContentLength()
                            : (connection.getContentLength() + fileLength);
						if (contentLength == fileLength) {
                            notifyCompletion(true);
							return;
						}

                        try {
                            // Appends when resuming and truncates otherwise; the 40 KB buffer
                            // batches the file writes.
                            out = new BufferedOutputStream(new FileOutputStream(this.destination, (fileLength != 0)), 10 * 4096);
                        } catch (FileNotFoundException ex) {
                            showErrorToast(R.string.error_storage_not_available);
                            // Stopped, not pending: a later start of the item fetches it again.
                            cancel();
                            return;
                        }

						in = connection.getInputStream();
						
						long time = 0;
						// Stops at end of stream or on cancellation, and cancellation leaves the
						// partial file on disk for a later resume.
						for (int read = 0; (read = in.read(this.buffer)) >= 0 && !this.cancelled.get();) {
                            if (NetworkMonitor.isMobileDataBarred()) {
                                // Stopped on mobile data, not pending: back on Wi-Fi a start fetches it again.
                                cancel();
                                return;
                            }

                            out.write(this.buffer, 0, read);
							fileLength += read;

							ProgressListener listener = this.progressListener.get();
							// Progress is reported at most every 250 ms, plus once when the byte
							// count reaches the total; time starts at 0, so the first chunk always
							// reports.
							if (listener != null && (fileLength == contentLength || Math.abs(System.currentTimeMillis() - time) >= 250)) {

								try {
									listener.onProgress(fileLength, contentLength);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								
								time = System.currentTimeMillis();
							}
						}

						// A cancelled download returns without a completion call.
						if (this.cancelled.get()) {
							return;
						}
						
						out.flush();
						out.close();

						in.close();
						in = null;

						connection.disconnect();
						connection = null;

                        // Reached only after a 200 or 206 body is fully read, so this reports
                        // success.
                        this.notifyCompletion(responseCode >= 0);
						return;
					}
				} catch (SocketTimeoutException ex) {
					failureCount.incrementAndGet();
					if (failureCount.compareAndSet(16, 0)) {
		                showErrorToast(R.string.dlg_bad_connection);
		            }
					// after a timeout on the last url the list is walked again (the loop increment resumes at index 1)
					if (i == this.urls.size() - 1) {
						i = 0;
					}
					break;
				} catch (FileNotFoundException ex) {
					// check availability of filesystem - internal or external, if not - try the next url
					if(!(PressReaderApplication.instance.getSettings().useInternalStorage() || DataStorageHelper.isExternalReadable() && DataStorageHelper.isExternalWritable())){
						showErrorToast(R.string.error_storage_not_available);
						break;
					}
					// check available space on destination
					if (DataStorageHelper.getAvailableSpace(DataStorageHelper.getStorageDir(true)) < 2 * 1024) {
						showErrorToast(R.string.dlg_no_space_on_device);
						break urlLoop;
					}
					break;
				} catch (IOException ex) {
                    String message = ex.getMessage();
                    // Out-of-space is detected from the exception text, and like the check above
                    // it ends the whole URL loop.
                    if (message != null && message.contains("No space left on device")) {
                        showErrorToast(R.string.dlg_no_space_on_device);
                        break urlLoop;
                    }
					
					ex.printStackTrace();
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					break;
				} finally {
					// Runs after every attempt, returns included, so streams and connection are
					// released each time; errors while closing are ignored.
					if (out != null) {
						try {
							out.flush();
                            out.close();
                        } catch (IOException ex) {
                        }
                    }

					if (in != null) {
						try {
							in.close();
                        } catch (IOException ex) {
                        }
                    }

					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}

        // Reached when no URL completed: the result is true only if no URL ever answered other
        // than 404 and the destination is named index.
        this.notifyCompletion(!valid && this.destination.getName().equals("index"));
	}

    private void notifyCompletion(boolean successfully) {
        // Exceptions thrown by the listener are caught and printed so they cannot escape run.
        CompletionListener listener = this.completionListener.get();
        if (listener != null) {
            try {
                listener.onComplete(successfully);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

	public static interface ProgressListener {
		/**
		 * payloadSize is the whole file size, including bytes resumed from disk.
		 */
		void onProgress(long payloadProgress, long payloadSize);
	}

    // Informs the owner that the download has finished
    public static interface CompletionListener {
        void onComplete(boolean successfully);
    }

	public static void resetLastErrorResId() {
		lastErrorResId = 0;
	}

	public static void showErrorToast(int resId) {
		// A toast is shown only when the resource id changes, so the same error raised by many
		// downloads appears once until the reset.
		if (lastErrorResId != resId) {
			lastErrorResId = resId;
			// allows call from background thread
			MainHandler.initHandler();
            Context appContext = PressReaderApplication.instance;
            // The toast is posted to the main thread and built with the application context.
            MainHandler.handler.post(new ToastRunnable(appContext, appContext.getString(resId)));
        }
    }
}
