/*
 * Makes sure a fragment list that holds pt: tags has a head with the common.headincludes tag.
 */
package com.lansadex.tags.engine.interfaces.displaytree;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.tags.IEnvironment;
import com.lansadex.uiinfrastructure.web.ISessionManager;

public interface IHeadPreprocessor
{
    void PreprocessHead(XPArrayList _markupList, ISessionManager _session, IEnvironment _environment, boolean _bForceHead);
}
