/*
 * Recomputes the request signature that Api.sign adds and checks it together with the order of the
 * parameters. The keys are sorted, each is followed by its value, the private API_KEY is appended,
 * and the MD5 of that string in 32 lowercase hex becomes parameter "s", placed first.
 */
package com.jalroza.rawanyol.util.server;

import static org.junit.Assert.assertEquals;

import com.jalroza.rawanyol.AppTest;
import com.lzy.okgo.model.HttpParams;

import org.junit.Test;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/** The request signature the server checks. (An AppTest, so the server setting is in place before Api loads.) */
public class ApiTest extends AppTest {

    @Test
    public void signatureIsMd5OfSortedKeysAndValuesPlusTheKeyAndComesFirst() throws Exception {
        HttpParams params = new HttpParams("t", "9");
        params.put("b", "x y");
        params.put("a", 1);
        HttpParams signed = Api.sign(params);

        // API_KEY is read by reflection because the test has no other access to it.
        Field key = Api.class.getDeclaredField("API_KEY");
        key.setAccessible(true);
        // Sorted as a, b, t, the pairs join to "a1" + "bx y" + "t9" = "a1bx yt9"; the space in a
        // value is kept as is.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("a1bx yt9" + key.get(null)).getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so a digest beginning with a zero byte still gives 32
        // characters.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), signed.urlParamsMap.get("s").get(0));
        // The signature comes first, followed by the other keys in sorted order.
        assertEquals(Arrays.asList("s", "a", "b", "t"), new ArrayList<>(signed.urlParamsMap.keySet()));
    }
}
