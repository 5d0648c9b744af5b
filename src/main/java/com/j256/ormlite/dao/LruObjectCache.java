/*
 * Implements ObjectCache with one size-limited, access-ordered map per entity class, held in a
 * ConcurrentHashMap keyed by class. Each operation first fetches the class's map through getMap
 * and returns quietly when it is absent. Every per-class map is wrapped with
 * Collections.synchronizedMap, so single operations on one class are serialized.
 */
package com.j256.ormlite.dao;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one LRU map per entity class. A class must be registered through registerClass first;
 * until then put and updateId store nothing, get returns null and size returns 0.
 */
public class LruObjectCache
  implements ObjectCache
{
  private final ConcurrentHashMap<Class<?>, Map<Object, Object>> cachesByClass = new ConcurrentHashMap();
  private final int maxSize;
  
  public LruObjectCache(int maxSize)
  {
    this.maxSize = maxSize;
  }
  
  @Override
  public <T> void clear(Class<T> clazz)
  {
    Map map = getMap(clazz);
    if (map != null) {
      map.clear();
    }
  }
  
  @Override
  public void clearAll()
  {
    // Empties the maps but keeps them registered, so later puts for those classes are still
    // stored.
    Iterator iterator = this.cachesByClass.values().iterator();
    while (iterator.hasNext()) {
      ((Map)iterator.next()).clear();
    }
  }
  
  @Override
  public <T, ID> T get(Class<T> clazz, ID id)
  {
    Map map = getMap(clazz);
    if (map == null) {
      return null;
    }
    // In an access-ordered map even get moves the entry to the newest position, which is why reads
    // also go through the synchronized wrapper.
    return (T)map.get(id);
  }
  
  @Override
  public <T, ID> T updateId(Class<T> clazz, ID oldId, ID newId)
  {
    Map map = getMap(clazz);
    if (map == null) {
      return null;
    }
    // Moves the value to the new key; for example updateId(C, 5, 7) returns the object cached
    // under 5, which is now found only under 7 and counts as most recently used.
    Object value = map.remove(oldId);
    if (value == null) {
      return null;
    }
    map.put(newId, value);
    return (T)value;
  }
  
  @Override
  public <T, ID> void put(Class<T> clazz, ID id, T value)
  {
    Map map = getMap(clazz);
    if (map != null) {
      map.put(id, value);
    }
  }
  
  @Override
  public <T, ID> void remove(Class<T> clazz, ID id)
  {
    Map map = getMap(clazz);
    if (map != null) {
      map.remove(id);
    }
  }
  
  @Override
  public <T> int size(Class<T> clazz)
  {
    Map map = getMap(clazz);
    if (map == null) {
      return 0;
    }
    return map.size();
  }
  
  @Override
  public int sizeAll()
  {
    int i = 0;
    Iterator iterator = this.cachesByClass.values().iterator();
    while (iterator.hasNext()) {
      i += ((Map)iterator.next()).size();
    }
    return i;
  }
  
  @Override
  public synchronized <T> void registerClass(Class<T> clazz)
  {
    // Synchronized check-then-put, so two callers registering the same class cannot both install a
    // map.
    if (this.cachesByClass.get(clazz) == null)
    {
      Map map = Collections.synchronizedMap(new LimitedLinkedHashMap(this.maxSize));
      this.cachesByClass.put(clazz, map);
    }
  }
  
  private Map<Object, Object> getMap(Class<?> clazz)
  {
    Map<Object, Object> map = this.cachesByClass.get(clazz);
    if (map == null) {
      return null;
    }
    return map;
  }
  
  static class LimitedLinkedHashMap<K, V>
    extends LinkedHashMap<K, V>
  {
    private static final long serialVersionUID = -4566528080395573236L;
    private final int capacity;
    
    public LimitedLinkedHashMap(int capacity)
    {
      // The true flag selects access order; with capacity 2, putting a and b, reading a, then
      // putting c evicts b.
      super(capacity, 0.75F, true);
      this.capacity = capacity;
    }
    
    // Access-ordered map: drops the least recently used entry once the limit is exceeded.
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> entry)
    {
      return size() > this.capacity;
    }
  }
}
