/*
 * Keeps on-disk values for string keys and evicts the least recently used by total size. open
 * wipes a directory written with other settings, then readEntries rebuilds the map and total size
 * from the files found. get returns committed files and refreshes their use time, while edit hands
 * out one Editor per key whose temporary files completeEdit renames into place before trimming.
 * All state changes run under the cache's lock; Editor calls reach it through the synchronized
 * completeEdit.
 */
package corona.graffito.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A size-bounded cache of files in one directory. Each entry has {@code valueCount} files named
 * {@code key.N}; edits write to {@code key.N.tmp} and a commit renames them. The least recently
 * used entries are removed once the total size passes the maximum. Use order is kept in the files'
 * modification times, so it survives a reopen.
 */
public final class DiskLruCache implements Closeable {

    /**
     * Called under the cache lock, and only for entries that had been committed, whether they were
     * trimmed or dropped because a file vanished.
     */
    public interface OnRemoveListener {
        void onRemoveEntry(String key);
    }

    /**
     * Holds "appVersion,valueCount", for example "3,2"; any other content wipes the directory on
     * open.
     */
    private static final String VERSION_FILE = "cache.version";
    private static final String TMP = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * Access order: get and put move an entry to the end, so iteration runs from least to most
     * recently used, the order trimToSize evicts in.
     */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(16, 0.75f, true);
    /**
     * Sum of the recorded lengths of entries in the map; readEntries, completeEdit and remove keep
     * it current.
     */
    private long size;
    /**
     * Once set, get, edit and trimToSize throw IOException; files are left as they are.
     */
    private boolean closed;
    private OnRemoveListener removeListener;

    /**
     * Opens the cache in {@code directory}, creating it if needed. Files written by another
     * {@code appVersion} or {@code valueCount} are deleted.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        // mkdirs returns false both on failure and when the directory already exists, so
        // isDirectory decides.
        directory.mkdirs();
        if (!directory.isDirectory()) {
            throw new IOException("Cannot create cache directory: " + directory);
        }
        String version = appVersion + "," + valueCount;
        File versionFile = new File(directory, VERSION_FILE);
        // readText gives null on a read error, which never matches, so an unreadable version file
        // also wipes the directory, subdirectories included.
        if (!versionFile.exists() || !version.equals(readText(versionFile))) {
            deleteContents(directory);
            FileOutputStream out = new FileOutputStream(versionFile);
            try {
                out.write(version.getBytes("UTF-8"));
            } finally {
                Objects.closeSilently(out);
            }
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        cache.readEntries();
        return cache;
    }

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    private void readEntries() {
        File[] files = directory.listFiles();
        List<Entry> found = new ArrayList<Entry>();
        if (files != null) for (File file : files) {
            String name = file.getName();
            // Temporary files remain only from edits that never completed, so they are dropped.
            if (name.endsWith(TMP)) {
                file.delete();
            } else if (name.endsWith(".0")) {
                Entry entry = new Entry(name.substring(0, name.length() - 2));
                if (entry.readLengths()) {
                    found.add(entry);
                } else {
                    // An entry lacking any of its valueCount files is deleted rather than kept
                    // half present.
                    entry.deleteFiles();
                }
            }
        }
        // Sorting oldest first by the ".0" file's modification time, then inserting in that order,
        // seeds the access-ordered map so the least recently used entry is evicted first.
        Collections.sort(found, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Numbers.compareLong(a.getFile(0).lastModified(), b.getFile(0).lastModified());
            }
        });
        for (Entry entry : found) {
            entries.put(entry.key, entry);
            size += entry.length();
        }
    }

    public synchronized void setRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * @return the committed entry for {@code key}, or null.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        // This lookup already counts as a use in the access-ordered map.
        Entry entry = entries.get(key);
        // An entry created by edit stays unreadable until its first commit.
        if (entry == null || !entry.readable) {
            return null;
        }
        File[] files = new File[valueCount];
        for (int i = 0; i < valueCount; i++) {
            files[i] = entry.getFile(i);
            if (!files[i].exists()) {
                // A value file removed from outside the cache invalidates the whole entry.
                remove(entry);
                return null;
            }
        }
        // Touching the ".0" file records this use for the sort in readEntries after a reopen.
        files[0].setLastModified(System.currentTimeMillis());
        return new Snapshot(files);
    }

    /**
     * @return an editor for {@code key}, or null if another edit of it is in progress.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        Entry entry = entries.get(key);
        if (entry == null) {
            // A new key enters the map unreadable, so get ignores it until commit; an existing
            // entry keeps serving its old files while it is edited.
            entry = new Entry(key);
            entries.put(key, entry);
        } else if (entry.editor != null) {
            return null;
        }
        return entry.editor = new Editor(entry);
    }

    public synchronized long size() {
        return size;
    }

    public long getMaxSize() {
        return maxSize;
    }

    /**
     * Removes least recently used entries until the total size is at most {@code target}.
     * Entries under edit are kept.
     */
    public synchronized void trimToSize(long target) throws IOException {
        checkNotClosed();
        // A copy is iterated because remove changes the map; its order is least recently used
        // first.
        Iterator<Entry> it = new ArrayList<Entry>(entries.values()).iterator();
        while (size > target && it.hasNext()) {
            Entry entry = it.next();
            // Entries under edit are skipped even when oldest, so size may stay above target.
            if (entry.editor == null) {
                remove(entry);
            }
        }
    }

