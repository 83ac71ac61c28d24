/*
 * Works out a file's kind from the end of its name, then asks the package manager which activities
 * can handle a matching intent, and keeps them sorted by display name. The constructor fixes both
 * the kind and the app list; the other methods only read them. Callers show the labels from
 * getAppList and map a chosen position or label back to an app. They then call launchApp, which
 * builds the intent that opens the file in that app.
 */
package my.mobi.android.apps4u.sdcardmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.filebrowser2.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TargetAppFinder {

	private final String fileName;
	private Context context;
	private PackageManager pm;

	public static final String[] imageTypes = ImageUtils.imageTypes;

	public static final String[] pdfTypes = { ".pdf", ".PDF" };

	public static final String[] audioTypes = { ".mp3", ".MP3", ".wav", ".WAV",
			".OGG", ".ogg", ".wma", ".WMA", ".m4a" };

	public static final String[] vedioTypes = { ".mp4", ".MP4", ".mpeg",
			".MPEG", ".gp", ".GP", ".3gp", ".dat", ".DAT", ".flv", ".vob",
			".VOB", ".mpg", ".MPG", ".mov", ".MOV", ".avi", ".AVI" };

	/**
	 * Only lowercase endings are listed. A name such as "a.TXT" still ends up as TEXT, because
	 * names that match no list fall back to it.
	 */
	public static final String[] txtTypes = { ".txt", ".java",".c", ".php",".csv",".xml",".c++",".class" };

	private FileType extnType;
	private final List<ResolveInfo> targetApps;

	public TargetAppFinder(String fileName,Context context,PackageManager pm) {
		this.fileName = fileName;
		this.context = context;
		this.pm = pm;
		// Order matters: loadApps switches on extnType, so the kind must be set first.
		extnType = loadExtnType();
		targetApps = loadApps();
	}

	private List<ResolveInfo> loadApps() {
 
		// For PACKAGE this intent stays empty, with no action, type or data.
		Intent intent = new Intent();
		switch (extnType) {
		case TEXT:
			File file = new File(fileName);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			String type = "text/plain";
			// Only TEXT carries the file's own path. The other kinds query with a generic type, so
			// the list holds apps that handle that kind rather than this exact file.
			Uri data = Uri.parse("file://" + file.getAbsolutePath());
			intent.setDataAndType(data, type);
			break;
		case PACKAGE:
			break;
		case PDF:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("application/pdf");
			break;

		case IMAGE:
			// Image apps are found with a pick action on the internal media store, not a view
			// action.
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			intent.setType("image/*");
			break;

		case AUDIO:
			intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.withAppendedPath(
					android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
					"1");
			intent.setData(uri);
			intent.setType("audio/*");
			break;

		case VIDEO:
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("video/*");
			break;
		}

		List<ResolveInfo> apps = null;
		try {
			// A failing query yields an empty list instead of propagating the exception.
			apps = pm.queryIntentActivities(intent, 0);
			if (apps != null) {
				Collections.sort(apps, new ResolveInfo.DisplayNameComparator(
						pm));
			}
		} catch (Exception e) {
			e.printStackTrace();
			apps = new ArrayList<ResolveInfo>();
		}
		return apps;
	}

	public final List<String> getAppList() {
		// Null, not an empty list, is returned when no app was found.
		List<String> appLabels = null;
		if (targetApps != null && targetApps.size() > 0) {
			appLabels = new ArrayList<String>();
			for (ResolveInfo app : targetApps) {
				appLabels.add(app.activityInfo.applicationInfo.loadLabel(pm)
						.toString());
			}
		}
		return appLabels;
	}

	public final ResolveInfo getApp(int pos) {
		// Positions follow the sorted order that getAppList shows. A position outside a non-empty
		// list makes get throw.
		return (targetApps != null && targetApps.size() > 0) ? targetApps
				.get(pos) : null;
	}

	public ResolveInfo getApps(String appName) {
		if (targetApps != null && targetApps.size() > 0) {
			for (ResolveInfo app : targetApps) {
				String appLabel = app.activityInfo.applicationInfo.loadLabel(pm)
						.toString();
				// Returns the first app whose label matches, ignoring case. Returns null when none
				// does.
				if (appLabel.equalsIgnoreCase(appName)) {
					return app;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	private FileType loadExtnType() {

		// Checked in the order image, audio, video, text, PDF, then .apk, and the first match
		// wins. A name matching none, for example "notes.md", is treated as TEXT.
		FileType type = FileType.TEXT;
		boolean isMatch = extnTester(fileName, imageTypes);
		if (isMatch) {
			type = FileType.IMAGE;
		} else {
			// Each ending is compared case-sensitively, so only the exact spellings listed count.
			isMatch = extnTester(fileName, audioTypes);
			if (isMatch) {
				type = FileType.AUDIO;
			} else {
				isMatch = extnTester(fileName, vedioTypes);
				if (isMatch) {
					type = FileType.VIDEO;
				} else {
					isMatch = extnTester(fileName, txtTypes);
					if (isMatch) {
						type = FileType.TEXT;
					} else {
						isMatch = extnTester(fileName, pdfTypes);
						if (isMatch) {
							type = FileType.PDF;
						} else {
							isMatch = (fileName.endsWith(".apk") || fileName
									.endsWith(".APK"));
							if (isMatch) {
								type = FileType.PACKAGE;
							}else{
								type = FileType.TEXT;
							}
						}
					}
				}
			}
		}
		return type;
	}

	public FileType getExtnType() {
		return extnType;
	}

	protected void launchApp(ResolveInfo app) {

		Intent intent = null;
		// Starts from the package's launcher intent, which is null when the package has no
		// launcher activity.
		intent = pm.getLaunchIntentForPackage(app.activityInfo.applicationInfo.packageName);
		File file = new File(fileName);
		// TEXT without a launcher intent opens the file with a plain view intent that names no
		// package, so the system chooses the viewer.
		if(extnType.equals(FileType.TEXT) && intent==null){
			intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			Uri uri = Uri.parse("file://" + file.getAbsolutePath());
			intent.setDataAndType(uri,"text/plain");
		}else if(intent!=null && extnType!=null){
			switch (extnType) {
		
			case PDF:
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf"); 
				break;
			case IMAGE:
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "image/*"); 
				break;
			// AUDIO and VIDEO throw away the launcher intent and use a plain view intent, so the
			// system picks the handler. PDF and IMAGE keep the package's launch target.
			case AUDIO:
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "audio/*"); 
				break;
			case VIDEO:
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "video/*"); 
				break;
			}
		}

		// No activity starts when no intent was built, for example for a non-text file whose app
		// has no launcher.
		if(intent != null) {
			context.startActivity(intent);
		} 
	}

	protected boolean extnTester(String fileName, String[] types) {
		boolean isMatch = false;
		for (String type : types) {
			// Stops at the first ending that matches; an empty array gives false.
			isMatch = fileName.endsWith(type);
			if (isMatch) {
				break;
			}
		}
		return isMatch;
	}
}
