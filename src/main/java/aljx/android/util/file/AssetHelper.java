/*
 * Reads app resources and assets: a string resource looked up by name, an asset file as bytes,
 * text or lines, and a text tree of everything under the assets root. Read failures are swallowed
 * and reported as null or an empty string rather than thrown.
 */
package aljx.android.util.file;

import aljx.java.util.debug.Tracer;
import aljx.java.util.stream.StreamReader;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AssetHelper {

    public String getString(Context ctx, String stringId) {
        String str;
        try {
            Resources res = ctx.getResources();
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws, which the
            // catch turns into an empty string.
            int resourceId = res.getIdentifier("string/" + stringId, null, ctx.getPackageName());
            str = res.getString(resourceId);
        } catch (Exception e) {
            Tracer.w("no resource", e);
            str = "";
        }
        return str;
    }

    public static byte[] getFileContent(Context ctx, String path) {
        InputStream is = null;
        byte[] value = null;
        try {
            is = ctx.getAssets().open(path);
            // A missing or unreadable asset leaves value null; the stream is closed in finally
            // whether or not reading succeeded.
            value = StreamReader.streamToBytes(is);
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return value;
    }

    public static String getFileString(Context ctx, String path) {
        InputStream is = null;
        String value = null;
        try {
            is = ctx.getAssets().open(path);
            if (is != null)
                value = StreamReader.streamToString(is);
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return value;
    }

    public static List<String> getFileStrings(Context ctx, String path) {
        InputStream is = null;
        List<String> value = null;
        try {
            is = ctx.getAssets().open(path);
            if (is != null)
                value = StreamReader.streamToStringList(is);
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return value;
    }

    public static String getAssetList(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("assets:\n");
        try {
            // On failure the partial listing built so far is logged and null is returned.
            getAssetList(context, "", sb);
        } catch (Exception e) {
            Tracer.e(e);
            Tracer.e("read chunk: " + sb.toString());
            return null;
        }
        return sb.toString();
    }

    public static void getAssetList(Context context, String path, StringBuilder sb) throws IOException {
        String[] list = context.getAssets().list(path);

        // The root call recurses into the top-level entries without printing a line for the root
        // itself, and writes No files found when the assets root lists nothing.
        if (path.length() == 0) {
            if (list != null && list.length > 0) {
                for (String name : list) {
                    getAssetList(context, name, sb);
                }
            } else {
                sb.append("No files found").append('\n');
            }
            // 根目录已处理完毕
            return;
        }

        // Any entry that lists children is treated as a directory, so an empty folder prints as
        // [F]; for example, fonts holding a.ttf yields [D] : fonts and then [F] : fonts/a.ttf.
        if (list != null && list.length > 0) {
            sb.append("[D] : ").append(path).append('\n');
            for (String name : list) {
                getAssetList(context, path + File.separator + name, sb);
            }
        } else {
            sb.append("[F] : ").append(path).append('\n');
        }

    }

}
