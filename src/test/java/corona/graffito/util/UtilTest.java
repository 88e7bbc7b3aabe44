/*
 * Unit tests for three cache helpers. The first covers DiskLruCache eviction order, single-editor
 * locking, abandoned edits and reopening from disk. The second checks that only memory options
 * take part in Options equality, hashing and KeyDigest, and how locked views behave. The third
 * checks that WeakMapping hands a replaced value to its release callback.
 */
package corona.graffito.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import corona.graffito.source.KeyDigest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void diskCacheEvictsLeastRecentlyUsedPastItsSize() throws Exception {
        File dir = tmp.newFolder("cache");
        // Every put below writes 40 bytes, so two entries (80) fit under the limit of 100 and a
        // third (120) does not.
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 100);
        final List<String> removed = new ArrayList<>();
        cache.setRemoveListener(new DiskLruCache.OnRemoveListener() {
            @Override
            public void onRemoveEntry(String key) {
                removed.add(key);
            }
        });
        put(cache, "a");
        put(cache, "b");
        // Reading a makes it the most recently used, so b becomes the oldest entry.
        assertNotNull(cache.get("a"));
        // This third put brings the total to 120 bytes, which is over 100, so b is evicted and the
        // listener reports it. That leaves a and c, at 80 bytes.
        put(cache, "c");

        assertEquals(80, cache.size());
        assertEquals("[b]", removed.toString());
        assertNull(cache.get("b"));
        assertEquals(40, cache.get("c").getFile(0).length());

        // An entry under edit cannot be edited twice; an abandoned edit leaves nothing behind.
        DiskLruCache.Editor editor = cache.edit("d");
        assertNull(cache.edit("d"));
        // The edit was never committed, so aborting it discards d entirely.
        editor.abortUnlessCommitted();
        assertNull(cache.get("d"));
        cache.close();

        // Reopening with the same version reads the saved state back, including size 80 and entry
        // a.
        DiskLruCache reopened = DiskLruCache.open(dir, 1, 1, 100);
        assertEquals(80, reopened.size());
        assertNotNull(reopened.get("a"));
        // Another app version drops what was cached.
        assertEquals(0, DiskLruCache.open(dir, 2, 1, 100).size());
    }

    /**
     * Writes 40 zero bytes into value file 0 of a new edit and then commits it.
     */
    private static void put(DiskLruCache cache, String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        try (FileOutputStream out = new FileOutputStream(editor.getFile(0))) {
            out.write(new byte[40]);
        }
        editor.commit();
    }

    @Test
    public void onlyMemoryOptionsKeyTheCaches() {
        // label differs between a and b, yet they compare equal, which shows that extra options
        // are left out of equals, hashCode and the digest.
        Option<Boolean> animate = Option.memory("animate", false);
        Option<String> label = Option.extra("label");
        Options a = new Options().set(animate, true).set(label, "one");
        Options b = new Options().set(animate, true).set(label, "two");

        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals(KeyDigest.obtain().update(a).hash(), KeyDigest.obtain().update(b).hash());
        // Changing the memory option alone is enough to break both equality and the digest match.
        b.set(animate, false);
        assertNotEquals(a, b);
        assertNotEquals(KeyDigest.obtain().update(a).hash(), KeyDigest.obtain().update(b).hash());

        // Absent keys read as their default; a locked view sees changes but refuses them.
        Options locked = new Options().asLocked();
        // animate was never set, so its default of false is returned.
        assertFalse(locked.get(animate));
        try {
            locked.set(animate, true);
            // Reaching this line means set did not throw on the locked view.
            throw new AssertionError("locked options changed");
        } catch (UnsupportedOperationException expected) {
        }
        Options source = new Options();
        // The view is taken before label is set, and it still sees the later change, so it
        // reflects its source rather than a snapshot.
        Options view = source.asLocked();
        source.set(label, "x");
        assertTrue(view.contains(label));
        // Copying only reads from the locked view, so it is allowed.
        assertEquals("x", new Options().copy(view, label).get(label));
    }

    @Test
    public void aKeyMappedAgainHoldsTheNewValueAndReleasesTheOld() {
        List<String> released = new ArrayList<>();
        WeakMapping<Object, String> mapping = new WeakMapping<>(released::add);
        Object view = new Object();
        mapping.put(view, "first");
        // Putting the same key again replaces the value and passes the old one, "first", to the
        // release callback.
        mapping.put(view, "second");

        assertEquals("second", mapping.get(view));
        assertEquals(Arrays.asList("first"), released);
    }
}
