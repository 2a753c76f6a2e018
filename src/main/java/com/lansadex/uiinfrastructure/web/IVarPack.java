/*
 * A package of variables registered with the VarPackManager under its ID.
 */
package com.lansadex.uiinfrastructure.web;

public interface IVarPack
{
    String GetVarPackID();
}
