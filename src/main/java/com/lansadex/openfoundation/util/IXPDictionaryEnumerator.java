package com.lansadex.openfoundation.util;

public interface IXPDictionaryEnumerator extends IXPEnumerator
{
}
