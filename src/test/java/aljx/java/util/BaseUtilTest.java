/*
 * Covers small plain-Java helpers on plain JUnit: building a SQL IN clause, reading a file,
 * zipping a directory, dumping a throwable and ellipsizing text. The file tests work inside a
 * TemporaryFolder. The zip test reads entry names back through entries(), which sorts them so the
 * assertions do not depend on the order in which the zip walk writes files.
 */
package aljx.java.util;

import static org.junit.Assert.*;

import aljx.java.util.debug.Dumper;
import aljx.java.util.file.FileHelper;
import aljx.java.util.text.SqlStringHelper;
import aljx.java.util.text.TextUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaseUtilTest {
    /**
     * Gives each test a fresh directory, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipFile zf = new ZipFile(zip)) {
            zf.stream().forEach(e -> names.add(e.getName()));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void createInStatement() {
        assertEquals("_id IN (?,?,?)", SqlStringHelper.createInStatement("_id", 3));
        // A count of zero gives empty parentheses rather than an error.
        assertEquals("_id IN ()", SqlStringHelper.createInStatement("_id", 0));
    }

    @Test
    public void readMissingFileGivesEmpty() {
        // A missing file reads as the empty string rather than null or an exception.
        assertEquals("", FileHelper.readFile(new File(tmp.getRoot(), "missing").getPath()));
    }

    @Test
    public void zipSkipsTargetAndHonoursFilter() throws Exception {
        File dir = tmp.getRoot();
        new File(dir, "sub").mkdir();
        for (String name : new String[] {"a.txt", "b.log", "sub/c.txt"}) {
            Files.writeString(new File(dir, name).toPath(), name);
        }
        // The target zip lies inside the directory being zipped, yet it never appears among the
        // entries. The second call overwrites it. Nested files are named by their path relative to
        // dir, with forward slashes, as in "sub/c.txt".
        File target = new File(dir, "out.zip");
        FileHelper.zip(dir, target, null);
        assertEquals(List.of("a.txt", "b.log", "sub/c.txt"), entries(target));
        // A null filter keeps every file, while a filter that returns false for a file leaves it
        // out; here that drops b.log.
        FileHelper.zip(dir, target, f -> !f.getName().endsWith(".log"));
        assertEquals(List.of("a.txt", "sub/c.txt"), entries(target));
    }

    @Test
    public void dumpThrowableWithCause() {
        String dump = Dumper.dump(new RuntimeException("outer", new IllegalStateException("inner")));
        assertTrue(dump, dump.startsWith("java.lang.RuntimeException: outer\n\tat "));
        // The cause follows after a "Caused by: " line, in the same layout as a printed stack
        // trace.
        assertTrue(dump, dump.contains("\nCaused by: java.lang.IllegalStateException: inner\n"));
    }

    @Test
    public void ellipsize() {
        assertEquals("abc", TextUtils.ellipsize("abc", 3));
        // The limit of 3 includes the ellipsis character, so "abcd" becomes "ab" plus "…". A
        // string that already fits comes back unchanged, and null passes through as null.
        assertEquals("ab\u2026", TextUtils.ellipsize("abcd", 3));
        assertNull(TextUtils.ellipsize(null, 3));
    }
}
