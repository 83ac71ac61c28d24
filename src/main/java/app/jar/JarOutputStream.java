/*
 * Writes a zip archive marked as a jar: the first entry written carries the JarMarker extra field
 * ahead of its other extra fields, and later entries pass through unchanged.
 */
package app.jar;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.JarMarker;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class JarOutputStream extends ZipArchiveOutputStream {

    /**
     * Set after the first entry. The first entry passed in must be a ZipArchiveEntry, or the cast
     * throws ClassCastException.
     */
    private boolean manifestWritten;

    public JarOutputStream(OutputStream out, String encoding) {
        super(out);
        setEncoding(encoding);
    }

    public JarOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void putArchiveEntry(ArchiveEntry archiveEntry) throws IOException {
        // the first entry gets the extra field once
        if (!manifestWritten) {
            ((ZipArchiveEntry) archiveEntry).addAsFirstExtraField(JarMarker.getInstance());
            manifestWritten = true;
        }
        super.putArchiveEntry(archiveEntry);
    }
}
