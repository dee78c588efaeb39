/*
 * STAND-IN for the bank's acquiring API, not the bank: it lets the service's card orders run on
 * this machine. JDK only; start it with
 *
 *     java stubs/BankStub.java PORT TERMINAL_KEY PASSWORD
 *
 * and point tinkoff_url (POST /params) at http://localhost:PORT with the same key and password.
 * POST /Init checks TerminalKey and Token and answers Success with Status NEW, a fresh PaymentId
 * and a PaymentURL on itself; a wrong key or token gets Success false and an ErrorCode. It never
 * confirms a payment and never calls the service back: a notification to /orders/status/tinkoff
 * comes only from whoever tests the service.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BankStub {

    /** One top-level "Key": value pair of a flat JSON object; group 3 is a string's text. */
    private static final Pattern FIELD = Pattern.compile(
            "\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|-?[0-9.]+|true|false|null)");

    private static final AtomicInteger PAYMENT_IDS = new AtomicInteger(1000);

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String terminalKey = args[1];
        String password = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/Init", exchange -> init(exchange, port, terminalKey, password));
        server.createContext("/pay/", exchange -> answer(exchange, "text/plain",
                "Payment page of " + exchange.getRequestURI().getPath().substring(5)
                        + ": this stand-in takes no payment."));
        server.start();
        System.out.println("Bank stand-in on http://localhost:" + port);
    }

    private static void init(HttpExchange exchange, int port, String terminalKey, String password) throws IOException {
        Map<String, String> fields = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String orderId = fields.get("OrderId");
        String amount = fields.get("Amount");
        String body;
        if (!terminalKey.equals(fields.get("TerminalKey"))) {
            body = "{\"Success\":false,\"ErrorCode\":\"202\",\"Message\":\"Unknown terminal\"}";
        } else if (!token(fields, password).equals(fields.get("Token"))) {
            body = "{\"Success\":false,\"ErrorCode\":\"204\",\"Message\":\"Invalid token\"}";
        } else {
            int paymentId = PAYMENT_IDS.incrementAndGet();
            body = "{\"Success\":true,\"ErrorCode\":\"0\",\"TerminalKey\":\"" + terminalKey + "\",\"Status\":\"NEW\","
                    + "\"PaymentId\":" + paymentId + ",\"OrderId\":\"" + orderId + "\",\"Amount\":" + amount + ","
                    + "\"PaymentURL\":\"http://localhost:" + port + "/pay/" + paymentId + "\"}";
        }
        System.out.println("Init " + fields + " -> " + body);
        answer(exchange, "application/json", body);
    }

    /** SHA-256 hex of the values but Token, with Password, in the order of their keys. */
    private static String token(Map<String, String> fields, String password) {
        Map<String, String> sorted = new TreeMap<>(fields);
        sorted.remove("Token");
        sorted.put("Password", password);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.join("", sorted.values()).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The pattern ignores nesting, so scalar fields inside nested objects also enter the token.
     * The bank leaves nested objects and arrays out of it.
     */
    private static Map<String, String> parse(String json) {
        Map<String, String> fields = new TreeMap<>();
        Matcher matcher = FIELD.matcher(json);
        while (matcher.find()) {
            if (!"null".equals(matcher.group(2))) {
                fields.put(matcher.group(1), matcher.group(3) != null ? matcher.group(3) : matcher.group(2));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
