/*
 * Checks that LruObjectCache ignores classes that were never registered, and that per class it
 * keeps only its capacity of most recently used entries.
 */
package com.j256.ormlite.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LruObjectCacheTest {

    @Test
    public void eachClassKeepsItsMostRecentEntriesOnlyAfterRegisterClass() {
        ObjectCache cache = new LruObjectCache(2);
        cache.put(String.class, 1, "a");
        assertNull(cache.get(String.class, 1));
        assertEquals(0, cache.size(String.class));

        cache.registerClass(String.class);
        cache.registerClass(Integer.class);
        cache.put(String.class, 1, "a");
        cache.put(String.class, 2, "b");
        // Reading key 1 makes it the most recent, so adding key 3 to the full two-entry String
        // cache evicts key 2 instead; the one Integer entry makes three overall.
        cache.get(String.class, 1);
        cache.put(String.class, 3, "c");
        cache.put(Integer.class, 1, 10);
        assertNull(cache.get(String.class, 2));
        assertEquals("a", cache.get(String.class, 1));
        assertEquals(2, cache.size(String.class));
        assertEquals(3, cache.sizeAll());
    }
}
