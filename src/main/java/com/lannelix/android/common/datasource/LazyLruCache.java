/*
 * A two-tier cache: values live strongly in an LruCache capped by the summed sizeOf. When one is
 * evicted or removed it moves to a map of weak references, so get can still return it until it is
 * garbage collected. Collected references arrive on refQueue and are pruned from the map lazily.
 */
package com.lannelix.android.common.datasource;

import android.support.v4.util.LruCache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class LazyLruCache<K, V> {
  private final HashMap<K, WeakKeyRef<K, V>> keyToRef;
  private ReferenceQueue<V> refQueue;
  private LruCache<K, V> lruCache;

  protected abstract V create(K key);

  protected abstract int sizeOf(K key, V value);

  protected void entryRemoved(boolean evicted, K key, V oldV, V newV)
  {
  }

  private void purgeCollectedEntries()
  {
    // Takes at most one collected reference per call, so stale keys leave the map gradually over
    // later get and put calls.
    WeakKeyRef<K, V> ref = (WeakKeyRef<K, V>)refQueue.poll();
    if (ref != null)
      keyToRef.remove(ref.key);
  }

  public LazyLruCache(int maxSize) {
	    this.keyToRef = new HashMap<K, WeakKeyRef<K, V>>();
	    this.refQueue = new ReferenceQueue<V>();
	    this.lruCache = new LruCache<K, V>(maxSize) {
	        @Override
	        protected V create(K key)
	        {
	          return LazyLruCache.this.create(key);
	        }

	        // A value replaced by put has a non-null newV and is dropped rather than kept weakly.
	        @Override
	        protected void entryRemoved(boolean evicted, K key, V oldV, V newV)
	        {
	          // keep evicted values weakly reachable until collected
	          if (newV == null)
	            keyToRef.put(key, new WeakKeyRef<K, V>(key, oldV, refQueue));
	        }

	        @Override
	        protected int sizeOf(K key, V value)
	        {
	          return LazyLruCache.this.sizeOf(key, value);
	        }
	      };
	  }

  public void clear()
  {
    // evictAll fires entryRemoved for each entry and refills keyToRef, so the map must be cleared
    // after it.
    this.lruCache.evictAll();
    this.keyToRef.clear();
    this.refQueue = new ReferenceQueue<V>();
  }

  public V get(K key)
  {
    purgeCollectedEntries();
    // A miss calls create and caches a non-null result, so the weak map is read only when create
    // yields null. A weak hit is not put back into the LRU.
    V v = this.lruCache.get(key);
    if (v == null) {
      WeakKeyRef<K, V> ref = this.keyToRef.get(key);
      if (ref == null)
        v = null;
      else
        v = ref.get();
    }
    return v ;
  }

  public V put(K key, V value)
  {
    purgeCollectedEntries();
    return this.lruCache.put(key, value);
  }

  public void remove(K key)
  {
	  // LruCache rejects null keys. A removed value passes through entryRemoved and stays weakly
	  // reachable.
	  if (key != null)
    this.lruCache.remove(key);
  }

  private static class WeakKeyRef<K, V> extends WeakReference<V>
  {
    K key;

    public WeakKeyRef(K key, V value, ReferenceQueue<V> queue)
    {
      super(value, queue);
      this.key = key;
    }
  }
}
