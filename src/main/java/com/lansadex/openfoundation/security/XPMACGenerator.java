/*
 * Message authentication codes for login tokens: HMAC-SHA256 keyed by the UTF-8 bytes of the
 * seed, so the same seed and data always give the same code and another seed a different one.
 */
package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class XPMACGenerator
{
    private static final String ALGORITHM = "HmacSHA256";

    private SecretKeySpec m_key;

    public void InitializeMACGenerator(String seed)
    {
        m_key = new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), ALGORITHM);
    }

    /** The MAC of the data's UTF-8 bytes, in standard Base64. */
    public String GenerateMACBase64(String data)
    {
        try
        {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(m_key);
            return XPBase64Coder.Encode(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        }
        catch (GeneralSecurityException e)
        {
            throw XPException.GetInstance(e);
        }
    }
}
