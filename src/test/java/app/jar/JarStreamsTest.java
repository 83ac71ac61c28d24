/*
 * Checks that a jar written by this package's JarOutputStream can be read back by its
 * JarInputStream. The single manifest entry must keep its name, carry the jar marker as its first
 * extra field, and be the only entry.
 */
package app.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.compress.archivers.jar.JarArchiveEntry;
import org.apache.commons.compress.archivers.zip.JarMarker;
import org.junit.Test;

public class JarStreamsTest {

    @Test
    public void firstEntryIsMarkedAndReadBackAsJarEntry() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (JarOutputStream out = new JarOutputStream(bytes)) {
            out.putArchiveEntry(new JarArchiveEntry("META-INF/MANIFEST.MF"));
            out.write("Manifest-Version: 1.0\n".getBytes());
            out.closeArchiveEntry();
        }
        try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            JarEntry entry = in.getNextJarEntry();
            assertEquals("META-INF/MANIFEST.MF", entry.getName());
            // JarMarker is the Commons Compress extra field that identifies a jar; the test
            // expects it on the first entry.
            assertEquals(JarMarker.getInstance().getHeaderId(), entry.getExtraFields()[0].getHeaderId());
            // The archive holds only the manifest, so the next read reaches the end and gets null.
            assertNull(in.getNextEntry());
        }
    }
}
