/*
 * Loads one promotional image by URL, either from a file cache on disk or from the network, and
 * shares the result among concurrent callers. startLoad decides under the instance lock whether
 * this call starts a load. A starting call reads the cache file on the network executor, then
 * either delivers those bytes or downloads through PromoImageDownloader, whose callback writes the
 * file and calls deliver. setData changes data, preparing and done together under that same lock,
 * and the callbacks queued in listeners are copied out, cleared and told the result.
 */
package app.ads.promo;

import android.os.Looper;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.HelperUtils;
import app.debug.LogFormats;
import app.vast.VastTracker;
import com.ixtenix.felis.core.compat.CompatExecutors;
import loading.LoadCallback;
import loading.LooperLoadCallback;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class PromoImageHandler {
   public static final Marker logMarker = MarkerFactory.getMarker("LanveBexImageHandler");
   public final VastTracker cachePool;
   public PromoImageFileCache cache;
   public final String cacheDirPath;
   public PromoImageDownloader downloader;
   public byte[] data;
   public volatile boolean preparing;
   public volatile boolean done;
   public final String url;
   public final List<LoadCallback<byte[]>> listeners = new ArrayList();

   public PromoImageHandler(VastTracker promoImageCachePool, String cacheDirPath, String url) {
      Objects.requireNonNull(promoImageCachePool, "cachePool must not be null");
      HelperUtils.assertHasText(cacheDirPath, "cacheDirPath must not be empty");
      HelperUtils.assertHasText(url, "url must not be empty");
      this.cachePool = promoImageCachePool;
      this.cacheDirPath = cacheDirPath;
      this.url = url;
   }

   /**
    * Names the cache file after the URL's SHA-1 digest as lower-case hex, two characters per byte:
    * a byte 0x0a gives "a", which is padded to "0a", and -1 masks to 255 and gives "ff", so the
    * 20-byte digest yields 40 characters. The PromoImageFileCache is looked up by its full path in
    * the pool's map and created there when absent, so handlers for the same URL and directory
    * share one instance.
    */
   public PromoImageFileCache getCache() {
      if (this.cache == null) {
         // The cache file is named after the hex SHA-1 digest of the URL
         String fileName = "";
         try {
            byte[] urlBytes = this.url.getBytes("UTF-8");
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(urlBytes);
            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
               String part = Integer.toHexString(digest[i] & 0xff);
               if (part.length() == 1) {
                  hex.append('0');
               }
               hex.append(part);
            }
            fileName = hex.toString();
         } catch (Exception e) {
         }
         String filePath = new File(this.cacheDirPath, fileName).getPath();
         VastTracker pool = this.cachePool;
         PromoImageFileCache fileCache;
         // The outer lock on the pool spans both the lookup and the insert, so two handlers cannot
         // each create a cache for one path; the inner locks re-enter the same monitor.
         synchronized (pool) {
            synchronized (pool) {
               fileCache = (PromoImageFileCache) ((HashMap) pool.getPayload()).get(filePath);
            }
            if (fileCache == null) {
               fileCache = new PromoImageFileCache(filePath);
               HelperUtils.assertHasText(filePath, "filePath must not be empty");
               synchronized (pool) {
                  ((HashMap) pool.getPayload()).put(filePath, fileCache);
               }
            }
         }
         this.cache = fileCache;
      }

      return this.cache;
   }

   public void deliver(LoadCallback<byte[]> fileCallback, byte[] bytes, boolean wasFailedFile) {
      this.setData(bytes);

      if (!wasFailedFile) {
         LogFormats.getLogger();
         this.getCache();
      } else {
         LogFormats.getLogger();
         this.getCache();
      }

      if (fileCallback != null) {
         fileCallback.onSuccess(bytes);
      }

      // The listeners are copied and cleared under their lock and called outside it, so each
      // queued callback is told once and runs without the lock held.
      if (this.listeners != null && !this.listeners.isEmpty()) {
         ArrayList cloneListCallback = new ArrayList();
         synchronized(this.listeners) {
            cloneListCallback.addAll(this.listeners);
            this.listeners.clear();
         }

         Iterator iterator = cloneListCallback.iterator();

         while(iterator.hasNext()) {
            LoadCallback<byte[]> mc = (LoadCallback)iterator.next();
            mc.onSuccess(bytes);
         }

      }
   }

   public boolean hasData() {
      return this.data != null;
   }

   public void startLoad(LoadCallback<byte[]> callback, boolean forceDownload) {
      boolean preparing = false;
      LogFormats.getLogger();
      synchronized(this) {
         // This call joins instead of starting when a load is running, or when one has finished
         // and forceDownload is false. Otherwise it claims the load by setting preparing and
         // clearing done.
         if (this.preparing || !forceDownload && this.done) {
            preparing = true;
            LogFormats.getLogger();
         } else {
            this.preparing = true;
            this.done = false;
         }
      }

      callback.onStart();
      LoadCallback<byte[]> wrappedCallback = callback;
      // Only a thread with a Looper gets its callback wrapped in LooperLoadCallback. The raw
      // callback still receives onStart and, for a joining call, onCancel.
      if (Looper.myLooper() != null) {
         wrappedCallback = new LooperLoadCallback<>(callback);
      }

      if (preparing) {
         // A load is already running or finished: wait for its result
         callback.onCancel();
         synchronized(this.listeners) {
            this.listeners.add(wrappedCallback);
            return;
         }
      } else {
         LoadCallback<byte[]> finalCallback = wrappedCallback;
         CompatExecutors.getNetworkExecutor().execute(() -> {
            byte[] loadData = new byte[0];

            try {
               // A missing file makes readFile return null, and a read failure leaves the empty
               // array; either one sends the load to the downloader.
               loadData = this.getCache().readFile(this.getCache().filePath);
            } catch (Exception e) {
               LogFormats.getLogger();
            }

            if (loadData != null && loadData.length != 0 && !forceDownload) {
               this.deliver(finalCallback, loadData, false);
            } else {
               // Not cached (or forced): downloaded; the result is written to the cache and delivered.
               this.downloader = new PromoImageDownloader(this.url);
               this.downloader.download(new PromoImageDownloadCallback(this, finalCallback));
            }
         });
      }
   }

   public void setData(byte[] data) {
      synchronized(this) {
         this.data = data;
         this.preparing = false;
         this.done = true;
      }
   }

   @Override
   public String toString() {
      return String.format("[LanveBexImageHandler: url=%s, FilePath=%s, IsPreparing=%b, IsDone=%b, IsReady=%b]", this.url, this.getCache().filePath, this.preparing, this.done, this.hasData());
   }
}
