package com.lansadex.xpshared.htmlelements;

/** A piece of markup that renders itself as text. */
public abstract class HTMLElement
{
    public abstract String GetDisplayString();
}
