/*
 * Reads and writes archives through a single shared instance that holds one Commons Compress
 * stream factory. Extraction lets the factory detect the format from the stream's leading bytes,
 * then walks the entries in order and recreates folders and files under a target folder. Archiving
 * starts from an output stream chosen by ArchiveType. archiveDirectory then walks a folder
 * recursively and hands each item to addArchiveEntry, which builds the type-specific entry and
 * either writes an empty folder entry or copies the file's bytes through writeArchiveEntry.
 */
package my.mobi.android.apps4u.sdcardmanager.archive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.jar.JarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.io.IOUtils;

public class ArchiveHelper {
	/** Returns false when an I/O or format error stopped the extraction part way. */
	public boolean extract(String targetLocation, File archiveFile, boolean overwrite) {
		InputStream is = null;
		ArchiveInputStream in = null;
		try {
			is = new BufferedInputStream(new FileInputStream(archiveFile));
			in = streamFactory.createArchiveInputStream(is);
			ArchiveEntry entry;
			String path = targetLocation;
			// Every entry's resolved location is checked against this base folder before anything
			// is created or written.
			File targetDir = new File(path);
			while ((entry = in.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					String dirPath = path + "/" + entry.getName();
					File file = new File(dirPath);
					// Entries whose canonical path escapes the target folder, such as a name like
					// "../x", are skipped silently rather than failing the whole extraction.
					if (!isWithin(targetDir, file)) {
						continue;
					}
					if (!file.exists()) {
						// mkdirs also creates parent folders whose entries come later or not at
						// all.
						file.mkdirs();
					}
					continue;
				}
				File f = new File(path, entry.getName());
				if (!isWithin(targetDir, f)) {
					continue;
				}
				// This writes a file when it is absent, or when it exists and overwrite is set. An
				// existing file with overwrite off is left alone, and its entry data is never
				// read.
				if (f.exists() && overwrite && f.exists() || !f.exists()) {
					// Archives need not list a file's folders as entries of their own.
					f.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(new File(path, entry.getName()));
					try {
						// The archive stream ends each read at the end of the current entry, so
						// this copies exactly one entry and the next getNextEntry call starts
						// cleanly.
						IOUtils.copy(in, os);
					} finally {
						os.close();
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Entry names are built from path plus each child's name. For example, a folder "pics" holding
	 * "a/b.jpg" yields "pics/a/" followed by "pics/a/b.jpg". Folder entries get a trailing slash
	 * so readers treat them as folders, and recursion then adds their contents.
	 */
	public void archiveDirectory(ArchiveOutputStream out, File sourceDirectory, String path, ArchiveType type)
		throws Exception {
		File[] files = sourceDirectory.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory() && files[i].getName().length() > 0) {
				String dirPath = path + "/" + files[i].getName();
				addArchiveEntry(out, files[i], dirPath + "/", type, true);
				archiveDirectory(out, files[i], dirPath, type);
			} else {
				if (files[i].isFile()) {
					addArchiveEntry(out, files[i], path + "/" + files[i].getName(), type, false);
				}
			}
		}
	}

	/**
	 * A folder is written as an entry with no data, put and closed at once. A file's contents are
	 * copied in through writeArchiveEntry.
	 */
	public void addArchiveEntry(ArchiveOutputStream aos, File file, String localPath, ArchiveType archiveType,
		boolean isDirectory) throws Exception {
		ArchiveEntry archiveEntry = getArchiveEntry(archiveType, file, localPath);
		if (archiveEntry != null) {
			if (isDirectory) {
				aos.putArchiveEntry(archiveEntry);
				aos.closeArchiveEntry();
			} else {
				writeArchiveEntry(aos, archiveEntry, file);
			}
		}
	}

	/**
	 * The enum names zip, tar and jar match the factory's format names, so toString() selects the
	 * format directly.
	 */
	public ArchiveOutputStream getArchiveOutputStream(ArchiveType archiveType, OutputStream archiveFileOutPutSream)
		throws ArchiveException {
		ArchiveOutputStream aos = null;
		switch (archiveType) {
		case zip:
			aos = streamFactory.createArchiveOutputStream(ArchiveType.zip.toString(), archiveFileOutPutSream);
			break;
		case tar:
			aos = streamFactory.createArchiveOutputStream(ArchiveType.tar.toString(), archiveFileOutPutSream);
			break;
		case jar:
			aos = streamFactory.createArchiveOutputStream(ArchiveType.jar.toString(), archiveFileOutPutSream);
			break;
		}
		return aos;
	}

	/**
	 * Tar and jar entries get the file's length up front, because those output streams need the
	 * entry size before its data. Zip entries are left without a preset size.
	 */
	public ArchiveEntry getArchiveEntry(ArchiveType archiveType, File file, String localPath) {
		ArchiveEntry archiveEntry = null;
		switch (archiveType) {
		case zip:
			archiveEntry = new ZipArchiveEntry(localPath);
			break;
		case tar:
			archiveEntry = new TarArchiveEntry(localPath);
			((TarArchiveEntry) archiveEntry).setSize(file.length());
			break;
		case jar:
			archiveEntry = new JarArchiveEntry(localPath);
			((JarArchiveEntry) archiveEntry).setSize(file.length());
			break;
		}
		return archiveEntry;
	}

	/**
	 * The order is fixed: the entry must be put before its bytes are copied and closed after them,
	 * or the output stream rejects the write.
	 */
	public void writeArchiveEntry(ArchiveOutputStream aos, ArchiveEntry archiveEntry, File file) throws Exception {
		aos.putArchiveEntry(archiveEntry);
		InputStream fstream = new FileInputStream(file);
		IOUtils.copy(fstream, aos);
		aos.closeArchiveEntry();
		fstream.close();
	}

	private ArchiveHelper() {
	}

	/**
	 * The check compares canonical paths and adds a trailing separator to the base. With base
	 * /sdcard/out, the path /sdcard/outside fails the check while /sdcard/out/a passes; without
	 * the separator, both would pass the startsWith test.
	 */
	private static boolean isWithin(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	private ArchiveStreamFactory streamFactory = new ArchiveStreamFactory();
	/**
	 * The only instance, which both archive tasks use; its factory field is shared across calls.
	 */
	public static final ArchiveHelper mInstance = new ArchiveHelper();
}
