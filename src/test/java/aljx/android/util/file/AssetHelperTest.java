/*
 * Reads the asset notes/lines.txt through AssetHelper as a string, as raw bytes and as a list of
 * lines, lists the assets, and looks up string resources by name.
 */
package aljx.android.util.file;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetHelperTest {

    @Test
    public void readsAssetsAndStrings() {
        Context ctx = RuntimeEnvironment.getApplication();
        String text = "first line\nsecond line\n";
        assertEquals(text, AssetHelper.getFileString(ctx, "notes/lines.txt"));
        assertArrayEquals(text.getBytes(), AssetHelper.getFileContent(ctx, "notes/lines.txt"));
        // The line list drops the terminators and adds no empty entry for the trailing newline.
        assertEquals(Arrays.asList("first line", "second line"), AssetHelper.getFileStrings(ctx, "notes/lines.txt"));
        // A missing asset gives null rather than an exception.
        assertNull(AssetHelper.getFileString(ctx, "notes/missing.txt"));
        String list = AssetHelper.getAssetList(ctx);
        // The listing starts with "assets:" and has one "[F] : path" line per file.
        assertTrue(list, list.startsWith("assets:\n") && list.contains("[F] : notes/lines.txt\n"));
        assertEquals("Allow", new AssetHelper().getString(ctx, "btn_allow"));
        // An unknown resource name gives an empty string.
        assertEquals("", new AssetHelper().getString(ctx, "no_such_string"));
    }
}
