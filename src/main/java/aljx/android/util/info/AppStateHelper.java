/*
 * Reads the app's runtime and package state from ActivityManager and PackageManager and turns it
 * into booleans, names, maps or text dumps for diagnostics. Most methods take a Context, query a
 * system service once and scan the returned list, and the print methods send their output through
 * Tracer. The only shared state is the cached version code, which getVersion fills on first use.
 */
package aljx.android.util.info;

import aljx.android.util.OsVersionHelper;
import aljx.android.util.debug.DumpUtils;
import aljx.java.util.debug.Dumper;
import aljx.java.util.debug.Tracer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.StringBuilderPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AppStateHelper {
	
    private static int versionCode = 0;
	
	public static ActivityManager getActivityManager(Context context) {
		return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	/**
	 * True only when some process has IMPORTANCE_FOREGROUND and a name exactly equal to the
	 * package name, so a secondary process named like "pkg:remote" never counts; a null process
	 * list gives false.
	 */
	public static boolean isAppOnForeground(Context context) {
		boolean result = false;
		ActivityManager am = getActivityManager(context);
		List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses != null) {
			String packageName = context.getPackageName();
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					if (appProcess.processName.equals(packageName)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

    @SuppressLint("NewApi")
	public static String getTopPackage(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	String result = "";
    	// From OsVersionHelper.have(21) on, the first entry of the running process list is used
    	// instead of the top task; both branches take element 0, so they expect a non-empty list.
    	if (OsVersionHelper.have(21)) {
        	List<RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        	RunningAppProcessInfo task = tasks.get(0);
        	result = task.processName;
        } else {
        	List<RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
        	RunningTaskInfo taskInfo = taskInfoList.get(0);
        	result = taskInfo.topActivity.getPackageName();
        }
        return result;
	}

	/**
	 * Returns the fully qualified class name of the top activity of the first task, which
	 * isTopActivity compares against Class.getName().
	 */
	public static String getTopActivity(Context context) {
    	ActivityManager am = getActivityManager(context);
    	List<RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
    	RunningTaskInfo taskInfo = taskInfoList.get(0);
    	String result = taskInfo.topActivity.getClassName();
    	return result;
    }
	
	public static String getRunningTasksDump(Context context) {
    	ActivityManager am = getActivityManager(context);
    	// Asks for up to 1000 tasks, so the dump covers every task the system reports up to that
    	// limit.
    	List<RunningTaskInfo> taskInfo = am.getRunningTasks(1000);
		String result = Dumper.dump(taskInfo);
		return result;
    }
	
	public static boolean isTopActivity(Context context, Class<? extends Activity> activityClass) {
		boolean result = false;
		String activityName = getTopActivity(context);
		String className = activityClass.getName();
		if (activityName != null) {
			result = className.equals(activityName);
		}
		return result;
	}
	
	/**
	 * Compares this pid's process name with the package name, so "com.x" is the main process and
	 * "com.x:sync" is not; an unknown pid yields "", which also fails the match.
	 */
	public static boolean isMainProcess(Context context) {
		return getAppName(context, android.os.Process.myPid()).equals(context.getPackageName());
	}

	public static String getAppName(Context context) {
		return getAppName(context, android.os.Process.myPid());
	}
	
	public static int myPid() {
		return android.os.Process.myPid();
	}

	/**
	 * Scans every process without breaking, so the last entry with a matching pid wins; "" is
	 * returned when none matches.
	 */
	public static String getAppName(Context context, int pid){
		String result = "";
		ActivityManager am = getActivityManager(context);
		List<RunningAppProcessInfo> processList = am.getRunningAppProcesses();
		for (Iterator<RunningAppProcessInfo> iterator = processList.iterator(); iterator.hasNext();) {
			RunningAppProcessInfo info = iterator.next();
			if(info.pid == pid){
				result = info.processName;
			}
		}
		return result;
	}
	
	public static void printAllRunningAppNames(Context context) {
		ActivityManager am = getActivityManager(context);
		List<RunningAppProcessInfo> processList = am.getRunningAppProcesses();
		ApplicationInfo ai = null;
		PackageManager pm = context.getPackageManager(); 
		for (Iterator<RunningAppProcessInfo> iterator = processList.iterator(); iterator.hasNext();) {
			RunningAppProcessInfo info = iterator.next();
			String processName = info.processName;
			// Label stays null when the process name is not an installed package name, for example
			// a "pkg:service" process, because the lookup's exception is swallowed.
			CharSequence label = null; 
			try{ 
				ai=pm.getApplicationInfo(processName,PackageManager.GET_META_DATA);
				label=pm.getApplicationLabel(ai);
			}catch(Exception e){ 
			}
			Tracer.print("app: process = " + processName + " label = " + label);
		}
	}
	
	public static ArrayList<String> getPackages(Context context) {
		ArrayList<String> apps = new ArrayList<String>();
		PackageManager pManager = context.getPackageManager();
		List<ApplicationInfo> packages = pManager.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo packageInfo : packages) {
			apps.add(packageInfo.packageName);
		}
		return apps;
	}

	public static void printInstalledAppNames(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        Intent intent = null;
        for (ApplicationInfo packageInfo : packages) {
        	try {
            	// getLaunchIntentForPackage gives null for packages with no launcher activity,
            	// which is printed as "null".
            	intent = pm.getLaunchIntentForPackage (packageInfo.packageName);
        	} catch (Exception e) {
			}
            Tracer.print("app: package = " + packageInfo.packageName + "; launch activity = " + intent);
        }
	}

	public static void killPackage(Context context, String pkgName) {
		ActivityManager am = getActivityManager(context);
		// killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and only ends
		// processes the system considers safe to kill.
		am.killBackgroundProcesses(pkgName);
	}
	
	/**
	 * Caches the version code in the static field, with 0 meaning not fetched yet; an app whose
	 * versionCode really is 0 therefore queries PackageManager on every call.
	 */
	public static int getVersion(Context context) {
        if (versionCode == 0) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 );
                versionCode = info.versionCode;
            } catch(NameNotFoundException e) {
                // The app's own package should always be found, so a miss is rethrown unchecked
                // instead of returning a sentinel.
                throw new RuntimeException("Could not get package name: " + e);
            }
        }
        return versionCode;
    }

	public static String getFullInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		// Wraps DeviceInfo's text with a trailing newline.
		sb.append(DeviceInfo.getFullInfo(context)).append("\n");
		return sb.toString();
	}
	
	public String dumpRunningServices(Context context) {
		StringBuilder sb = new StringBuilder();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		// Appends each service's toString back to back with no separator.
		for (RunningServiceInfo runningServiceInfo : services) {
			sb.append(runningServiceInfo);
		}
		return sb.toString();
	}
	
	public static HashMap<String, Object> getAppMetadata(Context context) {
		return getAppMetadata(context, context.getPackageName());
	}
	
	/**
	 * Returns null both when the package is unknown and when it declares no meta-data, so callers
	 * must check before use.
	 */
	private static HashMap<String, Object> getAppMetadata(Context context, String packageName) {
		HashMap<String, Object> map = null;
		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
		}
		if (ai != null && ai.metaData != null) {
			map = DumpUtils.ConvertCollections.toHashMap(ai.metaData);
		}
		return map;
	}

	public static String dumpApplicationInfo(Context context) {
		return dumpApplicationInfo(context, context.getPackageName());
	}
	
	private static String dumpApplicationInfo(Context context, String packageName) {
		String dumpText = null;
		ApplicationInfo ai = null;
		try {
			// Meta-data is asked for, since the dump prints it. All flags (-1) would include
			// MATCH_SYSTEM_ONLY, which finds no installed app.
			ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if (ai == null) {
				return dumpText;
			}
		} catch (NameNotFoundException e) {
			return dumpText;
		}
		StringBuilder sb = new StringBuilder();
		// The empty prefix makes ApplicationInfo.dump write its lines without indentation; the
		// meta-data bundle is appended after them, since it is printed separately by Dumper.
		ai.dump(new StringBuilderPrinter(sb), "");
		sb.append(" metadata = ").append(Dumper.dump(ai.metaData));
		dumpText = sb.toString();
		return dumpText;
	}
}
