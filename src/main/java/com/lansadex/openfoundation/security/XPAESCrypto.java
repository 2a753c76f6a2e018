/*
 * AES (ECB, PKCS5 padding) over javax.crypto; the cipher text travels as Base64.
 */
package com.lansadex.openfoundation.security;

import com.lansadex.openfoundation.util.XPBase64Coder;
import com.lansadex.openfoundation.util.XPException;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class XPAESCrypto
{
    /** AES_128 is the only type; the key length chooses the AES variant. */
    public XPAESCrypto(XPCryptoType type)
    {
    }

    public String Encrypt(String plain, byte[] key)
    {
        return XPBase64Coder.Encode(Run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8), key));
    }

    public String Decrypt(String cipherText, byte[] key)
    {
        return new String(Run(Cipher.DECRYPT_MODE, XPBase64Coder.Decode(cipherText), key), StandardCharsets.UTF_8);
    }

    private byte[] Run(int mode, byte[] input, byte[] key)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(input);
        }
        catch (Exception e)
        {
            throw XPException.GetInstance(e);
        }
    }
}
