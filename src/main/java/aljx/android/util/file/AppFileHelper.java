/*
 * Resolves and manages the app's storage locations: the private data root with its databases and
 * shared_prefs folders, a package-named folder on external storage, the cache directory and the
 * system ANR trace file. Most methods derive paths from Context directories. The copy and zip
 * helpers move files between the cache and external storage through FileHelper, and they log
 * failures through Tracer instead of throwing. TmpOpenHelper is a lazily created SQLite helper,
 * used here to force a database file into existence so that getDatabaseDirFile can read its parent
 * folder.
 */
package aljx.android.util.file;

import aljx.java.util.debug.Tracer;
import aljx.java.util.file.FileHelper;
import aljx.java.util.text.TextUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AppFileHelper {

    /**
     * Names of files and folders placed under the app directories; DIR_SHARED_PREFS and
     * DIR_DATABASES are resolved against getAppDir.
     */
    public static final String CRASH_DMP_FORMAT = ".dmp";
    public static final String CRASH_ZIP_FILE_NAME = "crash.zip";
    public static final String LOGS_ZIP_FILE_NAME = "logs.zip";
    public static final String CACHE_ZIP = "cache.zip";
    public static final String LOG_OLD = "android_log_old.txt";
    public static final String LOG = "android_log.txt";
    public static final String ANR_LOG = "anr.txt";
    public static final String DIR_SHARED_PREFS = "shared_prefs";
    public static final String DIR_DATABASES = "databases";

    // ================================================================================
    // Public Methods
    // ================================================================================

    /**
     * 获取应用程序目录, 部分设备上 Context.getFilesDir() 返回null,
     * 这个时候改用预期的 files 目录路径
     */
    public static File getAppDir(Context context) {
        // The parent of the files directory is the app data root, for example
        // /data/data/com.example/files gives /data/data/com.example. When getFilesDir returns
        // null, the expected path is built by hand and must already exist, otherwise an
        // IllegalStateException is thrown.
        File appSubDir = context.getFilesDir();
        if (appSubDir == null) {
            appSubDir = new File(getExpectedFilesDir(context));
            if (!appSubDir.exists())
                throw new IllegalStateException("No files dir! No access to " + appSubDir);
        }
        return appSubDir.getParentFile();
    }

    /**
     * @return Android 生成anr日志的文件
     */
    public static File getAnrFile() {
        String anrTraceFile = System.getProperty("dalvik.vm.stack-trace-file");
        // The VM property names the trace file when it is set; an empty or missing value falls
        // back to /data/anr/traces.txt.
        anrTraceFile = TextUtils.isEmpty(anrTraceFile) ? "/data/anr/traces.txt" : anrTraceFile;
        return new File(anrTraceFile);
    }

    public static File getAnrDir() {
        String anrTraceFile = System.getProperty("dalvik.vm.stack-trace-file");
        // When the property is set, the folder of the trace file it names is returned.
        anrTraceFile = TextUtils.isEmpty(anrTraceFile) ? "/data/anr/" : new File(anrTraceFile).getParent();
        return new File(anrTraceFile);
    }

    private static String getExpectedFilesDir(Context context) {
        // Hard-coded layout of the private files folder, used only as the fallback in getAppDir.
        return "/data/data/" + context.getPackageName() + "/files/";
    }

    /**
     * @return 数据库保存路径
     */
    public static File getDatabasesDir(Context context) {
        return new File(getAppDir(context), DIR_DATABASES);
    }

    /**
     * @return 配置信息保存路径
     */
    public static File getSharedPrefsDir(Context context) {
        return new File(getAppDir(context), DIR_SHARED_PREFS);
    }

    /**
     * 删除外置存储器文件
     *
     * @return file path
     */
    public static String deleteExternalAppFile(Context context, String extraFile) {
        File externalAppDir = getExternalAppDir(context);
        String resultFile = null;
        // Returns null when external storage is unavailable or the name is null or empty;
        // otherwise it returns the absolute path whether or not a file existed or was deleted.
        if (externalAppDir != null && extraFile != null && extraFile.length() > 0) {
            File file = new File(externalAppDir, extraFile);
            if (file.exists()) {
                file.delete();
            }
            resultFile = file.getAbsolutePath();
        }
        return resultFile;
    }

    /**
     * 如果可用将创建应用在sdcard上的存储目录
     *
     * @return External App Root Directory
     */
    public static File getExternalAppDir(Context context) {
        File file = null;
        if (isExternalStorageMounted()) {
            // The folder is named after the package and sits directly at the external storage
            // root; it is created on demand, and null is returned when storage is not mounted.
            file = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
            if (!file.exists() || !file.isDirectory()) {
                file.mkdir();
            }
        }
        return file;
    }

    /**
     * 判断外部存储器状态
     *
     * @return 是否存在外部存储器
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 保存anr日志到缓存目录
     *
     * @return cache file path
     */
    public static File saveAnrToCache(Context context) {
        // Returns the cache directory, not the copied file; the trace is copied as anr.txt only
        // when it exists as a regular file, and a failed copy is logged and ignored.
        File cacheDir = context.getCacheDir();
        try {
            File anrFile = getAnrFile();
            if (anrFile.exists() && anrFile.isFile()) {
                FileHelper.copyFile(anrFile, new File(cacheDir, ANR_LOG));
            }
        } catch (Exception e) {
            Tracer.e("Filed copy file", e);
        }
        return cacheDir;
    }

    public static void copyToExternalStorageFromCache(Context context, String[] filenames) {
        // Each name is copied on its own, so one failure is logged and the loop moves on to the
        // next file.
        for (String filename : filenames) {
            try {
                FileHelper.copyFile(new File(context.getCacheDir(), filename),
                        new File(getExternalAppDir(context), filename));
            } catch (Exception e) {
                Tracer.e(e);
            }
        }
    }

    public static String[] getAllPackagesDirs(Context context) {
        // Two levels above the files folder is the directory holding every package's data, for
        // example /data/data/com.example/files gives /data/data, and each entry becomes
        // /data/data/ followed by that package name.
        String appsDir = context.getFilesDir().getParentFile().getParent();
        StringBuilder sb = new StringBuilder();
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        String[] packagesDirs = null;
        if (packages != null) {
            packagesDirs = new String[packages.size()];
            for (int i = 0; i < packages.size(); i++) {
                // The builder is reused, so it is cleared before each path; a null package list
                // yields a null array rather than an empty one.
                sb.setLength(0);
                packagesDirs[i] = sb.append(appsDir).append(File.separator).append(packages.get(i).packageName).toString();
            }
        }
        return packagesDirs;
    }

    public static File getAllApkDir() {
        return new File("/data/app/");
    }

    public static File zipCache(Context context) {
        // The cast selects the File overload, because a bare null would match both the File and
        // the FileFilter versions.
        return zipCache(context, (File) null, null);
    }

    public static File zipCache(Context context, FileFilter filter) {
        return zipCache(context, (File) null, filter);
    }

    public static File zipCache(Context context, final File zipTarget) {
        return zipCache(context, zipTarget, null);
    }

    public static File zipCache(Context context, final File zipTarget, FileFilter filter) {
        File saveTarget = zipTarget;
        try {
            File cacheDir = context.getCacheDir();
            if (zipTarget == null) {
                // Without a target, the archive is written as cache.zip inside the same cache
                // directory that is being zipped.
                saveTarget = new File(cacheDir, CACHE_ZIP);
            }
            FileHelper.zip(cacheDir, saveTarget, filter);
        } catch (Exception e) {
            // Any failure is logged and reported by returning null instead of the target.
            saveTarget = null;
            Tracer.e("Filed zip files", e);
        }
        return saveTarget;
    }

    /**
     * @return 该应用在数据库目录
     */
    public static File getDatabaseDirFile(Context context) {
        // 创建数据库
        TmpOpenHelper.getInstance(context).getWritableDatabase();
        // Opening the database first forces tmp.sqlite into existence, so its parent is the real
        // databases folder.
        return context.getDatabasePath(TmpOpenHelper.DATABASE_NAME).getParentFile();
    }

    public static class TmpOpenHelper extends SQLiteOpenHelper {
        // ================================================================================
        // Constants
        // ================================================================================
        public static final String DATABASE_NAME = "tmp.sqlite";
        public static final int DATABASE_VERSION = 1;
        /**
         * Holds the single helper; it stays null until getInstance succeeds, including after a
         * failed attempt, so a later call tries again.
         */
        private static final AtomicReference<TmpOpenHelper> INSTANCE_REF = new AtomicReference<TmpOpenHelper>();

        // ================================================================================
        // Constructors
        // ================================================================================
        private TmpOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        // ================================================================================
        // Static Methods
        // ================================================================================
        public static TmpOpenHelper getInstance(Context ctx) {
            TmpOpenHelper instance = INSTANCE_REF.get();
            // A helper is kept once getWritableDatabase has opened the file. On the first failure
            // the database is deleted and rebuilt once, and if that also fails, null is stored and
            // returned.
            if (instance == null) {
                try {
                    instance = new TmpOpenHelper(ctx);
                    // 需要求数据库可用
                    instance.getWritableDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 重新创建
                    ctx.deleteDatabase(DATABASE_NAME);
                    instance = new TmpOpenHelper(ctx);
                    try {
                        instance.getWritableDatabase();
                    } catch (Exception er) {
                        er.printStackTrace();
                        instance = null;
                    }
                }
                INSTANCE_REF.set(instance);
            }
            return instance;
        }

        // ================================================================================
        // Override Methods
        // ================================================================================
        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        // ================================================================================
        // Private Methods
        // ================================================================================
        private void createTables(SQLiteDatabase db) {
        }
    }
}
