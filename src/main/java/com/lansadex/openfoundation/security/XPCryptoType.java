package com.lansadex.openfoundation.security;

public enum XPCryptoType
{
    AES_128
}
