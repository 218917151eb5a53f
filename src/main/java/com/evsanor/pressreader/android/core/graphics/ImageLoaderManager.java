/*
 * Loads bitmaps into views off the main thread and caches them on disk. Each task binds its view
 * by setting a key as the view's tag, then runs on this manager's executor. It tries a disk cache
 * file named by hashing the request URL, and otherwise downloads from one of a service's base URLs
 * and writes the result back as PNG. Results are posted to the main thread only while the view
 * still carries the same tag, so a view reused for another image ignores late results. Issue and
 * library thumbnails can also show a cached bitmap for an earlier date while the exact one loads,
 * and requested sizes are snapped to fixed thumbnail sizes.
 */
package com.evsanor.pressreader.android.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.catalog.Country;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.ArticleBounds;
import com.evsanor.pressreader.android.core.pagedata.Adget;
import com.evsanor.pressreader.android.core.server.FileUtils;
import com.evsanor.pressreader.android.mylibrary.LibraryItem;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.view.ImageBitmapTarget;

import ep.odyssey.PdfDocument;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

public final class ImageLoaderManager extends TaskExecutor
{
	public ImageLoaderManager()
	{
		super("ImageLoaderManager");
		
		// Replaces the executor set up by the base class with a ResizeExecutor whose first two
		// size arguments are both twice processorCount; its threads are named after this manager.
		this.executor = new ResizeExecutor(this, processorCount * 2, processorCount * 2, TimeUnit.SECONDS, this.newQueue(), new TaskExecutor.NamedThreadFactory(this.name));
	}
	
	/**
	 * The shown code only clears this map, in shutdown; it adds no entries.
	 */
	final ConcurrentMap<Integer, ImageLoaderManager.BaseImageTask> tasks = new ConcurrentHashMap();

	@Override
	public final void shutdown()
	{
		super.shutdown();
		// Cleared after the executor is shut down.
		this.tasks.clear();
	}

	/**
	 * Placeholder countries get no task, so the view keeps whatever it already shows.
	 */
	public final void loadCountryFlag(ImageView view, Country country)
	{
		if (!country.isPlaceholder())
		{
			this.submit(new ImageLoaderManager.LoadCountryFlagTask(view, country));
		}
	}

	/**
	 * The size arrays are read once, when the class is first used, from the shared application
	 * resources. The search below assumes each array is in ascending order.
	 */
	public static final class ThumbnailSizes
	{
		private static final int[] widthSizes = PressReaderApplication.instance.getResources().getIntArray(R.array.images_width);
		private static final int[] heightSizes = PressReaderApplication.instance.getResources().getIntArray(R.array.images_height);
		
		/**
		 * Sizes at or beyond either end clamp to that end. Otherwise the first entry at or above
		 * size is compared with the one before it, and ties go to the smaller one. With widths
		 * 100, 200 and 300: a size of 160 gives 200, because 40 is less than 60. A size of 150
		 * gives 100, because 50 is not less than 50.
		 */
		public static int nearestWidth(int size)
		{
			if (size <= widthSizes[0])
				return widthSizes[0];
			if (size >= widthSizes[(-1 + widthSizes.length)])
				return widthSizes[(-1 + widthSizes.length)];
			
			for (int i = 0;; i++)
			{
				if (i >= widthSizes.length)
					return widthSizes[0];
				if ((widthSizes[i] >= size) && (i > 0))
				{
					if (widthSizes[i] - size < size - widthSizes[(i - 1)])
						return widthSizes[i];
					return widthSizes[(i - 1)];
				}
			}
		}

		public static int nearestHeight(int size)
		{
			if (size <= heightSizes[0])
				return heightSizes[0];
			if (size >= heightSizes[(-1 + heightSizes.length)])
				return heightSizes[(-1 + heightSizes.length)];
			for (int i = 0;; i++)
			{
				if (i >= heightSizes.length)
					return heightSizes[0];
				if ((heightSizes[i] >= size) && (i > 0))
				{
					if (heightSizes[i] - size < size - heightSizes[(i - 1)])
						return heightSizes[i];
					return heightSizes[(i - 1)];
				}
			}
		}
		
		/**
		 * When size times ratio exceeds 500, the height is taken from 480 divided by ratio. For
		 * example, size 400 with ratio 1.5 gives 600, so this returns nearestHeight(320).
		 * Otherwise sizes above 1000 are capped at 1000 before snapping.
		 */
		public static int nearestSize(int size, float ratio)
		{
			if (size * ratio > 500.0F)
				return nearestHeight((int)(480.0F / ratio));

			if (size > 1000)
				return nearestHeight(1000);
			return nearestHeight(size);
		}
	}

	public static enum ScaleMode
	{
		None, Width, Height;
	}

	/**
	 * Describes one image load. Tasks clone it to try other dates, so fields must stay cheap to
	 * copy. Width defaults to ScaleMode.Width, and storeResult defaults to true.
	 */
	public static abstract class ImageRequest implements Cloneable
	{
		public Date date;
		public Date earliestDate;
		public android.support.v4.util.LruCache<String, Bitmap> memoryCache;
		public int width;
		public int height;
		public int maxHeight;
		public ImageLoaderManager.ScaleMode scaleMode = ScaleMode.Width;
		public boolean storeResult = true;
		public boolean fallbackDates;
		public int maxWidth;
		
