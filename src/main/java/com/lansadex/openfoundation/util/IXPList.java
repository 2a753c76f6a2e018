package com.lansadex.openfoundation.util;

public interface IXPList
{
    boolean Contains(Object o);
}
