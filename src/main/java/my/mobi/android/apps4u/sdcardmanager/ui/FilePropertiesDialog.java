/*
 * Fills a read-only properties dialog for the path given as the first buildDialog argument: name,
 * MIME type or 'Folder', size, permissions, modification time, hidden flag and full path. A button
 * copies the path to the clipboard. Values are read from the file system once, when the dialog is
 * built, and size and permission text come from ImageUtils.
 */
package my.mobi.android.apps4u.sdcardmanager.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Date;

import my.mobi.android.apps4u.sdcardmanager.ImageUtils;
import my.mobi.android.apps4u.sdcardmanager.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class FilePropertiesDialog extends AlertDialog.Builder {

	private Context mContext;

	public FilePropertiesDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public AlertDialog buildDialog(Object... params) {
		LayoutInflater li = LayoutInflater.from(mContext);
		View view = li.inflate(R.layout.fileproperty_dialog, null);
		setView(view);
		// params[0] must be a String path; with no argument this throws
		// ArrayIndexOutOfBoundsException, and with another type it throws ClassCastException.
		final String filePath = (String) params[0];
		File file = new File(filePath);
		

		TextView nameTextView = (TextView) view.findViewById(R.id.NameTextView);
		nameTextView.setText(file.getName());

		setTitle(file.getName());

		TextView typeTextView = (TextView) view.findViewById(R.id.TypeTextView);

		// The type comes from the extension alone, so an unknown or missing extension yields a
		// null MIME type, and anything that is not a regular file, including a missing path, is
		// shown as 'Folder'.
		if (file.isFile()) {
			MimeTypeMap typeMap = MimeTypeMap.getSingleton();
			String mimeType = typeMap.getMimeTypeFromExtension(FilenameUtils
					.getExtension(file.getName()));
			typeTextView.setText(mimeType);
		} else {
			typeTextView.setText("Folder");
		}

		TextView sizeTextView = (TextView) view.findViewById(R.id.SizeTextView);
		if (file.isFile()) {
			sizeTextView.setText(ImageUtils.getFileSizeString(file.length()));
		} else if (file.isDirectory()) {
			// sizeOfDirectory walks the whole tree before the dialog is created, so big folders
			// delay it. On IllegalArgumentException the size field keeps its layout text, as it
			// does for a path that is neither file nor directory.
			try {
				sizeTextView.setText(ImageUtils.getFileSizeString(FileUtils
						.sizeOfDirectory(file)));
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			}
		}

		TextView permissionsTextView = (TextView) view
				.findViewById(R.id.PermissionsTextView);
		permissionsTextView.setText(ImageUtils.getPermissions(file));

		TextView lastModifiedTextView = (TextView) view
				.findViewById(R.id.LastmodifiedTextView);
		// A missing file reports lastModified 0, which shows as the epoch in local format.
		lastModifiedTextView.setText(new Date(file.lastModified())
				.toLocaleString());

		TextView hiddenTextView = (TextView) view.findViewById(R.id.HiddenTextView);
		hiddenTextView.setText(String.valueOf(file.isHidden()));

		TextView pathTextView = (TextView) view.findViewById(R.id.PathTextView);
		pathTextView.setText(filePath);
		Button copyPathButton = (Button) view.findViewById(R.id.copyPathButton);
		copyPathButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(mContext, "Copy to clipboard",
						Toast.LENGTH_SHORT).show();
				ClipboardManager clipboard = (ClipboardManager) mContext
						.getSystemService(
				Context.CLIPBOARD_SERVICE);

				// 'Copy' is the clip's label, and the clip text is the path string exactly as it
				// was passed in.
				ClipData clip = ClipData.newPlainText("Copy", filePath);
				clipboard.setPrimaryClip(clip);
			}
		});
		return create();
	}

}
