package com.lansadex.openfoundation.security;

import static org.junit.Assert.*;

import org.junit.Test;

public class XPMACGeneratorTest
{
    private static String Mac(String seed, String data)
    {
        XPMACGenerator gen = new XPMACGenerator();
        gen.InitializeMACGenerator(seed);
        return gen.GenerateMACBase64(data);
    }

    @Test
    public void sameSeedGivesSameMacAndOtherSeedAnother()
    {
        String token = "42|1700000000|";
        String mac = Mac("seed", token);
        assertFalse(mac.isEmpty());
        assertFalse(mac.contains("|"));
        assertEquals(mac, Mac("seed", token));
        assertNotEquals(mac, Mac("other", token));
        assertNotEquals(mac, Mac("seed", "43|1700000000|"));
    }
}
