/*
 * Represents one jar archive entry as a ZipArchiveEntry, built either by copying an entry read
 * from a zip stream or from a bare name.
 */
package app.jar;

import java.security.cert.Certificate;
import java.util.jar.Attributes;
import java.util.zip.ZipException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

public class JarEntry extends ZipArchiveEntry {

    private final Attributes attributes = null;

    private final Certificate[] certificates = null;

    public JarEntry(ZipArchiveEntry entry) throws ZipException {
        super(entry);
    }

    public JarEntry(String name) {
        super(name);
    }

}
