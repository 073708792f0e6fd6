/*
 * Keeps cached values as plain files in one directory, valueCount files per key, named key.index.
 * How recently a value was used is its files' modification time: get sets that time to now, and
 * after each commit trimToSize deletes the files with the oldest times until the total is within
 * maxSize. An edit writes temporary files, and commit renames them over the final files, so the
 * final files change only on commit.
 */
package com.android.dazhihui.ui.widget.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A size-bounded cache of files in one directory: each key has valueCount values ("key.0",
 * "key.1", ...). A value is written to a temporary file and only takes its place on commit; when
 * the directory grows past its maximum size, the least recently used files go first.
 */
public final class DiskLruCache {

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Rejects a size or value count of zero or less, and creates the directory if needed. Nothing
     * is read from the directory, so files left there earlier count toward the size at the first
     * trim.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        if (!directory.isDirectory() && !directory.mkdirs()) throw new IOException("cannot create " + directory);
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    /**
     * Value i of a key lives in the file "key.i". The editor's temporary files add ".tmp" to that
     * name, which is how trimToSize leaves them out.
     */
    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private void checkNotClosed() throws IOException {
        if (closed) throw new IOException("cache is closed");
    }

    /** The values of key, or null when any of them is missing. */
    public synchronized DiskSnapshot get(String key) throws IOException {
        checkNotClosed();
        File[] files = new File[valueCount];
        // Every file is checked before any is touched, so a miss changes no times. On a hit, each
        // file's time is set to now, and that time is what trimToSize sorts by. With valueCount 2
        // and only key.0 on disk, the result is null.
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            files[i] = valueFile(key, i);
            if (!files[i].isFile()) return null;
        }
        for (File f : files) f.setLastModified(now);
        return new DiskSnapshot(files);
    }

    public synchronized DiskEditor edit(String key) throws IOException {
        checkNotClosed();
        return new DiskEditor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        boolean removed = false;
        // Tries every index even after a failed delete, and returns true when at least one file
        // was deleted.
        for (int i = 0; i < valueCount; i++) removed |= valueFile(key, i).delete();
        return removed;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() throws IOException {
        // Only sets the flag; after that, get, edit, remove and commit throw.
        closed = true;
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) return;
        long size = 0;
        // Temporary files are left out of the total and are never deleted here.
        for (File f : files) if (!f.getName().endsWith(".tmp")) size += f.length();
        if (size <= maxSize) return;
        // Oldest modification time first. Example: maxSize 10 MB, 12 MB on disk and an oldest file
        // of 3 MB; that file is deleted and the loop stops at 9 MB.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (size <= maxSize) break;
            if (f.getName().endsWith(".tmp")) continue;
            long len = f.length();
            // The size only drops when the delete succeeds, so a file that cannot be deleted does
            // not end the trim early.
            if (f.delete()) size -= len;
        }
    }

    public final class DiskSnapshot {
        private final File[] files;

        private DiskSnapshot(File[] files) {
            this.files = files;
        }

        public InputStream getInputStream(int index) {
            try {
                return new FileInputStream(files[index]);
            } catch (FileNotFoundException e) {
                return null;
            }
        }
    }

    public final class DiskEditor {
        private final String key;
        private final File[] temps;

        private DiskEditor(String key) {
            this.key = key;
            this.temps = new File[valueCount];
            // One temporary file per index, named after its final file plus ".tmp".
            for (int i = 0; i < valueCount; i++) temps[i] = new File(directory, key + "." + i + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FilterOutputStream(new FileOutputStream(temps[index])) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                }
            };
        }

        /** Puts the written values in place of the old ones. */
        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                checkNotClosed();
                for (int i = 0; i < valueCount; i++) {
                    File target = valueFile(key, i);
                    // An index with no written temporary file keeps its old value.
                    if (temps[i].isFile()) {
                        // The old file is removed first, because File.renameTo may not replace an
                        // existing file on every platform.
                        target.delete();
                        if (!temps[i].renameTo(target)) throw new IOException("cannot commit " + target);
                    }
                }
            }
            // Runs after the lock is released; trimToSize takes the lock again itself.
            trimToSize();
        }

        public void abort() {
            // Deletes whatever temporary files exist, so a later commit has nothing to move.
            for (File t : temps) t.delete();
        }
    }
}
