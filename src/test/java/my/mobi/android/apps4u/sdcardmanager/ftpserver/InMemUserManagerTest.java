/*
 * Starts a real Apache FtpServer on a loopback port with the user manager built from a profile. It
 * then logs in with a Commons Net client to check which credentials are accepted and that an
 * upload lands in the profile's home folder. The server is stopped in the finally block, so a
 * failed assertion still frees the port.
 */
package my.mobi.android.apps4u.sdcardmanager.ftpserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The user manager behind an FTP server run from an FTPServerProfile. */
public class InMemUserManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void profileUserLogsInAndWritesHomeAndOthersAreRefused() throws Exception {
        FTPServerProfile profile = new FTPServerProfile();
        profile.setUserName("user");
        profile.setClearTextPassword("secret");
        profile.setHomeDir(tmp.getRoot().getAbsolutePath());
        profile.setAnonymousEnabled(false);
        int port;
        // Binding to port 0 lets the system pick a free port, and the socket is closed again so
        // the server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(new MyPropertiesUserManagerFactory(profile).createUserManager());
        FtpServer server = factory.createServer();
        server.start();
        try {
            FTPClient client = new FTPClient();
            client.connect("127.0.0.1", port);
            // A wrong password and, with anonymous access turned off, the anonymous user are both
            // refused on the same connection.
            assertFalse(client.login("user", "wrong"));
            assertFalse(client.login("anonymous", "a@b"));
            // The upper-case name still logs in, so the user name match ignores case.
            assertTrue(client.login("USER", "secret"));
            // Passive mode has the client open the data connection itself for the transfer.
            client.enterLocalPassiveMode();
            assertTrue(client.storeFile("up.txt", new ByteArrayInputStream("up".getBytes())));
            client.disconnect();
            assertArrayEquals("up".getBytes(), Files.readAllBytes(new File(tmp.getRoot(), "up.txt").toPath()));
        } finally {
            server.stop();
        }
    }
}
