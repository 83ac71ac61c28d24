/*
 * Helpers for a file manager: classify file names by suffix, supply cached icon bitmaps, check
 * external storage state and space, format byte counts, list directory trees, and share files over
 * Bluetooth. Icons are decoded from resources on first request and kept in static fields shared by
 * every caller. Sharing builds an ACTION_SEND or ACTION_SEND_MULTIPLE intent and hands it to send,
 * which aims it at an installed Bluetooth activity. listFiles walks directories depth first and
 * drops hidden entries through NotHiddenFileFilter.NOT_HIDDEN unless asked to show them.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import files.FileItem;
import org.apache.commons.io.FileUtils;

public class ImageUtils {

	/**
	 * Matching is case-sensitive against imageTypes, which holds only all-lower and all-upper
	 * variants, so "a.Jpg" returns false.
	 */
	public static boolean isImage(String fileName) {
		boolean isImage = false;
		for (String extn : imageTypes) {
			if (fileName.endsWith(extn)) {
				isImage = true;
				break;
			}
		}
		return isImage;
	}

	public static boolean isVideo(String fileName) {
		boolean isVideo = false;
		// The vedioTypes entries have no leading dot, so only the trailing letters are compared;
		// "clip.MP4" matches the "MP4" entry.
		for (String extn : vedioTypes) {
			if (fileName.endsWith(extn)) {
				isVideo = true;
				break;
			}
		}
		return isVideo;
	}

	public static boolean isAPK(String fileName) {
		boolean isAPK = false;
		// Only the all-lower and all-upper suffixes count; "app.Apk" returns false.
		if (fileName.endsWith(".apk")) {
			isAPK = true;
		} else if (fileName.endsWith(".APK")) {
			isAPK = true;
		}
		return isAPK;
	}

	/**
	 * Each branch maps a group of suffixes to one cache key and decodes the drawable only on the
	 * first miss for that key, so later calls for the same group return the same Bitmap instance.
	 * Branches are tested top to bottom and the first match wins; names matching none, including
	 * unlisted case variants such as "Report.PDF", reach the final branch and share the ".txt"
	 * icon.
	 */
	public static Bitmap getFileIcon(Resources res, String fileName) {
		// iconsMap is public and non-final, so code elsewhere can set it to null; this check
		// recreates it before use.
		if (iconsMap == null) {
			iconsMap = new HashMap<String, Bitmap>();
		}
		Bitmap bitmap = null;
		if (fileName.endsWith(".apk") || fileName.endsWith(".APK")) {
			if (iconsMap.containsKey(".apk")) {
				bitmap = iconsMap.get(".apk");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.apk);
				iconsMap.put(".apk", bitmap);
			}
		} else if (fileName.endsWith(".css")) {
			if (iconsMap.containsKey(".css")) {
				bitmap = iconsMap.get(".css");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.css);
				iconsMap.put(".css", bitmap);
			}
		} else if (fileName.endsWith(".doc")) {
			if (iconsMap.containsKey(".doc")) {
				bitmap = iconsMap.get(".doc");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.doc);
				iconsMap.put(".doc", bitmap);
			}
		} else if (fileName.endsWith(".html")) {
			if (iconsMap.containsKey(".html")) {
				bitmap = iconsMap.get(".html");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.html);
				iconsMap.put(".html", bitmap);
			}
		} else if (fileName.endsWith(".mp3") || fileName.endsWith(".MP3")
				|| fileName.endsWith(".wav") || fileName.endsWith(".wma")
				|| fileName.endsWith(".ogg")
				|| fileName.endsWith(".m4a")) {
			// All audio suffixes share the ".music" key, so "song.MP3" and "track.ogg" get the
			// same decoded bitmap.
			if (iconsMap.containsKey(".music")) {
				bitmap = iconsMap.get(".music");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.music);
				iconsMap.put(".music", bitmap);
			}
		} else if (fileName.endsWith(".jpeg")) {
			if (iconsMap.containsKey(".jpeg")) {
				bitmap = iconsMap.get(".jpeg");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.jpeg);
				iconsMap.put(".jpeg", bitmap);
			}
		} else if (fileName.endsWith(".jpg") || fileName.endsWith(".JPG")
				|| fileName.endsWith(".gif")) {
			// .jpg, .JPG and .gif reuse the ".jpeg" entry, so the jpeg drawable is decoded at most
			// once for all of them.
			if (iconsMap.containsKey(".jpeg")) {
				bitmap = iconsMap.get(".jpeg");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.jpeg);
				iconsMap.put(".jpeg", bitmap);
			}
		} else if (fileName.endsWith(".png") || fileName.endsWith(".PNG")) {
			if (iconsMap.containsKey(".jpeg")) {
				bitmap = iconsMap.get(".jpeg");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.jpeg);
				iconsMap.put(".jpeg", bitmap);
			}
		} else if (fileName.endsWith(".mov") || fileName.endsWith(".avi")
				|| fileName.endsWith(".AVI") || fileName.endsWith(".flv")
				|| fileName.endsWith(".3gp") || fileName.endsWith(".gp")
				|| fileName.endsWith(".vob") || fileName.endsWith(".mpg")
				|| fileName.endsWith(".mov") || fileName.endsWith(".mp4")
				|| fileName.endsWith(".MP4")) {
			if (iconsMap.containsKey(".video")) {
				bitmap = iconsMap.get(".video");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.video);
				iconsMap.put(".video", bitmap);
			}
		} else if (fileName.endsWith(".pdf")) {
			if (iconsMap.containsKey(".pdf")) {
				bitmap = iconsMap.get(".pdf");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.pdf);
				iconsMap.put(".pdf", bitmap);
			}
		} else if (fileName.endsWith(".tar")) {
			if (iconsMap.containsKey(".tar")) {
				bitmap = iconsMap.get(".tar");
			} else {
				// .tar has its own cache key but uses the zip drawable, so the zip image is
				// decoded once for ".tar" and once for ".zip".
				bitmap = BitmapFactory.decodeResource(res, R.drawable.zip);
				iconsMap.put(".tar", bitmap);
			}
		} else if (fileName.endsWith(".xml")) {
			if (iconsMap.containsKey(".xml")) {
				bitmap = iconsMap.get(".xml");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.xml);
				iconsMap.put(".xml", bitmap);
			}
		} else if (fileName.endsWith(".zip") || fileName.endsWith(".tar")
				|| fileName.endsWith(".jar")) {
			if (iconsMap.containsKey(".zip")) {
				bitmap = iconsMap.get(".zip");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.zip);
				iconsMap.put(".zip", bitmap);
			}
		} else if (fileName.endsWith(".txt")) {
			if (iconsMap.containsKey(".txt")) {
				bitmap = iconsMap.get(".txt");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.txt);
				iconsMap.put(".txt", bitmap);
			}
		} else {
			if (iconsMap.containsKey(".txt")) {
				bitmap = iconsMap.get(".txt");
			} else {
				bitmap = BitmapFactory.decodeResource(res, R.drawable.txt);
				iconsMap.put(".txt", bitmap);
			}
		}

		return bitmap;
	}

	/**
	 * Only MEDIA_MOUNTED counts as available; a read-only mount returns false even when
	 * reqWriteAccess is false, and isMediaReadOnly reports that state separately.
	 */
	public static boolean isMediaAvailable(boolean reqWriteAccess) {
		boolean result = true;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			result = reqWriteAccess ? isFsWritable() : true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns true unconditionally, so with the media mounted isMediaAvailable(true) and
	 * isMediaAvailable(false) give the same answer.
	 */
	private static boolean isFsWritable() {
		return true;
	}

	public static boolean isMediaReadOnly() {
		String state = Environment.getExternalStorageState();
		return (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
	}

	/**
	 * Returns absolute paths in depth-first pre-order: an accepted entry is added before its own
	 * subtree. The filter sees the parent directory and the bare name, and directories are walked
	 * whether or not the filter accepts them.
	 */
	public static ArrayList<String> listFiles(final File requiredFile,
			final boolean recurse, final FilenameFilter filefilter,
			final boolean showHiddenFiles) {
		final ArrayList<String> ret = new ArrayList<String>();

		final File[] files = (showHiddenFiles ? requiredFile.listFiles()
				: requiredFile.listFiles(NotHiddenFileFilter.NOT_HIDDEN));
		// File.listFiles returns null when requiredFile is not a directory or cannot be read,
		// which yields an empty list.
		if (files != null) {
			for (final File file : files) {
				if (filefilter.accept(requiredFile, file.getName())) {
					ret.add(file.getAbsolutePath());
				}

				try {
					// Symbolic links are not descended, so a link pointing back to an ancestor
					// cannot make the recursion repeat forever.
					if (recurse && file.isDirectory()
							&& !FileUtils.isSymlink(file)) {
						ret.addAll(listFiles(file, recurse, filefilter,
								showHiddenFiles));
					}
				} catch (final IOException e) {

					// An IOException from the symlink check skips only that entry's subtree; the
					// loop continues with the next sibling.
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * True if destFSDir, or the source's own filesystem when destFSDir is null, has more usable
	 * bytes than the file's length.
	 */
	public static boolean isRequiredSpaceAvailable(File srcFile, File destFSDir) {
		final long fileLength = srcFile.length();
		// The comparison is strict, so usable space exactly equal to the file length counts as not
		// enough.
		return (destFSDir != null) ? (destFSDir.getUsableSpace() > fileLength)
				: (srcFile.getUsableSpace() > fileLength);
	}

	public static String getFreeSpace(File directory) {
		long space = directory.getFreeSpace();
		return getFileSizeString(space);
	}

	public static String getUsedSpace(File directory) {
		// getFreeSpace counts all unallocated bytes, including bytes this app may not be allowed
		// to write, so this is total minus unallocated rather than minus usable space.
		long space = directory.getTotalSpace() - directory.getFreeSpace();
		return getFileSizeString(space);
	}

	/**
	 * Decoded once by getDirIcon and shared by all callers; the Resources passed on the first call
	 * determine the bitmap.
	 */
	public static Bitmap dirIcon;

	public static Bitmap getDirIcon(Resources res) {
		if (dirIcon == null) {
			dirIcon = BitmapFactory
					.decodeResource(res, R.drawable.directory_icon);
		}
		return dirIcon;
	}

	/**
	 * Sizes from 1024 and below MB use whole kilobytes: 1536 gives "1 KB". From MB on they use
	 * one-decimal megabytes: 1572864 / MB = 1.5 gives "1.5 MB". Smaller values print in bytes.
	 */
	public static String getFileSizeString(long value) {
		String size;
		if (value >= 1024 && value < MB) {
			size = value / 1024 + " KB";
		} else if (value >= MB) {
			// MB is a float, so this is floating division: 5242880 / MB = 5.0, printed as "5.0
			// MB".
			float megabytes = value / MB;
			size = round(megabytes, 1) + " MB";
		} else {
			// Values under 1024, including negative ones, are printed as raw bytes.
			size = value + " B";
		}
		return size;
	}

	public static float round(float d, int decimal) {
		// new BigDecimal(float) takes the exact binary value of d, so HALF_UP rounds that value;
		// 1.25f is exact and becomes 1.3.
		BigDecimal bd = new BigDecimal(d);
		return bd.setScale(decimal, RoundingMode.HALF_UP).floatValue();
	}

	public static String getPermissions(File file) {
		// Read is reported for every file without calling canRead; only write access is tested.
		String permissions = "Read";
		if (file.canWrite()) {
			permissions += ",Write";
		}
		return permissions;
	}

	// Share code.

	public static void sendUsingBluetooth(final Context context,
			final File file, String theType) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();

		if (mBluetoothAdapter == null) {
			Toast.makeText(context, "Device does not support Bluetooth",
					Toast.LENGTH_SHORT).show();
		}
		Intent btintent = new Intent();
		btintent.setAction(Intent.ACTION_SEND);
		btintent.setType(theType);
		// A content URI with a read grant: the platform refuses file URIs passed to other apps.
		btintent.putExtra(Intent.EXTRA_STREAM, my.mobi.android.apps4u.sdcardmanager.FileUtils.getFileUri(context, file));
		btintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		send(context, btintent);

	}

	public static void sendUsingBluetoothMultiple(final Context context,
			List<FileItem> fileItems, String theType) {

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();

		if (mBluetoothAdapter == null) {
			Toast.makeText(context, "Device does not support Bluetooth",
					Toast.LENGTH_SHORT).show();
		}
		ArrayList<Uri> files = new ArrayList<Uri>();
		Uri uri;
		for (FileItem file : fileItems) {
			// Only regular files are shared; directories in the selection are left out, so the
			// stream list can be empty.
			if (file.file.isFile()) {
				uri = my.mobi.android.apps4u.sdcardmanager.FileUtils.getFileUri(context, file.file);
				files.add(uri);
			}
		}
		final Intent btintent = new Intent();
		btintent.setAction(Intent.ACTION_SEND_MULTIPLE);
		btintent.setType(theType);
		btintent.putExtra(Intent.EXTRA_STREAM, files);
		btintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		send(context, btintent);
	}

	/**
	 * Picks the first resolved activity whose package is one of two Bluetooth package names and
	 * sets it as the explicit component, so no chooser appears. If nothing resolves, the method
	 * returns with no message; if activities resolve but none is a Bluetooth one, a toast is shown
	 * instead.
	 */
	public static void send(final Context context, final Intent intent) {

		PackageManager pkgmgr = context.getPackageManager();
		List<ResolveInfo> resInfo = pkgmgr.queryIntentActivities(intent, 0);
		String packageName = null;
		String className = null;
		if (resInfo.size() > 0) {
			boolean blueToothFound = false;

			for (ResolveInfo resolveInfo : resInfo) {
				// packageName is overwritten on every pass, but it is used only after a match,
				// when the loop breaks with packageName and className taken from the same entry.
				packageName = resolveInfo.activityInfo.packageName;

				if (packageName.equalsIgnoreCase("com.android.bluetooth")
						|| packageName
								.equalsIgnoreCase("com.mediatek.bluetooth")) {
					className = resolveInfo.activityInfo.name;
					blueToothFound = true;
					break;
				}
			}

			if (!blueToothFound) {
				Toast.makeText(context, "Device does not support Bluetooth",
						Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				intent.setClassName(packageName, className);
				context.startActivity(intent);
			} catch (Throwable th) {
				// Any failure to start the activity is printed and swallowed, so callers get no
				// signal.
				th.printStackTrace();
			}

		}
	}

	public static HashMap<String, Bitmap> iconsMap = new HashMap<String, Bitmap>();

	public static final String[] imageTypes = new String[] { ".png", ".PNG",
			".jpg", ".JPG", ".jpeg", ".JPEG", ".bmp", ".BMP", ".gif", ".GIF" };

	public static final String[] vedioTypes = new String[] { "mov", "MOV",
			"flv", "FLV", "avi", "AVI", "3gp", "3GP", "gp", "GP", "mpeg",
			"MPEG", "mpg", "MPG", "vob", "VOB", "mp4", "MP4" };

	public static final float MB = 1048576F;

}
