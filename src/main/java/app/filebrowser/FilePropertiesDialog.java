/*
 * Builds a properties dialog for one path. It inflates a layout and fills its text views with the
 * name, MIME type or 'Folder', size, permissions, modification time, hidden flag and path. It also
 * wires a button that copies the path to the clipboard. The caller gets the created dialog and
 * must show it.
 */
package app.filebrowser;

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

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Date;

import my.mobi.android.apps4u.sdcardmanager.FileUtils;
import my.mobi.android.apps4u.sdcardmanager.R;

import files.FileExtensions;
import files.FileOps;

public class FilePropertiesDialog extends AlertDialog.Builder {

	private final Context context;

	public FilePropertiesDialog(@NonNull Context context) {
		super(context);
		this.context = context;
	}

	public AlertDialog buildPropertiesDialog(Object... params) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.fileproperty_dialog,null);
		setView(view);

		// The first argument must be a String path; any other type throws ClassCastException here.
		final String path = (String)params[0];
		final File file = new File(path);
		TextView nameTextView = view.findViewById(R.id.NameTextView);
		nameTextView.setText(file.getName());
		setTitle(file.getName());
		TextView typeTextView = view.findViewById(R.id.TypeTextView);
		if(file.isFile()) {
			String extension = FileExtensions.getExtension(file.getName());
			// Null when the platform map does not know the extension, so the type field may stay
			// empty.
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			typeTextView.setText(mimeType);
		}else {
			typeTextView.setText("Folder");
		}

		TextView sizeTextView = view.findViewById(R.id.SizeTextView);
		// A path that is neither a file nor a directory, such as one that no longer exists, leaves
		// the size view as the layout set it.
		if(file.isFile()) {
			long sizeInBytes = file.length();
			String fileSizeStr = FileUtils.formatFileSize(sizeInBytes);
			sizeTextView.setText(fileSizeStr);
		}else if(file.isDirectory()) {

			// If the directory size call throws IllegalArgumentException, the size stays unset and
			// the dialog is still built.
			try {
				long dirSize = FileOps.getDirectorySize(file);
				String dirSizeStr =FileUtils.formatFileSize(dirSize);
				sizeTextView.setText(dirSizeStr);
			}catch (IllegalArgumentException ex){
				ex.printStackTrace();
			}
		}

		TextView permissionsTextView = view.findViewById(R.id.PermissionsTextView);
		permissionsTextView.setText(FileUtils.getPermissions(file));

		TextView lastModifiedTextView = view.findViewById(R.id.LastmodifiedTextView);
		// lastModified returns 0 for a missing file, which shows the epoch time.
		Date lastModied = new Date(file.lastModified());
		String lastModiedStr = lastModied.toLocaleString();
		lastModifiedTextView.setText(lastModiedStr);

		TextView hiddenTextView = view.findViewById(R.id.HiddenTextView);
		hiddenTextView.setText(String.valueOf(file.isHidden()));
		TextView pathTextView = view.findViewById(R.id.PathTextView);
		pathTextView.setText(path);

		Button copyButton = view.findViewById(R.id.copyPathButton);
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context,"Copy to clipboard",Toast.LENGTH_SHORT).show();
				ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The label 'Copy' is only a description; the clip text is the full path.
				ClipData clipData = ClipData.newPlainText("Copy",path);
				clipboardManager.setPrimaryClip(clipData);
			}
		});

		return create();
	}
}
