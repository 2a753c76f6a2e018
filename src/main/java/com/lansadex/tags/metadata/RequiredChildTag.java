/*
 * A tag that must appear inside the declaring tag (checked before display).
 */
package com.lansadex.tags.metadata;

public class RequiredChildTag
{
    protected ITagMetaData m_TagData;

    public RequiredChildTag(ITagMetaData _tagData)
    {
        m_TagData = _tagData;
    }

    public ITagMetaData GetTagData()
    {
        return m_TagData;
    }
}
