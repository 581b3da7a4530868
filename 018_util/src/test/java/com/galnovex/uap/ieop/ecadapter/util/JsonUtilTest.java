/*
 * Checks that createJson adds appKey, appSecret and session for the platform named by "plat",
 * keeps the other fields, and returns null for blank or malformed input. For "tb" the expected
 * keys are "k1", "s1" and "sess1".
 */
package com.galnovex.uap.ieop.ecadapter.util;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;

import com.google.gson.Gson;

public class JsonUtilTest {

    @Test
    public void createJsonAddsThePlatformKeys() {
        Map<?, ?> m = new Gson().fromJson(JsonUtil.createJson("{\"plat\":\"tb\",\"q\":\"x\"}"), Map.class);
        assertEquals("x", m.get("q"));
        assertEquals("k1", m.get("appKey"));
        assertEquals("s1", m.get("appSecret"));
        assertEquals("sess1", m.get("session"));
        // whole numbers stay whole
        assertTrue(JsonUtil.createJson("{\"plat\":\"tb\",\"page\":2}").contains("\"page\":2,"));
    }

    @Test
    public void blankOrMalformedInputGivesNull() {
        assertNull(JsonUtil.createJson(" "));
        assertNull(JsonUtil.createJson("{\"plat\":"));
        // isGoodJson reports false for null input.
        assertFalse(JsonUtil.isGoodJson(null));
    }
}
