package my.mobi.android.apps4u.sdcardmanager.ftp;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** A real FTP server (Apache FtpServer) on 127.0.0.1 and a free port, with one user, for tests. */
public class FtpTestServer implements AutoCloseable {

    public final int port;
    private final org.apache.ftpserver.FtpServer server;

    /** keystore: a JKS file (password "secret") for explicit FTPS, or null for plain FTP. */
    public FtpTestServer(File home, String user, String password, File keystore) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        if (keystore != null) {
            SslConfigurationFactory ssl = new SslConfigurationFactory();
            ssl.setKeystoreFile(keystore);
            ssl.setKeystorePassword("secret");
            listener.setSslConfiguration(ssl.createSslConfiguration());
        }
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(home.getAbsolutePath());
        account.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(account);
        server = factory.createServer();
        server.start();
    }

    /** Makes a self-signed key pair for the server with the JDK's keytool. */
    public static File keystore(File folder) throws Exception {
        File keystore = new File(folder, "server.jks");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", keystore.getPath(),
                "-storetype", "JKS", "-storepass", "secret", "-keypass", "secret", "-alias", "ftp",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2").inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        return keystore;
    }

    @Override
    public void close() {
        server.stop();
    }
}
