/*
 * Inspects and edits an HTML document held in a StringBuilder by finding the html, head and body
 * tags with regular expressions. init must run before any other method, because it sets the markup
 * and creates the two position caches. Every edit builds new markup and calls init again, which
 * throws away cached offsets the edit made stale. The structure checks and the head and body edits
 * all get tag positions through getLocationOfTag. An edit that cannot find both ends of its target
 * tag leaves the markup unchanged and returns it.
 */
package com.lansadex.runner.pagelets;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.webcenter.pageletproducer.core.httputil.UserAgentUtils;

public class HTMLFragmenterService implements IHTMLFragmenterService
{
    /**
     * The working document. It is null after init(null), and then the queries return false, -1 or
     * null.
     */
    protected StringBuilder m_htmlMarkup;
    /**
     * Caches of the first match of each open tag and each closing tag, keyed by tag name;
     * getLocationOfTag fills them lazily and every init replaces them.
     */
    protected Map<String,TagLocation> m_openTags;
    protected Map<String,TagLocation> m_closedTags;

    /**
     * Matches from <meta to the nearest '>', ignoring case.
     */
    public static final Pattern META_TAG_PATTERN = Pattern.compile("<meta.*?>", Pattern.CASE_INSENSITIVE|Pattern.MULTILINE);
    /**
     * Matches the shortest <!-- ... --> run; with DOTALL the dot also crosses line breaks,
     * and MULTILINE has no effect because the pattern has no ^ or $ anchors.
     */
    public static final Pattern HTML_COMMENT_PATTERN = Pattern.compile("<!--.*?-->", Pattern.MULTILINE|Pattern.DOTALL);


    /**
     * Simple object to hold tag information
     */
    protected class TagLocation
    {
        /**
         * Offsets of the first match: m_begin is at the '<' and m_end is just past the '>'; -1
         * means not set.
         */
        int m_begin;
        int m_end;
        /**
         * Holds the text captured between the tag name and the '>' of an open tag; it stays null
         * for closing tags.
         */
        String m_attr;

        TagLocation()
        {
            m_begin = -1;
            m_end = -1;
        }
    }

    /**
     * Where replaceOrAddContentsOfTag puts the new markup relative to a tag's existing contents:
     * before them, after them or in their place.
     */
    private enum MarkupPosition
    {
        START, END, REPLACE
    };



    @Override
	public void init(String htmlMarkup)
    {
        if (null == htmlMarkup)
        {
            // The cast selects the StringBuilder overload, which leaves the markup null but still
            // creates empty caches.
            init((StringBuilder)null);
        }
        else
        {
            init(new StringBuilder(htmlMarkup));
        }
    }

    @Override
	public void init(StringBuilder htmlMarkup)
    {
        // The builder is kept by reference, so if a caller later changes it, the markup seen here
        // changes while the caches still hold the old offsets.
        m_htmlMarkup = htmlMarkup;
        m_openTags = new HashMap<String,TagLocation>();
        m_closedTags = new HashMap<String,TagLocation>();
    }

    public StringBuilder getMarkup()
    {
        return m_htmlMarkup;
    }

