/*
 * Reads and writes a debug flag kept as a shared variable under the key bDebug, at portlet-request
 * scope, in the supplied tag state.
 */
package com.lansadex.tags.tasks;

import com.lansadex.openfoundation.util.XPConvert;
import com.lansadex.tags.ITagState;
import com.lansadex.tags.constants.Scope;

public class TagStateTasks
{
  protected static final String DEBUG_MODE_KEY = "bDebug";

  public static boolean GetIsDebugMode(ITagState _state)
  {
    try
    {
      Object oDebug = _state.GetSharedVariable(DEBUG_MODE_KEY, Scope.PORTLET_REQUEST);
      // A missing flag, or any exception while reading or converting it, yields false, so debug
      // mode is off by default.
      if (null == oDebug)
        return false;
      else
        return XPConvert.ToBoolean(oDebug);
    }
    catch (Exception e)
    {
    }
    return false;
  }

  public static void SetIsDebugMode(boolean _bDebug, ITagState _state)
  {
    _state.SetSharedVariable(DEBUG_MODE_KEY, new Boolean(_bDebug), Scope.PORTLET_REQUEST, false);
  }
}
