package com.lansadex.openfoundation.util;

import java.util.UUID;

public class XPUUID
{
    public static String GenerateUUID()
    {
        return UUID.randomUUID().toString();
    }
}