		public abstract String buildUrl();
		
		/**
		 * Subclasses can override this to post-process a decoded bitmap. Returning null makes
		 * applyBitmap drop the result.
		 */
		public Bitmap transform(Bitmap bitmap)
		{
			return bitmap;
		}
		
		@Override
		public Object clone()
		{
			// Object.clone copies fields shallowly, so a clone shares the memoryCache and Date
			// objects. Callers assign a new Date rather than mutating the shared one.
			Object copy;
			try
			{
				copy = super.clone();
			}
			catch (CloneNotSupportedException exception)
			{
				exception.printStackTrace();
				copy = null;
			}
			return copy;
		}
	}

	/**
	 * Task base that pairs work with an ImageViewTarget. isActive is checked between slow steps,
	 * so a task whose view was rebound or that was cancelled stops early and returns null.
	 */
	public static abstract class BaseImageTask extends TaskExecutor.Task
	{
		public final ImageLoaderManager.BaseImageTask.ImageViewTarget target = new ImageViewTarget();

		public BaseImageTask(String name)
		{
			super(name);
		}

		/**
		 * Uses the bound view's hash while the view is alive, so tasks for the same view share a
		 * value. Once the view is collected or was never bound, it falls back to the task's own
		 * hash.
		 */
		public final int targetHashCode()
		{
			if ((this.target.viewRef == null) || (this.target.viewRef.get() == null))
				return super.hashCode();

			return this.target.viewRef.get().hashCode();
		}
		
		public static File cacheFile(String dir, String fileName)
		{
			return new File(DataStorageHelper.getCacheDirFor(dir), fileName);
		}
		
		// Waits about 100 ms; returns true if interrupted or the task stopped being active meanwhile
		protected final boolean pauseAndCheck()
		{
			// Sleeps 20 times for 5 ms and checks isActive after each sleep, so a cancel or rebind
			// is noticed within about 5 ms instead of after the full wait.
			for (int i = 0; i < 100; i += 5)
			{
				try
				{
					Thread.sleep(5L);
				}
				catch (InterruptedException exception)
				{
					return true;
				}
				if (!isActive())
					return true;
			}

			return false;
		}
		
		public boolean isActive()
		{
			// Active means the view still carries this task's key and cancel has not been
			// requested. Subclasses without a view override this.
			return (this.target.isBound()) && (!this.cancelled.get());
		}
		
		// Returns the bitmap cached in the file, otherwise downloads it from the url and stores it in the file
		public final Bitmap downloadBitmap(Service service, File file, String url)
		{
			// Order of steps: decode the cache file if present, falling through to the network
			// when decoding fails. Download only when connected. Write the decoded bitmap to the
			// file as PNG, where the quality argument does not apply. Any exception, including a
			// failed write, yields null, and each isActive check aborts with null.
			try
			{
				if (!isActive())
					return null;
				Bitmap bitmap = null;
				if (file.exists())
				{
					FileInputStream fileStream = null;
					try
					{
						fileStream = new FileInputStream(file);
						if (!isActive())
							return null;
						bitmap = BitmapFactory.decodeStream(fileStream);
					}
					catch (Throwable t)
					{
						bitmap = null;
					}
					finally
					{
						FileUtils.closeQuietly((Closeable) fileStream);
					}
				}
				if (!isActive())
					return null;
				if (bitmap != null)
					return bitmap;
				if (!NetworkMonitor.isConnected())
					return null;
				InputStream inputStream = new URL(url).openConnection().getInputStream();
				Bitmap downloaded;
				try
				{
					if (!isActive())
						return null;
					downloaded = BitmapFactory.decodeStream(inputStream);
					// A successful decode records the time on the service that served it.
					if ((downloaded != null) && (service != null))
						service.lastUpdated = System.currentTimeMillis();
				}
				finally
				{
					FileUtils.closeQuietly((Closeable) inputStream);
				}
				if (!isActive())
					return null;
				if (downloaded != null)
				{
					FileOutputStream outputStream = new FileOutputStream(file);
					try
					{
						downloaded.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
					}
					finally
					{
						outputStream.close();
					}
				}
				return downloaded;
			}
			catch (Throwable t)
			{
				t.printStackTrace();
				return null;
			}
		}
		
		public static String hashUrl(String url)
		{
			String str = url.replaceAll("http://[^/]+/", "/");
			MessageDigest digest = null;
			try
			{
				digest = MessageDigest.getInstance("MD5");
			}
			catch (NoSuchAlgorithmException exception)
			{
				exception.printStackTrace();
			}
			digest.update(str.getBytes());
			return new BigInteger(digest.digest()).abs().toString(36);
		}
		
		/**
		 * Holds a weak reference to the view, so a pending task does not keep a discarded view
		 * alive. The tag is the key that must still be on the view for delivery to happen.
		 */
		public final class ImageViewTarget
		{
			public WeakReference<View> viewRef;
			private Object tag;
			View progressView;
			// Owning task, for use outside this class
			final BaseImageTask task = BaseImageTask.this;

			protected ImageViewTarget()
			{
			}
			