    public boolean hasValidMarkup()
    {
        if (m_htmlMarkup == null)
        {
            return false;
        }
        if (m_htmlMarkup.length() <= 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Returns true if this markup contains obvious signs that it's going to be all ok to fragment
     *
     * Signs include...
     *
     * if markup is valid
     * if head and body tags are not broken
     * if head and body tags are not intersecting
     *
     */
    @Override
	public boolean isFragmentablePage()
    {
        // The checks run in this order and the first failing one decides; markup with neither head
        // nor body passes, because absent tags count as neither broken nor overlapping.
        if (!hasValidMarkup()) { return false; }

        if (doesHaveBrokenHead()) { return false; }

        if (doesHaveBrokenBody()) { return false; }

        if (doesHaveOverlappingHeadAndBody()) { return false; }

        return true;
    }



    /**
     * Returns true if this is perhaps a full-page page
     *
     * if markup is valid
     * and html, head and body tags are each present
     * with the open tag before the end tag
     */
    @Override
	public boolean isFullPage()
    {
        // Each has-element check needs the open tag and a later closing tag, so
        // <html><body></body></html> fails because head is missing.
        if (!hasValidMarkup()) { return false; }

        if (!hasHTMLElement()) { return false; }

        if (!hasHeadElement()) { return false; }

        if (!hasBodyElement()) { return false; }

        return true;
    }





    public boolean doesHaveBrokenHead()
    {
        return isTagMalformed(TAG_HEAD);
    }

    public boolean doesHaveBrokenBody()
    {
        return isTagMalformed(TAG_BODY);
    }

    public boolean doesHaveOverlappingHeadAndBody()
    {
        // All four values are end offsets, just past each tag, so the comparisons below compare
        // like with like.
        int headopen = getLocationOfOpenTag(TAG_HEAD, false);
        int headend = getLocationOfEndTag(TAG_HEAD, false);

        int bodyopen = getLocationOfOpenTag(TAG_BODY, false);
        int bodyend = getLocationOfEndTag(TAG_BODY, false);

        // If head or body is wholly absent, there is nothing to overlap.
        if (headopen == -1 && headend == -1)
        {
            return false;
        }

        if (bodyopen == -1 && bodyend == -1)
        {
            return false;
        }

        // For <head></head><body></body>, headopen is 6, headend is 13 and bodyopen is 19; since
        // 19 is greater than both, there is no overlap, while a body opening before </head> would
        // count as overlap.
        if (bodyopen > headopen)
        {
            if (bodyopen > headend)
            {
                return false;
            }
        }
        else
        {
            // When body opens first, head must open after the end of </body>; a missing </body>
            // gives bodyend -1, so any head open tag that is found passes.
            if (headopen > bodyend)
            {
                return false;
            }
        }

        return true;
    }


    @Override
	public boolean hasHTMLElement()
    {
        return hasTag(TAG_HTML);
    }

    @Override
	public boolean hasHeadElement()
    {
        return hasTag(TAG_HEAD);
    }

    @Override
	public boolean hasBodyElement()
    {
        return hasTag(TAG_BODY);
    }


    /**
     * Markup counts as malformed when only one of the two tags is found, or when the closing tag
     * ends before the open tag does, as in a lone </head> or in </body><body>.
     */
    public boolean isTagMalformed(String tag)
    {
        if (null == m_htmlMarkup) { return false; }
        if (null == tag)  { return false; }

        // Both values are end offsets, and a tag that is found always has a positive end offset,
        // so the tests for greater than zero only rule out -1.
        int open = getLocationOfOpenTag(tag, false);
        int end = getLocationOfEndTag(tag, false);

        // if both are not present then probably not malformed (just not present)
        if (open == -1 && end == -1)
        {
            return false;
        }

        // if both are valid and open is before end then not malformed
        if (open > 0 && end > 0 && end > open)
        {
            return false;
        }

         // otherwise, it is
        return true;
    }

    public String getContentsOfTag(String tag)
    {
        // handle nulls
        if (null == m_htmlMarkup) { return null; }
        if (null == tag) { return null; }

        int start = -1;
        int end = -1;

        // content runs from the end of the open tag to the start of the end tag
        start = getLocationOfOpenTag(tag, false);
        // The end offset of the open tag and the begin offset of the closing tag bracket the inner
        // text; for <body>abc</body> these are 6 and 9, giving abc, and an empty element yields an
        // empty string, not null.
        end = getLocationOfEndTag(tag, true);

        // if valid positions then build string
        if ((-1 != start) && (-1 != end) && (start <= end))
        {
            return m_htmlMarkup.substring(start, end);
        }

        return null;
    }

    /**
     * Uses the same bounds as getContentsOfTag, so it needs the open tag followed by its closing
     * tag; a lone open tag gives false.
     */
    private boolean hasTag(String tag)
    {
        // handle nulls
        if (null == m_htmlMarkup) { return false; }
        if (null == tag) { return false; }

        int start = -1;
        int end = -1;

        start = getLocationOfOpenTag(tag, false);
        if (start == -1) { return false; }
        end = getLocationOfEndTag(tag, true);
        if ((end != -1) && (start <= end)) { return true; }

        return false;
    }

    protected int getLocationOfOpenTag(String tag, boolean bGetBegin)
    {
        return getLocationOfTag(tag, true, bGetBegin);
    }

    protected int getLocationOfEndTag(String tag, boolean bGetBegin)
    {
        return getLocationOfTag(tag, false, bGetBegin);
    }

    /**
     * Checks the cache first and, on a miss, compiles a case-insensitive pattern for the tag. Only
     * tags that are found get cached, so a missing tag is searched again on every call. The tag
     * text is put into the pattern without escaping.
     */
    private int getLocationOfTag(String tag, boolean bIsOpen, boolean bGetBegin)
    {
        // handle nulls
        if (null == m_htmlMarkup) { return -1; }
        if (null == tag) { return -1; }
        TagLocation tagLoc = (bIsOpen) ? m_openTags.get(tag) : m_closedTags.get(tag);

        if (tagLoc == null)
        {
            String tagExpr = null;
            if (bIsOpen)
            {
                // The lazy group stops at the first '>' and captures everything between the tag
                // name and that '>' as m_attr.
                tagExpr = "<\\s*" + tag + "\\b(.*?)>";
            }
            else
            {
                // Allows whitespace around the slash and before the '>', as in < / body >.
                tagExpr = "<\\s*/\\s*" + tag + "\\s*>";
            }

            Pattern p = Pattern.compile(tagExpr, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

            Matcher m = p.matcher(m_htmlMarkup);

            // Only the first match is recorded, so for repeated tags every offset refers to the
            // earliest occurrence.
            if (m.find())
            {
                tagLoc = new TagLocation();
                tagLoc.m_begin = m.start();
                tagLoc.m_end = m.end();
                if (bIsOpen)
                {
                    tagLoc.m_attr = m.group(1);
                    m_openTags.put(tag, tagLoc);
                }
                else
                    m_closedTags.put(tag, tagLoc);
            }
        }
        if (tagLoc != null)
        {
            // bGetBegin selects the offset of the '<'; otherwise the offset just past the '>' is
            // returned.
            return (bGetBegin) ? tagLoc.m_begin : tagLoc.m_end;
        }
        return -1;
    }


    // more helper methods
    @Override
	public String getBodyContents()
    {
        return getContentsOfTag(TAG_BODY);
    }

    @Override
	public String getHeadContents()
    {
        return getContentsOfTag(TAG_HEAD);
    }


    /**
     *  Replaces the body contents with the given markup.
     */

    @Override
	public StringBuilder replaceBodyContents(CharSequence newHtmlMarkup)
    {
        // Replaces only when both body tags are found in order; unlike the append and prepend
        // methods, it adds no missing tags.
        return this.replaceOrAppendContentsOfTag(newHtmlMarkup, TAG_BODY, false);
    }

    /**
     *  Append the given markup to the head contents.  Will add
     *  a head tag if none exist.
     */

    @Override
	public StringBuilder appendHeadContents(CharSequence newHtmlMarkup)
    {
        // Inserts an empty head when none exists so the append has a target; without an html tag
        // no head is added and the markup comes back unchanged.
        addHeadIfMissing();
        return this.replaceOrAppendContentsOfTag(newHtmlMarkup, TAG_HEAD, true);
    }

    @Override
    public StringBuilder prependHeadContents(CharSequence newHeadMarkup, boolean skipMeta)
    {
        addHeadIfMissing();
        // With skipMeta, the new markup goes after the first match of the pattern
        // UserAgentUtils.IE_COMPAT_MODE_TAG inside head, so that element stays first; otherwise it
        // goes right after the head open tag.
        return this.replaceOrAddContentsOfTag(newHeadMarkup, TAG_HEAD, MarkupPosition.START,
                                              skipMeta ? UserAgentUtils.IE_COMPAT_MODE_TAG : null);
    }

    /**
     *  Append the given markup to the body contents.  Will add
     *  a body tag if none exist.
     */

    public StringBuilder appendBodyContents(CharSequence newHtmlMarkup)
    {
        // Makes sure html, head and body all exist, wrapping a bare fragment if needed, so the
        // body append below has both tags to work with.
        makeCompleteHtmlDoc();
        return this.replaceOrAppendContentsOfTag(newHtmlMarkup, TAG_BODY, true);
    }

    public StringBuilder prependBodyContents(CharSequence newBodyMarkup)
    {
        makeCompleteHtmlDoc();
        return this.replaceOrAddContentsOfTag(newBodyMarkup, TAG_BODY, MarkupPosition.START);
    }

    public StringBuilder replaceOrAppendContentsOfTag(CharSequence newHtmlMarkup, String tag, boolean bAppend)
    {
        return replaceOrAddContentsOfTag(newHtmlMarkup, tag,
                                         bAppend ? MarkupPosition.END : MarkupPosition.REPLACE);
    }

    protected StringBuilder replaceOrAddContentsOfTag(CharSequence newHtmlMarkup, String tag, MarkupPosition position)
    {
        return replaceOrAddContentsOfTag(newHtmlMarkup, tag, position, null);
    }

    /**
     * Builds new markup from the prefix, the new text and the existing contents in the order that
     * position selects, then calls init again with it. For <body>abc</body> and new text X, START
     * gives <body>Xabc</body>, END gives <body>abcX</body> and REPLACE gives <body>X</body>.
     */
    protected StringBuilder replaceOrAddContentsOfTag(CharSequence newHtmlMarkup, String tag,
                                                      MarkupPosition position, Pattern skipTag)
    {
        // handle nulls
        if (null == m_htmlMarkup) { return null; }
        // Null new markup is a no-op that returns the current markup, whereas a null tag returns
        // null.
        if (null == newHtmlMarkup) { return m_htmlMarkup; }
        if (null == tag) { return null; }

        int start = -1;
        int end = -1;

        // start is just past the open tag and end is at the '<' of the closing tag, so the text
        // between them is what gets kept or replaced.
        start = getLocationOfOpenTag(tag, false);
        end = getLocationOfEndTag(tag, true);

        // if you don't have valid locations at both points
        // then you can't replace.  Not only that, it was caused by a
        // lack of markup, so should return the current markup
        if ((-1 == start) || (-1 == end)) { return m_htmlMarkup; }

        // if the start of the open tag is after the end tag
        // then the markup is broken, so it should return the
        // current markup
        if (start > end) { return m_htmlMarkup; }

        // when prepending, insert after the skipped tag (and any comment enclosing it)
        if (position == MarkupPosition.START && skipTag != null)
        {
            // Offsets from both matchers are relative to the tag contents, which is why skipEnd is
            // added to start below.
            String tagContents = m_htmlMarkup.substring(start, end);
            Matcher skipMatcher = skipTag.matcher(tagContents);
            if (skipMatcher.find())
            {
                int skipStart = skipMatcher.start(), skipEnd = skipMatcher.end();
                Matcher commentMatcher = HTML_COMMENT_PATTERN.matcher(tagContents);
                while (commentMatcher.find())
                {
                    // A comment that fully wraps the skipped element moves the insert point past
                    // that comment's end. Comments are scanned in order, and the scan stops at the
                    // first one that starts after the element.
                    if (commentMatcher.start() < skipStart && commentMatcher.end() > skipEnd)
                    {
                        skipEnd = commentMatcher.end();
                        break;
                    }
                    else if (commentMatcher.start() > skipEnd)
                    {
                        break;
                    }
                }
                // For example, if the contents are <meta x><title> and the skip match ends at 8,
                // the new markup lands after <meta x> and before <title>.
                start += skipEnd;
            }
        }

        StringBuilder buff = new StringBuilder();

        // append everything preceding the open tag
        buff.append(m_htmlMarkup, 0, start);

        // if prepending or replacing... tack on the given markup
        if (position == MarkupPosition.START || position == MarkupPosition.REPLACE)
        {
            buff.append(newHtmlMarkup);
        }

        // if prepending or appending, tack on the content of the given tag
        if (position != MarkupPosition.REPLACE)
        {
            // In START mode with a skip, start has moved past the skipped element, which the
            // prefix already copied, so only the rest of the contents is copied here.
            buff.append(m_htmlMarkup, start, end);
        }

        // if appending... tack on the given markup
        if (position == MarkupPosition.END)
        {
            buff.append(newHtmlMarkup);
        }

        // append everything after the end of the tag
        buff.append(m_htmlMarkup, end, m_htmlMarkup.length());

        // update everything to accommodate the new markup
        this.init(buff);

        // The returned builder is the new markup just given to init, not the builder that was held
        // before the edit.
        return m_htmlMarkup;
    }

    /**
     * Looks up the head tags through hasHeadElement and, if head is absent, inserts <head></head>
     * right after the html open tag.
     */
    private void addHeadIfMissing()
    {
        if (!hasHeadElement())
        {
            int start = getLocationOfOpenTag(TAG_HTML, false);

            // the previous calls to getLocationOfOpen.../getLocationOfEnd... have filled in the begin
            // and end values
            if (start == -1)
            {
                return;
            }

            StringBuilder htmlMarkupBuf = new StringBuilder();
            htmlMarkupBuf.append(m_htmlMarkup.substring(0,start));
            htmlMarkupBuf.append("<head></head>");
            htmlMarkupBuf.append(m_htmlMarkup.substring(start));

            // update everything to accommodate the new markup
            init(htmlMarkupBuf);
        }
    }

    /**
     * This method ensures that we have a complete html document.
     * If elements of <html>, <head>, or <body> do not exist, we add them to the document.
     *
     * @return a full html document
     */
    public StringBuilder makeCompleteHtmlDoc()
    {
        // Builds a new document by walking the markup with cur. Each found tag is copied together
        // with the text before it, and a bare tag is written for each missing one. It relies on
        // html, head and body appearing in that order, because each substring starts at cur and
        // String.substring throws when the start is past the end.
        StringBuilder buf = new StringBuilder();

        // are all the necesary elements there?
        boolean addHtmlTag = !hasHTMLElement();
        boolean addHeadTag = !hasHeadElement();
        boolean addBodyTag = !hasBodyElement();

        // When all three pairs are present, the markup is returned without being rebuilt.
        if (!addHtmlTag && !addHeadTag && !addBodyTag)
        {
            return m_htmlMarkup;
        }

        // in order of occurrence in html doc
        int idxHtmlStart = getLocationOfOpenTag(TAG_HTML, false);
        int idxHtmlEnd = getLocationOfEndTag(TAG_HTML, false);

        int idxHeadStart = getLocationOfOpenTag(TAG_HEAD, false);
        int idxHeadEnd = getLocationOfEndTag(TAG_HEAD, false);

        int idxBodyStart = getLocationOfOpenTag(TAG_BODY, false);
        int idxBodyEnd = getLocationOfEndTag(TAG_BODY, false);

        int cur = 0;

        // add the html tag
        if (idxHtmlStart < 0)
        {
            buf.append("<html>");
        }
        else
        {
            buf.append(m_htmlMarkup.substring(cur, idxHtmlStart));
            cur = idxHtmlStart;
        }

        // add the head tag
        if (idxHeadStart < 0)
        {
            buf.append("<head>");
        }
        else
        {
            buf.append(m_htmlMarkup.substring(cur,idxHeadStart));
            cur = idxHeadStart;
        }

        // When head is missing entirely, this writes <head></head> with nothing between the tags.
        if (idxHeadEnd < 0)
        {
                buf.append("</head>");
        }
        else
        {
                buf.append(m_htmlMarkup.substring(cur,idxHeadEnd));
                cur = idxHeadEnd;
        }


        // add body tag
        if (idxBodyStart < 0)
        {
            buf.append("<body>");
        }
        else
        {
            buf.append(m_htmlMarkup.substring(cur, idxBodyStart));
            cur = idxBodyStart;
        }

        // For the markup hello, which has none of the tags, the output is
        // <html><head></head><body>hello</body></html>.
        if (idxBodyEnd < 0)
        {
                // need to put body end before html tag end if it exists

                String body = "";
                if (idxHtmlEnd < 0)
                {
                    body = m_htmlMarkup.substring(cur);
                    // cur is set past the end so the html branch below copies nothing more.
                    cur = m_htmlMarkup.length() + 1;
                }
                else
                {
                    int next = idxHtmlEnd - "</html>".length();
                    body = m_htmlMarkup.substring(cur, next);

                    cur = next;
                }

                buf.append(body);
                buf.append("</body>");
        }
        else
        {
                buf.append(m_htmlMarkup.substring(cur,idxBodyEnd));
                cur = idxBodyEnd;
        }


        // add html end tag
        if (idxHtmlEnd < 0)
        {
            buf.append("</html>");
        }
        else
        {
            // if there is more content at the end then add it
            if (cur < m_htmlMarkup.length())
            {
                buf.append(m_htmlMarkup.substring(cur));
            }

        }


        // Calling init again resets the caches, because every stored offset refers to the old
        // markup.
        this.init(buf);
        return buf;
    }
}
