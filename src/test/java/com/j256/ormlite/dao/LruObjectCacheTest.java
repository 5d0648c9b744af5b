package com.j256.ormlite.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import unnamed.EntityCache;

public class LruObjectCacheTest {

    @Test
    public void eachClassKeepsItsMostRecentEntriesOnlyAfterInitCache() {
        EntityCache cache = new LruObjectCache(2);
        cache.put(String.class, 1, "a");
        assertNull(cache.get(String.class, 1));
        assertEquals(0, cache.sizeOf(String.class));

        cache.initCache(String.class);
        cache.initCache(Integer.class);
        cache.put(String.class, 1, "a");
        cache.put(String.class, 2, "b");
        cache.get(String.class, 1);
        cache.put(String.class, 3, "c");
        cache.put(Integer.class, 1, 10);
        assertNull(cache.get(String.class, 2));
        assertEquals("a", cache.get(String.class, 1));
        assertEquals(2, cache.sizeOf(String.class));
        assertEquals(3, cache.totalSize());
    }
}