    private void remove(Entry entry) {
        entries.remove(entry.key);
        size -= entry.length();
        entry.deleteFiles();
        // Unreadable entries were never visible to get, so their removal is not reported.
        if (entry.readable && removeListener != null) {
            removeListener.onRemoveEntry(entry.key);
        }
    }

    /**
     * Closes the cache and deletes every file in its directory.
     */
    public void delete() throws IOException {
        close();
        deleteContents(directory);
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    private void checkNotClosed() throws IOException {
        if (closed) {
            throw new IOException("Cache is closed: " + directory);
        }
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // An editor that is no longer the entry's current one, for example after its edit already
        // completed, changes nothing.
        if (entry.editor != editor) {
            return;
        }
        entry.editor = null;
        // A commit counts only if every temporary file exists: with valueCount 2 and only
        // key.0.tmp written, the edit is treated as aborted and its files deleted.
        for (int i = 0; i < valueCount && success; i++) {
            success = editor.getFile(i).exists();
        }
        if (success) {
            // Size changes by the difference: a 100-byte entry recommitted at 150 bytes adds 50.
            long oldLength = entry.length();
            for (int i = 0; i < valueCount; i++) {
                File clean = entry.getFile(i);
                // How renameTo treats an existing target differs by platform, so the old file is
                // deleted first.
                clean.delete();
                if (!editor.getFile(i).renameTo(clean)) {
                    throw new IOException("Cannot rename to " + clean);
                }
            }
            entry.readLengths();
            entry.readable = true;
            size += entry.length() - oldLength;
            // Trimming may evict other entries, or this one if it alone exceeds maxSize.
            trimToSize(maxSize);
        } else {
            for (int i = 0; i < valueCount; i++) {
                editor.getFile(i).delete();
            }
            // Aborting a new key forgets it; aborting an edit of a committed entry leaves its old
            // files and lengths in place.
            if (!entry.readable) {
                entries.remove(entry.key);
            }
        }
    }

    private static String readText(File file) {
        try {
            java.io.FileInputStream in = new java.io.FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int n = in.read(data);
                // An empty file makes read return -1, which max turns into an empty string.
                return new String(data, 0, Math.max(n, 0), "UTF-8");
            } finally {
                Objects.closeSilently(in);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files != null) for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            // A failed delete throws only if the file is still there.
            if (!file.delete() && file.exists()) {
                throw new IOException("Cannot delete " + file);
            }
        }
    }

    public static final class Snapshot {
        private final File[] files;

        Snapshot(File[] files) {
            this.files = files;
        }

        public File getFile(int index) {
            return files[index];
        }
    }

    public final class Editor {
        private final Entry entry;
        private boolean done;

        Editor(Entry entry) {
            this.entry = entry;
        }

        /**
         * The file to write value {@code index} to; it becomes visible on {@link #commit()}.
         */
        public File getFile(int index) {
            // Key "abc" and index 1 give "abc.1.tmp" in the cache directory.
            return new File(directory, entry.key + "." + index + TMP);
        }

        public void commit() throws IOException {
            // done is set before completeEdit, so a later abortUnlessCommitted does nothing even
            // if the commit threw.
            done = true;
            completeEdit(this, true);
        }

        public void abortUnlessCommitted() {
            if (!done) {
                done = true;
                try {
                    // An IOException while aborting is dropped, so this call fits in a finally
                    // block.
                    completeEdit(this, false);
                } catch (IOException ignored) {
                }
            }
        }
    }

    private final class Entry {
        final String key;
        final long[] lengths = new long[valueCount];
        /**
         * True once all value files were found on open or after a commit.
         */
        boolean readable;
        Editor editor;

        Entry(String key) {
            this.key = key;
        }

        File getFile(int index) {
            return new File(directory, key + "." + index);
        }

        boolean readLengths() {
            for (int i = 0; i < valueCount; i++) {
                File file = getFile(i);
                if (!file.exists()) {
                    return false;
                }
                lengths[i] = file.length();
            }
            return readable = true;
        }

        long length() {
            long total = 0;
            for (long length : lengths) total += length;
            return total;
        }

        void deleteFiles() {
            for (int i = 0; i < valueCount; i++) {
                getFile(i).delete();
            }
        }
    }
}