			/**
			 * Writing the key into the view's tag takes the view away from any earlier task bound
			 * to it, because that task's isBound now sees a different tag. When clearImage is set,
			 * the image is blanked at once, so this must run on the main thread.
			 */
			public final void bind(View view, Object key, boolean clearImage)
			{
				tag = key;
				viewRef = new WeakReference(view);
				view.setTag(key);
				
				if (clearImage)
				{
					setBitmap(view, null, false, null);
				}
				
				if (progressView != null)
					progressView.setVisibility(View.VISIBLE);
			}
			/**
			 * Only ImageView and ImageBitmapTarget are handled. Any other view type is left unchanged.
			 */
			void setBitmap(View view, Bitmap bitmap, boolean fade, Object data)
			{
				if ((view instanceof ImageView))
					((ImageView) view).setImageBitmap(bitmap);
				else if ((view instanceof ImageBitmapTarget))
					((ImageBitmapTarget) view).setImageBitmap(bitmap, fade, data);
			}
			public final void deliver(Bitmap bitmap, boolean fade, Object data)
			{
				deliver(bitmap, fade, data, false);
			}
			/**
			 * A null bitmap is posted only when force is set, for example to signal that nothing
			 * was found. The bound and cancel checks here run on the worker thread.
			 * ShowViewRunnable receives the view captured at this moment and runs later on the
			 * main thread.
			 */
			public final void deliver(Bitmap bitmap, boolean fade, Object data, boolean force)
			{
				if ((force) || (bitmap != null))
				{
					if ((!isBound()) || (BaseImageTask.this.cancelled.get()))
						return;
					
					View view = this.viewRef.get();
					MainHandler.initHandler();
					MainHandler.handler.post(new ShowViewRunnable(this, view, bitmap, fade, data));
				}
			}
			/**
			 * False when the view was collected, when no key was bound, or when the view's tag no
			 * longer equals this target's key.
			 */
			public final boolean isBound()
			{
				View view = null;
				
				if (this.viewRef != null)
					view = this.viewRef.get();
				
				if ((view == null) || (this.tag == null))
					return false;
				
				return this.tag.equals(view.getTag());
			}
		}
	}

	/**
	 * Loads the page-one thumbnail of a publication issue. It can first show a cached thumbnail
	 * from up to nine days earlier, then replaces it with the exact date fetched from cache or
	 * services.
	 */
	public static final class LoadIssueThumbnailTask extends ImageLoaderManager.BaseImageTask
	{
		private final ImageLoaderManager.IssueRequest request;
		private boolean bitmapShown;

		public LoadIssueThumbnailTask(View view, ImageLoaderManager.IssueRequest request)
		{
			super("LoadIssueThubmnailTask");
			this.request = request;
			// Looks for a sibling with the progress id in the view's parent, so bind can make it
			// visible.
			if (view.getParent() != null)
			{
				View progress = ((ViewGroup) view.getParent()).findViewById(R.id.progress);
				if (progress != null)
					target.progressView = progress;
			}
			// The request URL is the binding key, and storeResult decides whether the old image is
			// cleared right away.
			target.bind(view, request.buildUrl(), request.storeResult);
		}
		
		public LoadIssueThumbnailTask(ImageView view, ImageLoaderManager.IssueRequest request, View progress)
		{
			super("LoadIssueThubmnailTask");
			this.request = request;
			target.progressView = progress;
			target.bind(view, request.buildUrl(), request.storeResult);
		}
		
