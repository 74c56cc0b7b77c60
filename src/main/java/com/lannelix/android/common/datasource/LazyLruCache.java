package com.lannelix.android.common.datasource;

import android.support.v4.util.LruCache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * LRU cache whose evicted values stay reachable through weak references until the garbage
 * collector clears them.
 */
public abstract class LazyLruCache<K, V> {
  private final HashMap<K, WeakKeyRef<K, V>> keyToRef;
  private ReferenceQueue<V> refQueue;
  private LruCache<K, V> lruCache;

  protected abstract V create(K paramK);

  protected abstract int sizeOf(K paramK, V paramV);

  protected void entryRemoved(boolean paramBoolean, K paramK, V oldV, V newV)
  {
  }

  /**
   * Drops the map entry of at most one collected reference per call; get and put each call this
   * first.
   */
  private void purgeCollectedEntries()
  {
    WeakKeyRef<K, V> localWeakKeyRef = (WeakKeyRef<K, V>)refQueue.poll();
    if (localWeakKeyRef != null)
      keyToRef.remove(localWeakKeyRef.key);
  }

  public LazyLruCache(int maxSize) {
	    this.keyToRef = new HashMap<K, WeakKeyRef<K, V>>();
	    this.refQueue = new ReferenceQueue<V>();
	    this.lruCache = new LruCache<K, V>(maxSize) {
	        @Override
	        protected V create(K paramAnonymousK)
	        {
	          return LazyLruCache.this.create(paramAnonymousK);
	        }

	        // newV is null on eviction and on remove, so removed keys also stay weakly readable.
	        @Override
	        protected void entryRemoved(boolean paramAnonymousBoolean, K key, V oldV, V newV)
	        {
	          // keep evicted values weakly reachable until collected
	          if (newV == null)
	            keyToRef.put(key, new WeakKeyRef<K, V>(key, oldV, refQueue));
	        }

	        @Override
	        protected int sizeOf(K paramAnonymousK, V paramAnonymousV)
	        {
	          return LazyLruCache.this.sizeOf(paramAnonymousK, paramAnonymousV);
	        }
	      };
	  }

  /**
   * evictAll fills keyToRef through entryRemoved, so keyToRef must be cleared after it, not
   * before.
   */
  public void clear()
  {
    this.lruCache.evictAll();
    this.keyToRef.clear();
    this.refQueue = new ReferenceQueue<V>();
  }

  /**
   * Falls back to the weak copy, which may already be cleared and then gives null.
   */
  public V get(K key)
  {
    purgeCollectedEntries();
    V v = this.lruCache.get(key);
    if (v == null) {
      WeakKeyRef<K, V> localWeakKeyRef = this.keyToRef.get(key);
      if (localWeakKeyRef == null)
        v = null;
      else
        v = localWeakKeyRef.get();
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
	  if (key != null)
    this.lruCache.remove(key);
  }

  private static class WeakKeyRef<K, V> extends WeakReference<V>
  {
    K key;

    public WeakKeyRef(K paramK, V paramV, ReferenceQueue<V> paramReferenceQueue)
    {
      super(paramV, paramReferenceQueue);
      this.key = paramK;
    }
  }
}
