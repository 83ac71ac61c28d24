package app.jar;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class JarOutputStream extends ZipArchiveOutputStream {

    /**
     * Set after the first entry, so the extra field is added only once per stream.
     */
    private boolean manifestWritten;

    public JarOutputStream(OutputStream out, String encoding) {
        super(out);
        setEncoding(encoding);
    }

    public JarOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * The entry must be a ZipArchiveEntry, or the cast fails.
     */
    @Override
    public void putArchiveEntry(d3.a_2 archiveEntry) throws IOException {
        // the first entry gets the extra field once
        if (!manifestWritten) {
            ((ZipArchiveEntry) archiveEntry).a(l3.d_2.h());
            manifestWritten = true;
        }
        super.putArchiveEntry(archiveEntry);
    }
}
