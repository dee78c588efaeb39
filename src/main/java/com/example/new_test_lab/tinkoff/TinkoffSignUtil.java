package com.example.new_test_lab.tinkoff;

import com.example.new_test_lab.tinkoff.request.CallbackRequest;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * The bank's token: the SHA-256 hex of the values of a request's top-level fields but Token, with
 * Password added, concatenated in the order of their key names.
 */
public class TinkoffSignUtil {

    /**
     * Names the fields as the bank does; fields without a value take no part.
     */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategies.UPPER_CAMEL_CASE)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private TinkoffSignUtil() {
    }

    public static String sign(Object request, String password) throws NoSuchAlgorithmException {
        // TreeMap orders the keys by case-sensitive string order. With Amount=1000, OrderId="7",
        // TerminalKey="T" and Password="p", the order is Amount, OrderId, Password, TerminalKey,
        // giving "10007pT".
        Map<String, Object> fields = new TreeMap<>(MAPPER.convertValue(request, Map.class));
        fields.remove("Token");
        // Replaces any Password field the request itself carries.
        fields.put("Password", password);
        StringBuilder values = new StringBuilder();
        // Each value is appended by its toString, so true becomes "true" and a nested object
        // becomes its map text.
        fields.values().forEach(values::append);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return HexFormat.of().formatHex(digest.digest(values.toString().getBytes(StandardCharsets.UTF_8)));
    }

    public static boolean validateSign(CallbackRequest request, String password) throws NoSuchAlgorithmException {
        // A null token never equals the computed hex, so it gives false.
        return sign(request, password).equals(request.getToken());
    }
}