		@Override
		public final void run()
		{
			if (!isActive())
				return;
			
			// Without a date, buildUrl returns an empty string, so there would be nothing to look
			// up.
			if (request.date == null)
				return;
			
			//Check earlier date; stays true unless a cached thumbnail of the requested date was shown
			boolean isEarlierDate = true;
			try
			{
				if (!pauseAndCheck())
				{
					if (request.fallbackDates)
					{
						Calendar cal = Calendar.getInstance();
						IssueRequest earlierRequest;
						// Goes two levels up from the requested date's cache file. Each candidate
						// below then re-descends by the first character of its own key, matching
						// the layout storeThumbnailFile uses.
						File cacheDir = storeThumbnailFile(request).getParentFile();
						cacheDir = cacheDir.getParentFile();
						// dayDiff 0 is the requested date itself, and then each earlier day up to
						// nine days back. Each clone gets a fresh Date, so the original request
						// keeps its date.
						for (int dayDiff = 0; dayDiff < 10 && isActive(); dayDiff++)
						{
							earlierRequest = (IssueRequest) request.clone();
							cal.setTime(earlierRequest.date);
							cal.add(Calendar.DATE, -dayDiff);
							earlierRequest.date = cal.getTime();
							
							String key = hashUrl(earlierRequest.buildUrl());
							
							Bitmap bitmap = readCachedBitmap(new File(cacheDir.getAbsolutePath() + "/" + key.charAt(0), key));
							if (bitmap != null)
							{
								isEarlierDate = (dayDiff != 0);
								applyBitmap(bitmap, isEarlierDate, earlierRequest);
								break;
							}
						}
					}
					
					// isEarlierDate is still true when fallbackDates is off or no cached date
					// matched, so those cases also fetch.
					if (isActive() && isEarlierDate)
					{
						applyBitmap(fetchFromNetwork(), false, request);
					}
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			finally
			{
				// When nothing was shown and the old image was not cleared at bind, a forced null
				// delivery tells the view that loading ended. isEarlierDate is passed as the fade
				// flag.
				if (!bitmapShown && !request.storeResult && isActive())
				{
					target.deliver(null, isEarlierDate, request, true);
				}
			}
		}
		
		private void applyBitmap(Bitmap bitmap, boolean isEarlierDate, IssueRequest request)
		{
			if (bitmap == null || !isActive())
				return;
			
			Bitmap transformed = this.request.transform(bitmap);
			
			if (transformed == null || !isActive())
				return;
			
			if (this.request.memoryCache != null && !isEarlierDate)
			{
				this.request.memoryCache.put(this.request.buildUrl(), transformed);
			}

			target.deliver(transformed, isEarlierDate, request);
			bitmapShown = true;
		}
		
		/**
		 * Returns null for a missing or empty file, on a decode error, or when the task became
		 * inactive before decoding.
		 */
		private Bitmap readCachedBitmap(File file)
		{
			Bitmap bitmap = null;
			
			if (file.exists() && file.length() > 0)
			{
				FileInputStream stream = null;
				try
				{
					stream = new FileInputStream(file);
					if (!isActive())
						return bitmap;

					bitmap = BitmapFactory.decodeStream(stream);
				}
				catch (Throwable t)
				{

				}
				finally
				{
					FileUtils.closeQuietly((Closeable) stream);
				}
			}
			
			return bitmap;
		}
		
		/**
		 * The cache directory is store_thumbnail plus the key's first character, which spreads
		 * files over subdirectories.
		 */
		private static File storeThumbnailFile(IssueRequest request) 
		{
			String key = hashUrl(request.buildUrl());
			return cacheFile("store_thumbnail/" + key.charAt(0), key);
		}
		
		/**
		 * Tries the store cache first, and otherwise asks services in preference order. A
		 * downloaded bitmap is also written to the store cache.
		 */
		private Bitmap fetchFromNetwork()
		{
			if (!isActive())
				return null;
			
			File storeCache = storeThumbnailFile(request);
			Bitmap storeThumbnail = readCachedBitmap(storeCache);
			if (!isActive())
				return null;
			
			if (storeThumbnail == null)
			{
				List<Service> services = PressReaderApplication.instance.getServiceManager().sortByPreference(new ArrayList<Service>(request.issue.getServices()), null);
				Service network = null;
				List<String> urls = null;
				List<Service> offlineServices = new ArrayList();

				// First pass: only services that have this issue on the request date. The loop
				// stops at the first one with thumbnail URLs. Services without the issue are kept
				// for a second pass.
				for (Service service : services)
				{
					if (request.issue.hasIssue(service, request.date))
					{
						urls = ServiceApi.getThumbnailUrls(service);
						network = service;

						if ((urls != null) && (!urls.isEmpty()))
							break;
					}
					else
						offlineServices.add(service);

					if (!isActive())
						return null;
				}
				// Second pass, used only when no service that has the issue returned URLs.
				if ((urls == null) || (urls.isEmpty()))
				{
					for (Service service : offlineServices)
					{
						if (!isActive())
							return null;

						urls = ServiceApi.getThumbnailUrls(service);
						network = service;
						if ((urls != null) && (!urls.isEmpty()))
							break;
					}
				}

				if ((urls == null) || (urls.isEmpty()) || (!isActive()))
					return null;

				// Picks one base URL at random and appends the request URL, which starts with "?".
				storeThumbnail = downloadBitmap(network, storeCache, urls.get(new Random().nextInt(urls.size())) + request.buildUrl());
				if ((storeThumbnail == null) || (!isActive()))
					return null;
			}
			
			// The first time an issue's preview size is unknown, the decoded size is stored on the
			// issue and persisted through NewspaperDao.
			if ((storeThumbnail != null) && (isActive()) && ((request.issue.previewHeight <= 0) || (request.issue.previewWidth <= 0)))
			{
				this.request.issue.previewWidth = storeThumbnail.getWidth();
				this.request.issue.previewHeight = storeThumbnail.getHeight();
				PressReaderApplication.instance.getNewspaperDao();
				NewspaperDao.updatePreviewSize(this.request.issue);
			}
			
			if (isActive())
				return storeThumbnail;
			
			return null;
		}
	}

	/**
	 * Loads the page-one thumbnail for a downloaded library issue. Sources are tried in order: the
	 * thumbnail cache, the page thumbnail file, the issue's thumbnail file, rendering from the
	 * pages archive, and finally a download from services.
	 */
	public static final class LoadMyLibraryThumbnailTask extends ImageLoaderManager.BaseImageTask
	{
		private final ImageLoaderManager.MyLibraryRequest request;

		public LoadMyLibraryThumbnailTask(View view, ImageLoaderManager.MyLibraryRequest request)
		{
			super("LoadMyLibraryThumbnailTask");
			this.request = request;
			target.bind(view, request.buildUrl(), true);
		}

		/**
		 * Files live under the issue's thumbnail subdirectory and are named by the hash of the
		 * query, so a change in snapped width or download version gives a new file.
		 */
		private File thumbnailFile(ImageLoaderManager.MyLibraryRequest thumbnailRequest)
		{
			return new File(request.item.issue.getSubDir("thumbnail"), hashUrl(buildQuery(thumbnailRequest)));
		}

		/**
		 * The width is snapped with nearestWidth, and the date is formatted as yyyyMMdd in the US
		 * locale. The ver parameter is added only when the download status is non-empty and not
		 * "0".
		 */
		private static String buildQuery(ImageLoaderManager.MyLibraryRequest thumbnailRequest)
		{
			SimpleDateFormat dfm = new SimpleDateFormat("yyyyMMdd", Locale.US);
			String query = String.format(Locale.US, "cid=%s&date=%s&page=1&width=%d", new Object[] { thumbnailRequest.item.issue.getCid(), dfm.format(thumbnailRequest.item.issue.getDate()), Integer.valueOf(ImageLoaderManager.ThumbnailSizes.nearestWidth(thumbnailRequest.width)) });
			
			if ((!TextUtils.isEmpty(thumbnailRequest.item.issue.getDownloadStatus())) && (!"0".equals(thumbnailRequest.item.issue.getDownloadStatus())))
				query = query + "&ver=" + thumbnailRequest.item.issue.getDownloadStatus();
			
			return query;
		}
		
		@Override
		public final void run()
		{
			// Waits briefly first, so views scrolled past quickly can be rebound before any disk
			// work starts.
			if (pauseAndCheck())
				return;
			
			Bitmap bitmap = null;

			//Check for earlier date
			if ((request.fallbackDates) && (request.earliestDate != null) && (request.date != null) && (request.date.getTime() >= request.earliestDate.getTime()))
			{
				Calendar cal = Calendar.getInstance();
				cal.setTime(request.date);
				while (true)
				{
					if (!isActive() || cal.getTimeInMillis() < request.earliestDate.getTime())
						break;

					cal.setTime(request.date);
					cal.add(Calendar.DATE, 0);
					ImageLoaderManager.MyLibraryRequest earlierRequest = (ImageLoaderManager.MyLibraryRequest) request.clone();
					earlierRequest.date = cal.getTime();

					File earlierCache = thumbnailFile(earlierRequest);
					if (!isActive())
						return;
					if ((!earlierCache.exists()) || (earlierCache.length() <= 0L))
						continue;
					bitmap = BitmapFactory.decodeFile(earlierCache.getAbsolutePath());
					if (!isActive())
						return;
					if (bitmap != null)
					{
						// Passes the fade flag as true only when the date actually differs. An
						// exact-date hit ends the task here.
						boolean isEarlierDate = !request.date.equals(earlierRequest.date);
						target.deliver(bitmap, isEarlierDate, earlierRequest);
						if (!isEarlierDate)
							return;
					}
					break;
				}
			}
			
			//Check for cached thumbnail
			bitmap = null;
			File cache = thumbnailFile(request);
			if (cache.exists() && cache.length() > 0L)
			{
				bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
				// A cached bitmap more than 20 percent off the requested width is deleted. For a
				// request width of 300, a 200-wide bitmap gives |1 - 1.5| = 0.5, so it is removed.
				// A 280-wide bitmap gives about 0.07, so it is kept.
				if ((bitmap != null) && (Math.abs(1.0F - (float) request.width / bitmap.getWidth()) > 0.2D))
				{
					cache.delete();
					bitmap = null;
				}
			}
			if (bitmap == null)
			{
				// The page thumbnail file is tried next. Its result is not size-checked here, but
				// the check further down covers it.
				File pageThumbnail = request.item.issue.getPageThumbnail(true, 1, request.width, 0);
				if (pageThumbnail.exists())
					bitmap = BitmapFactory.decodeFile(pageThumbnail.getAbsolutePath());
				if (!isActive())
					return;
				// Fall back to the issue's stored thumbnail file
				if ((bitmap == null) && (request.item.issue.hasPages()) && (request.item.issue.getThumbnailFile().exists()))
				{
					try
					{
						BitmapFactory.Options options = new BitmapFactory.Options();
						// RGB_565 uses two bytes per pixel instead of four and has no alpha
						// channel.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						bitmap = BitmapFactory.decodeFile(request.item.issue.getThumbnailFile().getAbsolutePath(), options);
					}
					catch (Throwable t)
					{
						t.printStackTrace();
					}
				}
				if (!isActive())
					return;
				// Still missing or more than 20 percent off in width: render from the archive,
				// then try services. When both give null, an off-size bitmap from earlier is still
				// delivered.
				if ((bitmap == null) || (Math.abs(1.0F - (float) request.width / bitmap.getWidth()) > 0.2D))
				{
					Bitmap fallback = renderFromArchive();
					if (fallback == null)
						fallback = loadFromServices();
					if (fallback != null)
						bitmap = fallback;
				}
			}
			if (!isActive())
				return;

			// Remember the thumbnail size on the issue
			if ((bitmap != null) && ((request.item.issue.width <= 0) || (request.item.issue.height <= 0)))
			{
				request.item.issue.width = bitmap.getWidth();
				request.item.issue.height = bitmap.getHeight();
				MyLibraryItemDbAdapter.updateSize(request.item.issue);
			}
			if (bitmap != null)
				target.deliver(bitmap, false, request);
		}

		/**
		 * Needs the pages archive. The page is rendered at the request width, with a height
		 * argument of 0, into the page thumbnail file, and the zip is always closed.
		 */
		private Bitmap renderFromArchive()
		{
			if ((!request.item.issue.hasPages()) || (!request.item.issue.getPagesDir().exists()))
				return null;

			PageBitmaps.RenderOptions renderOptions = new PageBitmaps.RenderOptions();

			renderOptions.cacheEnabled = true;
			renderOptions.resizeEnabled = true;
			renderOptions.decodeOptions.inSampleSize = 1;
			ZipFile zipFile = null;
			try
			{
				if (request.item.issue.getPagesDir().exists())
					zipFile = new ZipFile(request.item.issue.getPagesDir());
				Bitmap rendered = PageBitmaps.renderPage(request.item.issue.getPageThumbnail(true, 1, request.width, 0), request.item.issue, 1, zipFile, request.width, 0, renderOptions);
				return rendered;
			}
			catch (Throwable t)
			{
				t.printStackTrace();
				return null;
			}
			finally
			{
				if (zipFile != null)
				{
					try
					{
						zipFile.close();
					}
					catch (Throwable closeError)
					{
						closeError.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Repeats the cache read because a partial earlier step may have left the file. Otherwise
		 * it downloads into that same cache file.
		 */
		private Bitmap loadFromServices()
		{
			Bitmap bitmap = null;
			File cache = thumbnailFile(request);

			if (cache.exists() && cache.length() > 0L)
			{
				bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
			}

			if (bitmap == null)
			{
				// The service found by name from the issue's source URL is passed to
				// sortByPreference along with all services. The loop stops at the first bitmap or
				// when the task goes inactive.
				List<Service> retryServices = PressReaderApplication.instance.getServiceManager().sortByPreference(PressReaderApplication.instance.getServiceManager().getServices(false, false), ServiceRepository.getServiceByName(request.item.issue.getSourceUrl()));

				for (Service service : retryServices)
				{
					if (!isActive())
						return bitmap;

					if (bitmap == null)
					{
						List<String> urls = ServiceApi.getThumbnailUrls(service);
						if ((urls != null) && (!urls.isEmpty()))
						{
							// The query is joined to a base URL chosen at random from the
							// service's thumbnail URLs.
							String url = String.format("%s?%s", new Object[] { urls.get(new Random().nextInt(urls.size())), buildQuery(request) });

							try
							{
								bitmap = downloadBitmap(service, cache, url);
							}
							catch (Throwable t)
							{
								t.printStackTrace();
							}
						}
					}
					
					if (bitmap != null)
						break;
				}
			}

			return bitmap;
		}
	}

	public static final class MyLibraryRequest extends ImageLoaderManager.ImageRequest
	{
		public LibraryItem item;

		@Override
		public final String buildUrl()
		{
			// This string is the binding key for the view: the download id, then width and version
			// parameters. Changing it changes which results a bound view accepts.
			StringBuilder builder = new StringBuilder();
			if (width > 0)
				builder.append("width=").append(width);
			if ((!TextUtils.isEmpty(item.issue.getDownloadStatus())) && (!"0".equals(item.issue.getDownloadStatus())))
				builder.append("&ver=").append(item.issue.getDownloadStatus());
			return item.issue.getDownloadId() + "?" + builder.toString();
		}
	}

	/**
	 * Binds the Country object itself as the key, so isBound relies on Country.equals.
	 */
	public static final class LoadCountryFlagTask extends ImageLoaderManager.CacheCountryFlagsTask
	{
		final Country country;

		public LoadCountryFlagTask(ImageView view, Country country)
		{
			this.target.bind(view, country, true);
			this.country = country;
		}

		@Override
		public final void run()
		{
			Bitmap b = cacheFlag(country);
			// A null flag is not delivered, because deliver ignores null without force.
			target.deliver(b, false, null);
		}
	}

	/**
	 * Run on its own, this task fills the flag cache for every country without a view. Its
	 * cacheFlag is reused by LoadCountryFlagTask.
	 */
	public static class CacheCountryFlagsTask extends ImageLoaderManager.BaseImageTask
	{
		public CacheCountryFlagsTask()
		{
			super("CacheCountryFlagsTask");
		}
		
		protected final Bitmap cacheFlag(Country country)
		{
			if (country.isPlaceholder())
				return null;

			// Returns early when the country already holds a flag, so repeated calls do no disk or
			// network work.
			if (country.getFlag() != null)
				return country.getFlag();

			int size = 32;
			
			// Chooses the flag pixel size by screen density. For example, density 1.5 gives 48,
			// density 2.0 gives 64, and density 1.0 on a phone keeps 32.
			if (ScreenUtils.density >= 3.0F)
				size = 96;
			else if (ScreenUtils.density >= 2.0F)
				size = 64;
			else if ((ScreenUtils.density > 1.0F) || (ScreenUtils.isTablet()))
				size = 48;
			
			String uri = "flags/countries/" + size + "/" + country.isoCode + ".png";
			Bitmap bitmap = null;
			File cache = cacheFile("store_country", hashUrl(uri));
			if (cache.exists() && cache.length() > 0L)
				bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());

			if (bitmap == null)
			{
				// Every service is tried, with the service looked up by the country's id passed to
				// sortByPreference. The loop stops at the first successful download.
				for (Service service : PressReaderApplication.instance.getServiceManager().sortByPreference(new ArrayList<Service>(ServiceRepository.getAllServices()), ServiceRepository.getServiceById(Long.valueOf(country.getId()))))
				{
					String url = ServiceApi.getImagesUrl(service) + uri;
					if (!TextUtils.isEmpty(url))
					{
						bitmap = downloadBitmap(service, cache, url);
					}
					if (bitmap != null)
						break;
				}
			}

			// Stored even when the result is null, in both the shared flag cache and on the
			// country.
			Country.flagCache.put(country.isoCode, bitmap);
			country.flag = bitmap;

			return bitmap;
		}
		
		@Override
		public boolean isActive()
		{
			// The bulk task has no bound view, so only cancellation stops it.
			if (this.target.viewRef == null)
				return !this.cancelled.get();
			return super.isActive();
		}
		
		@Override
		public void run()
		{
			// Bulk run over all countries. It skips placeholders and already-loaded flags through
			// cacheFlag.
			List<Country> countries = Country.getAll();
			if (countries == null || countries.isEmpty())
				return;
			
			for (Country country : countries)
			{
				cacheFlag(country);
			}
		}
	}

	public static class IssueRequest extends ImageLoaderManager.ImageRequest
	{
		public final Publication issue;

		public IssueRequest(Publication issue, Date date)
		{
			this.issue = issue;
			this.date = date;
		}

		@Override
		public final String buildUrl()
		{
			// An empty URL when there is no date. Otherwise parameters come in a fixed order: cid,
			// page=1, date as yyyyMMdd, v, optional ver, and snapped width and height when
			// positive. The same string is the binding key, the source of the cache hash and the
			// suffix added to a base URL, so any change to it invalidates existing cache files.
			String url = "";
			if (date == null)
				return url;
			
			SimpleDateFormat dfm = new SimpleDateFormat("yyyyMMdd", Locale.US);
			StringBuilder sb = new StringBuilder("?cid=" + issue.cid);
			
			sb.append("&page=1");
			
			if (date != null)
				sb.append("&date=").append(dfm.format(date));
				
			sb.append("&v=").append(issue.type);
				
			if (!TextUtils.isEmpty(issue.supplementName))
				sb.append("&ver=").append(issue.supplementName);
			
			if (width > 0)
				sb.append("&width=").append(ImageLoaderManager.ThumbnailSizes.nearestWidth(width));
			
			if (height > 0)
				sb.append("&height=").append(ImageLoaderManager.ThumbnailSizes.nearestHeight(height));
			
			url = sb.toString();
			return url;
		}
	}

	/**
	 * Loads a service's avatar with no view and stores it on the service. It checks only for
	 * cancellation, because nothing is bound.
	 */
	public static final class ProfileAvatarFetchTask extends ImageLoaderManager.ProfileAvatarTask
	{
		public ProfileAvatarFetchTask(Service server, int size)
		{
			super(server, size);
		}
		
		@Override
		public final boolean isActive()
		{
			return !this.cancelled.get();
		}
		
		@Override
		public final void run()
		{
			service.image = loadAvatar();
		}
	}

	/**
	 * Loads a square avatar for a service. It is cached in the common cache directory under the
	 * hash of the sized URL.
	 */
	public static class ProfileAvatarTask extends ImageLoaderManager.BaseImageTask
	{
		protected final Service service;
		protected final String url;
		
		public ProfileAvatarTask(ImageView view, Service service, int size)
		{
			this(service, size);
			// Binds with the sized URL as the key. When the URL is null, the bound key is null, so
			// isBound stays false and nothing is delivered.
			this.target.bind(view, url, false);
		}

		public ProfileAvatarTask(Service service, int size)
		{
			super("ProfileAvatarTask");
			this.service = service;
			
			String url = null;
			// Adds width and height with "&", so the service's imageUrl must already contain a
			// query string. For example, size 64 appends "&width=64&height=64".
			if (service != null && !TextUtils.isEmpty(service.imageUrl))
				url = String.format(Locale.US, "%s&width=%d&height=%d", service.imageUrl, size, size);

			this.url = url;
		}
		
		/**
		 * Returns null with no URL. Otherwise it reads the cache file, and when that is missing or
		 * cannot be decoded it downloads into the same file without a service to timestamp.
		 */
		protected final Bitmap loadAvatar()
		{
			Bitmap bitmap = null;
			if (TextUtils.isEmpty(url))
				return null;
			
			File cache = cacheFile("common", hashUrl(url));
			if ((cache.exists()) && (cache.length() > 0L))
				bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());

			if (bitmap == null)
				bitmap = downloadBitmap(null, cache, url);

			return bitmap;
		}
		
		@Override
		public void run()
		{
			target.deliver(loadAvatar(), false, null);
		}
	}

	/**
	 * Renders or reads a contents thumbnail for one page of a library item. The page may come from
	 * an open PdfDocument or from the pages zip archive.
	 */
	public static class LoadPageThumbnailTask extends ImageLoaderManager.BaseImageTask
	{
		private final MyLibraryItem issue;
		private final Integer pageIndex;
		private final int width;
		private final PdfDocument document;
		
		public LoadPageThumbnailTask(PdfDocument document, ImageView view, MyLibraryItem issue, int index, int width)
		{
			super("LoadPageThumbnailTask");
			
			// The page index is the binding key, so a view reused for another page drops stale
			// results.
			this.target.bind(view, index, true);
			this.pageIndex = index;
			this.issue = issue;
			this.width = width;
			this.document = document;
		}
		
		@Override
		public void run()
		{
			Bitmap pageThumbnail = renderPage();
			target.deliver(pageThumbnail, false, null);
		}
		
		private Bitmap renderPage()
		{
			// Needs the layout for page bounds, so there is no result without it.
			if (issue.layout == null)
				return null;
			
			File thumbnailFile = issue.getTocThumbnail(true, pageIndex);
			
			// Without a document, the second thumbnail variant is also checked before falling back
			// to rendering.
			if ((document == null) && (!thumbnailFile.exists()))
				thumbnailFile = this.issue.getTocThumbnail(false, pageIndex);
			
			if (!thumbnailFile.exists())
			{
				ArticleBounds bounds = this.issue.layout.getSection(pageIndex).rect;
				// Height keeps the section's aspect ratio. For example, width 200 with bounds 600
				// wide and 900 high gives 300.
				int height = this.width * bounds.height / bounds.width;

				PageBitmaps.RenderOptions renderOptions = new PageBitmaps.RenderOptions();
				renderOptions.cacheEnabled = true;
				renderOptions.document = document;
				
				ZipFile zipFile = null;
				try
				{
					// The archive is opened only when there is no document to render from, and the
					// finally block closes it.
					if (renderOptions.document == null)
						zipFile = new ZipFile(issue.getPagesDir());
					
					Bitmap rendered = PageBitmaps.renderPage(thumbnailFile, issue, pageIndex, zipFile, this.width, height, renderOptions);
					return rendered;
				}
				catch (Throwable t)
				{
					t.printStackTrace();
					return null;
				}
				finally
				{
					if (zipFile != null)
					{
						try
						{
							zipFile.close();
						}
						catch (IOException closeError)
						{
							closeError.printStackTrace();
						}
					}
				}
			}
			
			// Either the thumbnail existed, or it was never rendered here.
			return BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
		}
	}

	/**
	 * An inner class tied to a manager instance. It shows a placeholder at once, then loads an ad
	 * image by key and either scales it to a width or shows it as-is.
	 */
	public final class LoadGalleryItemTask extends ImageLoaderManager.BaseImageTask
	{
		View placeholderView;
		private String imageKey;
		private Runnable cardFlatRunnable;
		private int targetWidth;

		public LoadGalleryItemTask(ImageView view, View placeholder, String key, int width)
		{
			super("LoadGalleryItemTask");
			
			this.cardFlatRunnable = new CardFlatRunnable(this);
			
			target.bind(view, key, false);
			this.imageKey = key;
			this.targetWidth = width;
			this.placeholderView = placeholder;
			// The placeholder is posted right after binding, so the view has content while run is
			// still queued.
			target.deliver(BitmapFactory.decodeResource(PressReaderApplication.instance.getResources(), R.drawable.article_image_bg), false, null);
		}
		
		@Override
		public final void run()
		{
			Bitmap b = Adget.loadBitmap(this.imageKey);
			
			if (b == null)
				return;
			
			if (targetWidth > 0)
			{
				// Scales to the target width and keeps the aspect ratio. For example, a 600 by 400
				// bitmap with target width 300 gives ratio 0.5, so the result is 300 by 200.
				float ratio = 1.0F * targetWidth / b.getWidth();
				b = Bitmap.createScaledBitmap(b, targetWidth, (int) (ratio * b.getHeight()), true);
				target.deliver(b, false, null);
			}
			else
			{
				// Only at natural size is CardFlatRunnable also posted to the main thread, after
				// the delivery.
				target.deliver(b, false, null);
				MainHandler.initHandler();
				MainHandler.handler.post(this.cardFlatRunnable);
			}
		}
	}
	
	public final void loadIssueThumbnail(View view, ImageLoaderManager.IssueRequest request)
	{
		submit(new LoadIssueThumbnailTask(view, request));
	}
	
	public final void loadIssueThumbnail(ImageView view, ImageLoaderManager.IssueRequest request, View progress)
	{
		submit(new LoadIssueThumbnailTask(view, request, progress));
	}
	
	public final void loadBitmap(ImageView view, String url)
	{
		submit(new BitmapDownloaderTask(view, url));
	}

	/**
	 * Loads any image URL through the common disk cache, clearing the view's image when it binds.
	 */
	public static final class BitmapDownloaderTask extends ImageLoaderManager.BaseImageTask
	{
		private final String url;

		public BitmapDownloaderTask(ImageView view, String url)
		{
			super("BitmapDownloaderTask");

			this.url = url;

			target.bind(view, url, true);
		}
		
		@Override
		public final void run()
		{
			if (!target.isBound())
				return;
			
			File cache = null;
			Bitmap bitmap = null;
			
			cache = cacheFile("common", hashUrl(url));

			if ((cache.exists()) && (cache.length() > 0L))
				bitmap = BitmapFactory.decodeFile(cache.getAbsolutePath());
			if (bitmap == null)
				bitmap = downloadBitmap(null, cache, url);
			
			// When loading fails or the view was rebound, HideViewRunnable is posted for the
			// target instead of a bitmap.
			if ((!target.isBound()) || (bitmap == null))
			{
				MainHandler.initHandler();
				MainHandler.handler.post(new HideViewRunnable(target));
			}			
			else
			{
				target.deliver(bitmap, false, null);
			}
		}
	}
}
