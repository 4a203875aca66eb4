/*
 * Lets a cache ask for each entry's size and report each value it evicts.
 */
package app.image.util.cache;

public interface CacheCallback<K, V> {

  int sizeOf(K key, V value);
  void onEntryEvicted(Object value);
}
