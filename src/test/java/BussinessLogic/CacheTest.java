/*
 * Robolectric tests for Cache. A saved string reads back but is not stored as plain text, and a
 * file changed by one byte or a missing file reads as the empty string. The age check compares a
 * file's modification time with an hour or a day.
 */
package BussinessLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The encrypted cache, keyed by the native library "keys".
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    /**
     * Joins the cache directory's path string and the name, with no separator added.
     */
    private static File file(String name) {
        return new File(new File(FacebookSdk.getCacheDir(), "") + name);
    }

    @Test
    public void savedStringReadsBackAndAChangedFileReadsEmpty() throws Exception {
        assertTrue(Cache.saveStringToFile("{\"name\":\"Harbor Lights\"}", "test.cache"));
        assertEquals("{\"name\":\"Harbor Lights\"}", Cache.readStringFromFile("test.cache"));
        assertFalse(new String(java.nio.file.Files.readAllBytes(file("test.cache").toPath()), "UTF-8").contains("Harbor"));

        try (RandomAccessFile changed = new RandomAccessFile(file("test.cache"), "rw")) {
            // Overwrites the fifth byte from the end with A, or with B if it already was A, so the
            // byte always changes.
            changed.seek(changed.length() - 5);
            int b = changed.read();
            changed.seek(changed.length() - 5);
            changed.write(b == 'A' ? 'B' : 'A');
        }
        assertEquals("", Cache.readStringFromFile("test.cache"));
        assertEquals("", Cache.readStringFromFile("missing.cache"));
    }

    @Test
    public void olderThanComparesTheFileAgeWithAnHourOrADay() {
        Cache.saveStringToFile("x", "age.cache");
        assertFalse(Cache.isCachedOlderThan("age.cache", "hour"));
        assertFalse(Cache.isCachedOlderThan("age.cache", "day"));

        // Two hours back is over an hour but under a day, so only "hour" reports the file as old.
        file("age.cache").setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000L);
        assertTrue(Cache.isCachedOlderThan("age.cache", "hour"));
        assertFalse(Cache.isCachedOlderThan("age.cache", "day"));

        file("age.cache").setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertTrue(Cache.isCachedOlderThan("age.cache", "day"));

        // A missing file counts as older.
        assertTrue(Cache.isCachedOlderThan("missing.cache", "hour"));
    }
}
