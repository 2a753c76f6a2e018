/*
 * A tag that must enclose the declaring tag (checked before display).
 */
package com.lansadex.tags.metadata;

public class RequiredParentTag
{
    protected ITagMetaData m_TagData;

    public RequiredParentTag(ITagMetaData _tagData)
    {
        m_TagData = _tagData;
    }

    public ITagMetaData GetTagData()
    {
        return m_TagData;
    }
}
