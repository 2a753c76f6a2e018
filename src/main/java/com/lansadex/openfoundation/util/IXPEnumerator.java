/*
 * .NET-style enumerator: MoveNext advances and says whether there is a current element;
 * GetCurrent reads it without advancing.
 */
package com.lansadex.openfoundation.util;

public interface IXPEnumerator
{
    boolean MoveNext();

    Object GetCurrent();
}
