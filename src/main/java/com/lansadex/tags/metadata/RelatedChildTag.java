/*
 * A tag commonly used inside the declaring tag (documentation only).
 */
package com.lansadex.tags.metadata;

public class RelatedChildTag
{
    protected ITagMetaData m_TagData;

    public RelatedChildTag(ITagMetaData _tagData)
    {
        m_TagData = _tagData;
    }

    public ITagMetaData GetTagData()
    {
        return m_TagData;
    }
}
