package com.drararix.x3dgame.lib;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.drararix.x3dgame.R;
import com.solrotra.sdk.library.utils.DeviceUtils;
import com.solrotra.sdk.library.utils.FileUtils;
import com.solrotra.sdk.oversea.na.framework.utils.DeviceIdUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and system information for the game, read from the host through the context given to
 * init (the game activity), plus the waiting dialog and the update alert.
 */
public class Unity3DHelper {
	private static final String TAG = "Unity3DHelper";
	private static final String CPU_DIR = "/sys/devices/system/cpu";

	private static Context sContext = null;
	private static Dialog sProgress = null;

	public static void init(Context context) {
		sContext = context;
	}

	// ===========================================================
	// Network
	// ===========================================================

	@SuppressLint("MissingPermission")
	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	/**
	 * "WIFI", "2G", "3G" or "4G"; "MOBILE" for another mobile generation, "OTHER" for another kind
	 * of network (e.g. Ethernet), "NONE" when nothing is connected.
	 */
	public static String GetNetWorkType() {
		NetworkInfo info = activeNetwork();
		if (info == null) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "OTHER";
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				return "4G";
			default:
				return "MOBILE";
		}
	}

	public static boolean isWifiConnected() {
		return "WIFI".equals(GetNetWorkType());
	}

	public static boolean is2GConnected() {
		return "2G".equals(GetNetWorkType());
	}

	public static boolean is3GConnected() {
		return "3G".equals(GetNetWorkType());
	}

	public static boolean is4GConnected() {
		return "4G".equals(GetNetWorkType());
	}

	public static boolean isInternetConnected() {
		return activeNetwork() != null;
	}

	/**
	 * The first IPv4 address of an interface that is up and not loopback, or "" when there is none.
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getLocalIpAddress", e);
		}
		return "";
	}

	/**
	 * The Wi-Fi MAC address as the system gives it, or "" when it cannot be read.
	 */
	public static String getMacAddress() {
		return DeviceIdUtils.getMacAddress(sContext);
	}

	// ===========================================================
	// Device
	// ===========================================================

	/**
	 * The IMEI where the system gives it to this app, otherwise the ANDROID_ID.
	 */
	public static String getDeviceId() {
		return DeviceIdUtils.getImei(sContext, true);
	}

	/**
	 * The ANDROID_ID alone, which needs no permission; "" when unset.
	 */
	public static String getSingleDeviceId() {
		return DeviceUtils.getAndroidID();
	}

	/**
	 * Manufacturer and model, e.g. "Google Pixel 7".
	 */
	public static String getDeviceModelWithManu() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The battery level in percent as the BatteryReceiver last saw it, -1 before its first broadcast.
	 */
	public static int getLevel() {
		return BatteryReceiver.getLevel();
	}

	// ===========================================================
	// CPU and memory
	// ===========================================================

	/**
	 * The cpuN folders in /sys; when /sys cannot be read, the processors the VM sees.
	 */
	public static int getNumberOfCPUCores() {
		String[] names = new File(CPU_DIR).list();
		int count = 0;
		if (names != null) {
			for (String name : names) {
				if (name.matches("cpu[0-9]+")) {
					count++;
				}
			}
		}
		return count > 0 ? count : Runtime.getRuntime().availableProcessors();
	}

	/**
	 * The highest cpuinfo_max_freq of all cores in kHz; where the kernel has no cpufreq, the highest
	 * "cpu MHz" of /proc/cpuinfo; -1 when neither is there.
	 */
	public static int getCPUMaxFreqKHz() {
		int max = -1;
		for (int i = 0; i < getNumberOfCPUCores(); i++) {
			String line = readFirstLine(CPU_DIR + "/cpu" + i + "/cpufreq/cpuinfo_max_freq");
			if (line != null && line.trim().matches("[0-9]+")) {
				max = Math.max(max, Integer.parseInt(line.trim()));
			}
		}
		if (max > 0) {
			return max;
		}
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("cpu MHz")) {
					max = Math.max(max, (int) (Double.parseDouble(line.substring(line.indexOf(':') + 1).trim()) * 1000));
				}
			}
		} catch (IOException | NumberFormatException e) {
			Log.w(TAG, "no /proc/cpuinfo frequency: " + e);
		}
		return max;
	}

	private static String readFirstLine(String path) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			return reader.readLine();
		} catch (IOException e) {
			return null;
		}
	}

	public static long getNativeHeapAllocateSize() {
		return Debug.getNativeHeapAllocatedSize();
	}

	public static long getNativeHeapSize() {
		return Debug.getNativeHeapSize();
	}

	public static long getNativeHeapFreeSize() {
		return Debug.getNativeHeapFreeSize();
	}

	/**
	 * The memory still available to apps, in bytes.
	 */
	public static long getVailMemory() {
		ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.availMem;
	}

	// ===========================================================
	// Storage and assets
	// ===========================================================

	public static String getSdcardRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * The app's cache folder on external storage, or its internal cache where there is none.
	 */
	public static String getSdcardCachePath() {
		File dir = sContext.getExternalCacheDir();
		if (dir == null) {
			dir = sContext.getCacheDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * The bytes free on external storage, 0 when it is not mounted.
	 */
	public static long getSDCardAvailaleSize() {
		if (!checkSDCardUsable()) {
			return 0;
		}
		StatFs stat = new StatFs(getSdcardRootPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static boolean checkSDCardUsable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The whole asset at path (relative to the assets folder), or null when it cannot be read.
	 */
	public static byte[] readBytesFromAssets(String path) {
		try {
			return FileUtils.readStream2Bytes(sContext.getAssets().open(path));
		} catch (IOException e) {
			Log.e(TAG, "readBytesFromAssets " + path + ": " + e);
			return null;
		}
	}

	// ===========================================================
	// Screen
	// ===========================================================

	/**
	 * The whole display, system bars included.
	 */
	private static DisplayMetrics realMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealMetrics(dm);
		return dm;
	}

	/**
	 * Width of the whole display in pixels.
	 */
	public static float getScreenWidth() {
		return realMetrics().widthPixels;
	}

	public static float getScreenHeight() {
		return realMetrics().heightPixels;
	}

	/**
	 * Width in pixels of the area the app draws in (the resources' display metrics).
	 */
	public static float getScreenMetricsWidth() {
		return sContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getScreenMetricsHeight() {
		return sContext.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The diagonal of the display in inches, from its size and physical dots per inch.
	 */
	public static float getScreenInches() {
		DisplayMetrics dm = realMetrics();
		double w = dm.widthPixels / dm.xdpi;
		double h = dm.heightPixels / dm.ydpi;
		return (float) Math.sqrt(w * w + h * h);
	}

	public static int getDPI() {
		return sContext.getResources().getDisplayMetrics().densityDpi;
	}

	// ===========================================================
	// UI
	// ===========================================================

	private static void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static void openLink(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			sContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no app opens " + url);
		}
	}

	/**
	 * Shows the waiting dialog with its turning image; msg becomes the image's spoken description.
	 * A dialog already shown is reused.
	 */
	public static void showProgress(final String msg) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (sProgress == null) {
					sProgress = new Dialog(sContext, R.style.x3dgame_waiting_dialog);
					sProgress.setContentView(R.layout.x3dgame_waiting_dialog);
				}
				ImageView img = sProgress.findViewById(R.id.x3dgame_waiting_img);
				img.setImageResource(R.drawable.x3dgame_waiting_1);
				img.setContentDescription(msg);
				// The anim has no usable R id (see the README), so it is found by name.
				int anim = sContext.getResources().getIdentifier("x3dgame_waiting_anim", "anim", sContext.getPackageName());
				img.startAnimation(AnimationUtils.loadAnimation(sContext, anim));
				sProgress.show();
			}
		});
	}

	public static void closeProgress() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (sProgress != null) {
					sProgress.findViewById(R.id.x3dgame_waiting_img).clearAnimation();
					sProgress.dismiss();
					sProgress = null;
				}
			}
		});
	}

	/**
	 * Must run on the UI thread. OK opens updateUrl; cancel only closes the alert.
	 */
	public static void popUpdateAlertView(String title, String message, String okString, String cancelString, final String updateUrl) {
		new AlertDialog.Builder(sContext)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(okString, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openLink(updateUrl);
					}
				})
				.setNegativeButton(cancelString, null)
				.show();
	}
}
