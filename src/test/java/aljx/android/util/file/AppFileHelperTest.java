/*
 * Tests AppFileHelper's ANR handling. The trace file is found through the
 * dalvik.vm.stack-trace-file system property and copied into the cache directory as ANR_LOG.
 * zipCache then packs the cache into CACHE_ZIP. The test points the property at a temp file, and
 * the After method clears it so that other tests do not see it.
 */
package aljx.android.util.file;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppFileHelperTest {

    @After
    public void clearAnrProperty() {
        System.clearProperty("dalvik.vm.stack-trace-file");
    }

    @Test
    public void anrTraceCopiedToCacheAndZipped() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File trace = File.createTempFile("traces", ".txt");
        trace.deleteOnExit();
        Files.writeString(trace.toPath(), "anr trace");
        System.setProperty("dalvik.vm.stack-trace-file", trace.getPath());

        File cacheDir = AppFileHelper.saveAnrToCache(ctx);
        // saveAnrToCache is expected to return the cache directory it wrote into.
        assertEquals(ctx.getCacheDir(), cacheDir);
        assertEquals("anr trace", Files.readString(new File(cacheDir, AppFileHelper.ANR_LOG).toPath()));

        File zip = AppFileHelper.zipCache(ctx);
        assertEquals(new File(cacheDir, AppFileHelper.CACHE_ZIP), zip);
        try (ZipFile zf = new ZipFile(zip)) {
            // Exactly one entry, the copied trace, so the zip does not contain itself even though
            // it sits in the same directory.
            assertEquals(1, zf.size());
            assertNotNull(zf.getEntry(AppFileHelper.ANR_LOG));
        }
        // The two database-directory getters are expected to agree.
        assertEquals(AppFileHelper.getDatabasesDir(ctx), AppFileHelper.getDatabaseDirFile(ctx));
    }
}
