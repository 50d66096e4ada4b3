/*
 * Checks ObjectPool: an added object comes back by its Long key, a removed key stops resolving,
 * and null is refused.
 */
package com.huawei.hmf.services.ui.internal;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectPoolTest {
    private final ObjectPool pool = ObjectPool.getInstance();

    @Test
    public void addGetRemoveWithKeysThatAreNotReused() {
        Object first = new Object();
        Long key = pool.add(first);
        assertSame(first, pool.get(key));
        pool.remove(key);
        assertNull(pool.get(key));
        Long next = pool.add(new Object());
        // The new key differs from the removed one, so the stale key does not reach the new
        // object.
        assertNotEquals(key, next);
        assertNull(pool.get(key));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesNull() {
        pool.add(null);
    }
}
