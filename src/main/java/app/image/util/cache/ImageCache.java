/*
 * Keeps one shared set of three string-keyed LruCache instances for bitmap, drawable and temporary
 * image objects, each created with a capacity of 30720. Each cache gets its own CacheCallback, but
 * all three forward to the same two methods here: sizeOfBitmap for entry size in kilobytes, and
 * onEvicted for evictions. Lookups go through get or getFromAnyCache, which search the caches in a
 * fixed order and return the first hit.
 */
package app.image.util.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

public class ImageCache {
  /**
   * Public and not final, so assigning another object here changes what getInstance returns to
   * every caller.
   */
  public static ImageCache instance = new ImageCache();
  public int bitmapCacheSize;
  public int drawableCacheSize;
  public int tempCacheSize;
  public LruCache<String, Object> bitmapCache, drawableCache, tempCache;
  /**
   * Field initializers run before the constructor body, so this callback is already non-null when
   * setCallback receives it; delegating to public methods means a subclass override of
   * sizeOfBitmap or onEvicted affects all three caches.
   */
  public CacheCallback<String, Object> bitmapCallback = new CacheCallback<String, Object>() {
    @Override
    public int sizeOf(String paramString, Object paramObject) {
      return ImageCache.this.sizeOfBitmap(paramString, paramObject);
    }
    
    @Override
    public void onEntryEvicted(Object paramObject) {
      ImageCache.this.onEvicted(paramObject);
    }
  };
  
  public CacheCallback<String, Object> drawableCallback = new CacheCallback<String, Object>() {
    @Override
    public int sizeOf(String paramString, Object paramObject) {
      return ImageCache.this.sizeOfBitmap(paramString, paramObject);
    }
    
    @Override
    public void onEntryEvicted(Object paramObject) {
      ImageCache.this.onEvicted(paramObject);
    }
  };
  
  public CacheCallback<String, Object> tempCallback = new CacheCallback<String, Object>() {
    @Override
    public int sizeOf(String paramString, Object paramObject) {
      return ImageCache.this.sizeOfBitmap(paramString, paramObject);
    }
    
    @Override
    public void onEntryEvicted(Object paramObject) {
      ImageCache.this.onEvicted(paramObject);
    }
  };
  
  public ImageCache() {
    // The sizes are assigned before the caches are built because each LruCache constructor reads
    // its field.
    this.bitmapCacheSize = 30720;
    this.drawableCacheSize = 30720;
    this.tempCacheSize = 30720;
    this.bitmapCache = new LruCache<String, Object>(this.bitmapCacheSize);
    this.drawableCache = new LruCache<String, Object>(this.drawableCacheSize);
    this.tempCache = new LruCache<String, Object>(this.tempCacheSize);
    this.bitmapCache.setCallback(this.bitmapCallback);
    this.drawableCache.setCallback(this.drawableCallback);
    this.tempCache.setCallback(this.tempCallback);
    // Only the drawable cache gets this flag; the other two keep their default flags.
    this.drawableCache.setFlag(54, true);
  }
  
  public static ImageCache getInstance() {
    return instance;
  }
  
  /**
   * A null or empty key returns null without touching any cache.
   */
  public Object get(String paramString) {
    return TextUtils.isEmpty(paramString) ? null : getFromAnyCache(paramString);
  }
  
  /**
   * Does nothing, so evicted objects are only dropped from the cache and are not recycled here.
   */
  public void onEvicted(Object paramObject) {}

  /**
   * Works for a Bitmap or a BitmapDrawable; any other object, or a drawable with no bitmap, counts
   * as size 0.
   */
  public int sizeOfBitmap(String paramString, Object paramObject) {
    Bitmap bitmap = null;
    if (paramObject instanceof Bitmap) {
      bitmap = (Bitmap)paramObject;
    } else if (paramObject instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable)paramObject).getBitmap();
    } 
    // Integer division truncates to whole kilobytes: a 100x100 ARGB_8888 bitmap has 400 row bytes,
    // and 400 * 100 = 40000 bytes, /1024 = 39. A bitmap under 1024 bytes counts as 0.
    return (bitmap != null) ? (bitmap.getRowBytes() * bitmap.getHeight() / 1024) : 0;
  }
  
  // Looks up the drawable cache first, then the bitmap cache, then the temp cache
  public Object getFromAnyCache(String paramString) {
    if (TextUtils.isEmpty(paramString)) {
      return null;
    }
    Object object = this.drawableCache.get(paramString);
    // A key stored in several caches returns the drawable cache's value, and the later caches are
    // not queried.
    if (object == null) {
      object = this.bitmapCache.get(paramString);
      if (object == null) {
        object = this.tempCache.get(paramString);
      }
    }
    return object;
  }
}
