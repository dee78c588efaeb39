package com.example.new_test_lab;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.subethamail.smtp.server.SMTPServer;

/**
 * What the tests talk to besides the database, started once per JVM: an SMTP server with
 * STARTTLS whose self-signed certificate the JVM trusts, and the bank stand-in of stubs/.
 */
public final class TestServers {

    public static final String TERMINAL_KEY = "TestTerminal";
    public static final String BANK_PASSWORD = "bankpass";
    /**
     * Filled from the SMTP server's threads; each entry is the recipients, a newline, then the raw
     * message.
     */
    public static final BlockingQueue<String> MAILS = new LinkedBlockingQueue<>();

    /**
     * Zero until start has run to the end of the SMTP setup, and used as the "already started"
     * flag.
     */
    private static int smtpPort;
    private static int bankPort;

    private TestServers() {
    }

    /**
     * Synchronized so concurrent callers start the servers at most once; a call that throws before
     * smtpPort is set leaves it at 0, and the next call runs the whole setup again.
     */
    public static synchronized void start() throws Exception {
        if (smtpPort != 0) {
            return;
        }
        File keyStore = new File("target/smtp-key.p12");
        File trustStore = new File("target/smtp-trust.p12");
        File cert = new File("target/smtp.crt");
        // Deleting old stores first lets -genkeypair and -importcert add the alias "smtp" to empty
        // files instead of failing on an existing one.
        keyStore.delete();
        trustStore.delete();
        // The SAN entry for localhost is what lets a client connecting to "localhost" accept the
        // certificate; it is valid for 2 days.
        keytool("-genkeypair", "-alias", "smtp", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost",
                "-validity", "2", "-keystore", keyStore.getPath(), "-storepass", "changeit", "-keypass", "changeit");
        keytool("-exportcert", "-alias", "smtp", "-keystore", keyStore.getPath(), "-storepass", "changeit", "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "smtp", "-file", cert.getPath(), "-keystore", trustStore.getPath(),
                "-storepass", "changeit");
        // The JVM reads these properties when it first builds its default SSL context, so they
        // must be set before anything in it opens a TLS connection.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are supplied; null trust managers and random mean the platform
        // defaults.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, read back below; requireTLS makes clients
        // switch to TLS before any mail is accepted.
        SMTPServer smtp = SMTPServer.port(0).hostName("localhost").enableTLS().requireTLS().startTlsSocketFactory(tls)
                .messageHandler((context, from, to, data) -> MAILS.add(to + "\n" + new String(data, StandardCharsets.UTF_8)))
                .build();
        smtp.start();
        smtpPort = smtp.getPortAllocated();

        try (ServerSocket socket = new ServerSocket(0)) {
            bankPort = socket.getLocalPort();
        }
        Process bank = new ProcessBuilder(javaTool("java"), "stubs/BankStub.java", String.valueOf(bankPort), TERMINAL_KEY, BANK_PASSWORD)
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(bank::destroy));
        // A refused connection is retried every 100 ms; after more than 300 failures, roughly 30
        // seconds, the exception is rethrown.
        for (int i = 0; ; i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) URI.create(bankUrl() + "/pay/0").toURL().openConnection();
                if (connection.getResponseCode() == 200) {
                    break;
                }
            } catch (java.io.IOException e) {
                if (i > 300) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    public static int smtpPort() {
        return smtpPort;
    }

    public static String bankUrl() {
        return "http://localhost:" + bankPort;
    }

    /**
     * Runs the keytool of the running JDK with the given arguments, waits for it, and throws if it
     * exits with anything but 0.
     */
    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = javaTool("keytool");
        System.arraycopy(args, 0, command, 1, args.length);
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
    }

    private static String javaTool(String name) {
        return System.getProperty("java.home") + "/bin/" + name;
    }
}
