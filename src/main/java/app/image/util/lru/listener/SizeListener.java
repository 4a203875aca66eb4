/*
 * Reports a size change by giving the previous size and the new size.
 */
package app.image.util.lru.listener;

public interface SizeListener<T> {
  void onSizeChanged(int prevSize, int newSize);
}
