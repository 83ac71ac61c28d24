/*
 * Reads a zip-format stream and returns each entry as a JarEntry, so callers of getNextEntry get
 * jar entries; the signature check defers to ZipArchiveInputStream.
 */
package app.jar;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class JarInputStream extends ZipArchiveInputStream {

    public JarInputStream(InputStream inputStream) {
        super(inputStream);
    }

    public JarInputStream(InputStream inputStream, String encoding) {
        super(inputStream, encoding);
    }

    public static boolean matches(byte[] signature, int length) {
        return ZipArchiveInputStream.matches(signature, length);
    }

    @Override
    public ArchiveEntry getNextEntry() throws IOException {
        return getNextJarEntry();
    }

    /**
     * Returns null once the archive has no more entries; otherwise it copies the zip entry into a
     * new JarEntry.
     */
    public JarEntry getNextJarEntry() throws IOException {
        ZipArchiveEntry entry = getNextZipEntry();
        return entry == null ? null : new JarEntry(entry);
    }
}
