/*
 * Finds the apps that can open one file and starts the one the user picks. The constructor first
 * sorts the path into a FileType by its extension, then asks the PackageManager for activities
 * matching an intent built for that type, sorted by display name. That single list backs both
 * getAppLabels and getResolveInfo, so a label's position is the index that selects its app.
 * openWith then starts the chosen activity with the file's URI, a read grant and a MIME type for
 * its category.
 */
package app.filebrowser2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;

public class FileOpener {

	private static final String[] imageExtensions = FileUtils.imageExtensions;
	private static final String[] pdfExtensions = { ".pdf", ".PDF" };
	private static final String[] audioExtensions = { ".mp3", ".MP3", ".wav",
			".WAV", ".OGG", ".ogg", ".wma", ".WMA", ".m4a" };
	private static final String[] videoExtensions = { ".mp4", ".MP4", ".mpeg",
			".MPEG", ".gp", ".GP", ".3gp", ".dat", ".DAT", ".flv", ".vob",
			".VOB", ".mpg", ".MPG", ".mov", ".MOV", ".avi", ".AVI" };
	/**
	 * Unlike the other groups, these are matched only in the case written here, since hasExtension
	 * lowercases both sides.
	 */
	private static final String[] textExtensions = { ".txt", ".java", ".c",
			".php", ".csv", ".xml", ".c++", ".class" };

	private final String path;
	private final Context context;

	private final FileType fileType;
	private final List<ResolveInfo> resolvers;
	private final PackageManager packageManager;

	public FileOpener(String path, Context context, PackageManager pm) {
		this.path = path;
		this.context = context;
		this.packageManager = pm;
		// determine the type of file
		this.fileType = detectFileType();

		// get list of all available resolvers
		this.resolvers = queryResolvers();
	}

	/**
	 * Ignores case, so "a.M4A" and "a.Pdf" match ".m4a" and ".pdf".
	 */
	private boolean hasExtension(String s, String[] extensions) {
		for (String ext : extensions) {
			if (s.toLowerCase().endsWith(ext.toLowerCase()))
				return true;
		}
		return false;
	}

	private List<ResolveInfo> queryResolvers() {

		// PACKAGE falls through to default, so it is queried with this empty intent unchanged.
		Intent queryIntent = new Intent();

		switch (fileType) {

		case AUDIO:
			queryIntent = new Intent(Intent.ACTION_VIEW);
			queryIntent.setData(Uri.withAppendedPath(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1"));
			queryIntent.setType("audio/*");
			break;
		case IMAGE:
			queryIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			queryIntent.setType("image/*");
			break;
		case VIDEO:
			queryIntent = new Intent(Intent.ACTION_VIEW);
			queryIntent.setType("video/*");
			break;
		case TEXT:
			File file = new File(path);
			queryIntent = new Intent(Intent.ACTION_VIEW);
			queryIntent.addCategory(Intent.CATEGORY_DEFAULT);
			queryIntent.setDataAndType(Uri.parse("file://"
					+ file.getAbsolutePath()), "text/plain");
			break;
		case PDF:
			queryIntent = new Intent(Intent.ACTION_VIEW);
			queryIntent.setType("application/pdf");
			break;
		default:
			break;
		}

		List<ResolveInfo> list = null;
		try {
			// Sorting by display name fixes the order shared by getAppLabels and getResolveInfo.
			// On any exception the list is empty, so getResolveInfo returns null.
			list = packageManager.queryIntentActivities(queryIntent, 0);
			if (list != null)
				Collections.sort(list, new ResolveInfo.DisplayNameComparator(
						packageManager));
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<ResolveInfo>();
		}
		return list;
	}

	private FileType detectFileType() {

		// The first matching group wins, and unmatched names fall back to TEXT. For example,
		// "notes.md" matches nothing and becomes TEXT. The .apk check is case-sensitive, so
		// "x.Apk" also ends up as TEXT.
		if (hasExtension(path, imageExtensions))
			return FileType.IMAGE;
		else if (hasExtension(path, audioExtensions))
			return FileType.AUDIO;
		else if (hasExtension(path, videoExtensions))
			return FileType.VIDEO;
		else if (hasExtension(path, textExtensions))
			return FileType.TEXT;
		else if (hasExtension(path, pdfExtensions))
			return FileType.PDF;
		else if (path.endsWith(".apk") || path.endsWith(".APK")) {
			return FileType.PACKAGE;
		}
		return FileType.TEXT;
	}

	public ResolveInfo getResolveInfo(int index) {
		// Returns null for an empty list; an index outside the list throws.
		if (resolvers != null && resolvers.size() > 0)
			return resolvers.get(index);
		return null;
	}

	public List<String> getAppLabels() {

		List<String> labels = null;
		// Returns null rather than an empty list when there are no resolvers; otherwise the labels
		// follow resolver order.
		if (resolvers != null && resolvers.size() > 0) {
			labels = new ArrayList<String>();
			for (ResolveInfo resolver : resolvers) {
				labels.add(resolver.activityInfo.applicationInfo.loadLabel(
						packageManager).toString());
			}
		}
		return labels;
	}

	public void openWith(ResolveInfo resolver) {
		// The chosen activity itself, as resolved for the file type.
		Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(
				resolver.activityInfo.packageName, resolver.activityInfo.name);

		File file = new File(path);
		// TEXT adds the default category and a read grant, and sends the URI as text/plain.
		if (fileType.equals(FileType.TEXT)) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setDataAndType(
					FileUtils.getFileUri(context, file),
					"text/plain");
		} else if (intent != null) {

			switch (fileType) {
			// Each type keeps the chosen activity as the target.
			case PDF:
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(FileUtils.getFileUri(context, file),
						"application/pdf");
				break;
			case IMAGE:
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(FileUtils.getFileUri(context, file),
						"image/*");
				break;
			case AUDIO:
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(FileUtils.getFileUri(context, file),
						"audio/*");
				break;
			case VIDEO:
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(FileUtils.getFileUri(context, file),
						"video/*");
				break;
			default:
				break;
			}
		}

		// PACKAGE and any other unlisted type start the chosen activity with no file.
		if (intent != null)
			context.startActivity(intent);

	}
}
