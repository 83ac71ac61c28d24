package my.mobi.android.apps4u.ftpclient;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/** Apache FtpServer on 127.0.0.1 and a free port, with one user who may write in the given home folder. */
public final class TestFtpServer {

    public static final String USER = "tester";
    public static final String PASSWORD = "secret";

    /**
     * Read after the server starts, since the listener is asked for port 0 and only then holds the
     * real one.
     */
    public final int port;
    private final FtpServer server;

    public TestFtpServer(File home) throws FtpException {
        this(home, null, false);
    }

    /** With a key store (made by keytool), the server speaks FTPS: explicit (AUTH TLS) or implicit. */
    public TestFtpServer(File home, File keyStore, boolean implicit) throws FtpException {
        this(home, keyStore, implicit, false);
    }

    /** clearDataOnly: the server refuses a private data channel (PROT P), as some servers do. */
    public TestFtpServer(File home, File keyStore, boolean implicit, boolean clearDataOnly) throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port, so parallel tests do not clash.
        listener.setPort(0);
        if (keyStore != null) {
            SslConfigurationFactory ssl = new SslConfigurationFactory();
            ssl.setKeystoreFile(keyStore);
            // Matches keyStore, which sets both the store and the key password to PASSWORD.
            ssl.setKeystorePassword(PASSWORD);
            listener.setSslConfiguration(ssl.createSslConfiguration());
            listener.setImplicitSsl(implicit);
        }
        factory.addListener("default", listener.createListener());
        if (clearDataOnly) {
            // The ftplet sees each command before the server does; PROT with argument P gets reply
            // 536 and SKIP, so the server never handles it, while every other command passes on
            // with DEFAULT.
            factory.setFtplets(new HashMap<String, Ftplet>(Collections.singletonMap("clearDataOnly", new DefaultFtplet() {
                @Override
                public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException {
                    if ("PROT".equals(request.getCommand()) && "P".equalsIgnoreCase(request.getArgument())) {
                        session.write(new DefaultFtpReply(536, "Private data channel not supported"));
                        return FtpletResult.SKIP;
                    }
                    return FtpletResult.DEFAULT;
                }
            })));
        }
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getAbsolutePath());
        // Write permission lets the user upload, rename, delete and make folders, which the
        // browser tests rely on.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        // After start the listener reports the port it was bound to, not the 0 it was given.
        port = factory.getListener("default").getPort();
    }

    /** A key store with a self-signed key pair for the server, made by the JDK's keytool. */
    public static File keyStore(File folder) throws Exception {
        File keyStore = new File(folder, "ftps.jks");
        // Runs the keytool of the running JDK to make a self-signed RSA key with alias ftp and
        // CN=localhost; inheritIO shows its output, and waitFor blocks until the file is written.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "ftp", "-dname", "CN=localhost", "-keystore", keyStore.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start().waitFor();
        return keyStore;
    }

    public void stop() {
        server.stop();
    }
}
