/*
 * The HTML and JavaScript parser. It walks the markup once and splits it into plain text
 * fragments and URL fragments (from ProcessURL) that URLRewriter later turns into external URLs.
 * In HTML, tags and attributes are classified by MarkupTagIdentifier and the MarkupTag table: URL
 * attributes, base href (which moves the base of later URLs), meta refresh content, srcset lists,
 * style blocks and attributes (through CSSTurboParser), inline scripts and event handlers (JS mode),
 * and pt: tags, which are cut out as PT_XML fragments for the tag engine. Marker fragments follow
 * the html and head start tags and precede the head end tag. In JavaScript, absolute and
 * root-relative string literals are static URLs; with DHTML rewriting on, the values assigned to
 * location, .src, .href and .action are wrapped in the start function and a FIX_FN marker ends the
 * list.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.impl.transformers.MarkupUrlFragment;
import com.lansadex.runner.impl.transformers.PT_MARKUP_FRAGMENT_TYPES;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.transformers.TransformerTypes;
import com.lansadex.server.impl.portlet.transformers.MarkupTagIdentifier.ATTRIBUTE;
import com.lansadex.server.impl.portlet.transformers.MarkupTagIdentifier.TAG;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;
import oracle.webcenter.pageletproducer.core.httputil.URIParser;

public class TurboParser extends PTRunnerObject implements ITransformer
{
	private static final Pattern REFRESH_CONTENT = Pattern.compile("^\\s*\\d*\\s*;?\\s*url\\s*=\\s*['\"]?", Pattern.CASE_INSENSITIVE);
	private static final Pattern DYNAMIC_TARGET = Pattern.compile("(?:(?:window|document|top|self|parent)\\.)?location|.*\\.(?:src|href|action)");
	private static final String c_sEndFunction = ")";

	private static volatile TurboParser m_parser = null;

	private TurboParser(IRunnerApplication application)
	{
		super(application, TransformerMap.LOG_COMPONENT_NAME);
	}

	public static TurboParser GetInstance(IRunnerApplication application)
	{
		if (null == m_parser) {
			synchronized (TurboParser.class)
			{
				if (null == m_parser) {
					m_parser = new TurboParser(application);
				}
			}
		}
		return m_parser;
	}

	@Override
	public TransformerTypes GetType()
	{
		return TransformerTypes.HTML;
	}

	@Override
	public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, IUrl requestUrl)
	{
		return Transform(sMarkup, sSourceURL, sUniqueID, sStartFunction, false, false, NOT_A_PAGELET, true, false, false, requestUrl);
	}

	@Override
	public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, boolean bPageletMode, int iPageletID, boolean bAJAXLinkRewriteMode, boolean bDHTMLMode, boolean bAsyncProcessing, IUrl requestUrl)
	{
		return Transform(sMarkup, sSourceURL, sUniqueID, sStartFunction, false, bPageletMode, iPageletID, bAJAXLinkRewriteMode, bDHTMLMode, bAsyncProcessing, requestUrl);
	}

	public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, boolean bJSFile, boolean bPageletMode, int iPageletID, boolean bAJAXLinkRewriteMode, boolean bDHTMLMode, boolean bAsyncProcessing, IUrl requestUrl)
	{
		Scan scan = new Scan(sMarkup, sSourceURL, sStartFunction, bPageletMode, bDHTMLMode, requestUrl);
		if (bJSFile) scan.Script(0, sMarkup.length());
		else scan.Html();
		return scan.Finish();
	}

	/**
	 * Resolves a URL found in markup against the base directory. Blank, fragment-only,
	 * javascript:, mailto: and data: URLs, and those that cannot be resolved, give null, and the
	 * caller then keeps the original text.
	 */
	public MarkupFragment ProcessURL(String sURL, String sBaseURLPath, IUrl requestUrl)
	{
		if (null == sURL) return null;
		String sTrimmed = sURL.trim();
		String sLower = sTrimmed.toLowerCase();
		if (sTrimmed.length() == 0 || sTrimmed.startsWith("#") || sLower.startsWith("javascript:") || sLower.startsWith("mailto:") || sLower.startsWith("data:"))
			return null;
		URIParser base = new URIParser(sBaseURLPath);
		base.parse();
		StringBuilder sbResult = new StringBuilder();
		if (!URIComparator.CombineURIs(base, sTrimmed, sbResult, false)) return null;
		return new MarkupUrlFragment(sbResult.toString(), sURL, false);
	}

	/** The state of one Transform call: the chunks so far and the start of the text not yet emitted. */
	private class Scan
	{
		final String m;
		final int n;
		final String m_sStartFunction;
		final boolean m_bRefresh, m_bDHTML;
		final IUrl m_requestUrl;
		final XPArrayList m_chunks = new XPArrayList();
		final MarkupTagIdentifier m_tags;
		String m_sBase;
		int m_iEmitted = 0;
		boolean m_bNeedFixFn = false;

		Scan(String sMarkup, String sSourceURL, String sStartFunction, boolean bRefresh, boolean bDHTML, IUrl requestUrl)
		{
			m = sMarkup;
			n = sMarkup.length();
			m_sBase = URIComparator.GetPathFromURL(sSourceURL, true);
			m_sStartFunction = sStartFunction;
			m_bRefresh = bRefresh;
			m_bDHTML = bDHTML;
			m_requestUrl = requestUrl;
			m_tags = new MarkupTagIdentifier(m_application, sMarkup);
		}

		XPArrayList Finish()
		{
			Text(n);
			if (m_bNeedFixFn) m_chunks.Add(new MarkupFragment(PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_FIX_FN));
			return m_chunks;
		}

		/** Emits the pending text up to iEnd. */
		void Text(int iEnd)
		{
			if (iEnd <= m_iEmitted) return;
			m_chunks.Add(new MarkupFragment(m, m_iEmitted, iEnd));
			m_iEmitted = iEnd;
		}

		void Add(MarkupFragment frag, int iStart, int iEnd)
		{
			Text(iStart);
			m_chunks.Add(frag);
			m_iEmitted = iEnd;
		}

		/** Replaces the URL in [s,e) (surrounding spaces kept) by a URL fragment; returns the resolved URL or null. */
		String Url(int s, int e, boolean bRefresh)
		{
			while (s < e && Character.isWhitespace(m.charAt(s))) s++;
			while (e > s && Character.isWhitespace(m.charAt(e - 1))) e--;
			MarkupFragment frag = ProcessURL(m.substring(s, e), m_sBase, m_requestUrl);
			if (null == frag) return null;
			String sAbs = ((MarkupUrlFragment) frag).getCanonicalUrl();
			Add(bRefresh ? new MarkupUrlFragment(sAbs, m.substring(s, e), true) : frag, s, e);
			return sAbs;
		}

		void Html()
		{
			int i = 0;
			while (i < n)
			{
				if (m.charAt(i) != '<' || i + 1 >= n) { i++; continue; }
				char next = m.charAt(i + 1);
				if (m.startsWith("<!--", i)) { int e = m.indexOf("-->", i + 4); i = e < 0 ? n : e + 3; continue; }
				if (next == '!' || next == '?') { int e = m.indexOf('>', i); i = e < 0 ? n : e + 1; continue; }
				boolean bClose = next == '/';
				int iName = bClose ? i + 2 : i + 1;
				if (iName >= n || !Character.isLetter(m.charAt(iName))) { i++; continue; }
				i = Tag(i, bClose);
			}
		}

		/** Reads the tag starting at iLT and returns the position after it (or after a script/style body). */
		int Tag(int iLT, boolean bClose)
		{
			if (bClose) m_tags.InCloseTagName(iLT + 1);
			else m_tags.InTagName(iLT + 1);
			int p = bClose ? iLT + 2 : iLT + 1;
			while (p < n && !Character.isWhitespace(m.charAt(p)) && m.charAt(p) != '>' && m.charAt(p) != '/' && m.charAt(p) != '<') p++;
			m_tags.Close(p);
			int iTagType = m_tags.GetTagType();
			boolean bPT = TAG.PT_XML == iTagType;
			boolean bSingle = false;
			while (p < n)
			{
				char c = m.charAt(p);
				if (c == '>') { p++; break; }
				if (c == '<') break; // malformed: a new tag starts before this one ends
				if (c == '/' && p + 1 < n && m.charAt(p + 1) == '>') { m_tags.CloseSingleton(p); bSingle = true; p += 2; break; }
				if (Character.isWhitespace(c) || c == '/' || c == '"' || c == '\'' || c == '=') { p++; continue; }
				m_tags.InAttributeName(p);
				while (p < n && !Character.isWhitespace(m.charAt(p)) && "=>/<".indexOf(m.charAt(p)) < 0) p++;
				m_tags.Close(p);
				int q = SkipSpace(p);
				if (q >= n || m.charAt(q) != '=') { p = q; continue; }
				q = SkipSpace(q + 1);
				int vs, ve;
				if (q < n && (m.charAt(q) == '"' || m.charAt(q) == '\''))
				{
					vs = q + 1;
					ve = m.indexOf(m.charAt(q), vs);
					if (ve < 0) ve = n;
					p = Math.min(ve + 1, n);
				}
				else
				{
					vs = ve = q;
					while (ve < n && !Character.isWhitespace(m.charAt(ve)) && m.charAt(ve) != '>') ve++;
					p = ve;
				}
				int iAttrType = m_tags.BeginValue(vs);
				m_tags.EndValue(ve);
				if (!bPT && !bClose) Value(iAttrType, vs, ve, iTagType);
			}
			if (bPT)
			{
				Add(new MarkupFragment(m_tags.GetPTXML()), iLT, p);
				return p;
			}
			if (bClose)
			{
				if (TAG.HEAD == iTagType) Add(new MarkupFragment(PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_END_HEAD), iLT, iLT);
				return p;
			}
			if (TAG.HTML == iTagType) Add(new MarkupFragment(PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_BEGIN_HTML), p, p);
			else if (TAG.HEAD == iTagType) Add(new MarkupFragment(PT_MARKUP_FRAGMENT_TYPES.PT_MARKUP_FRAGMENT_TYPE_BEGIN_HEAD), p, p);
			else if (!bSingle && (TAG.SCRIPT == iTagType || TAG.STYLE == iTagType))
			{
				int e = IndexOfIgnoreCase(TAG.SCRIPT == iTagType ? "</script" : "</style", p);
				if (TAG.SCRIPT == iTagType) Script(p, e);
				else Css(p, e);
				return e;
			}
			return p;
		}

		void Value(int iAttrType, int vs, int ve, int iTagType)
		{
			switch (iAttrType)
			{
				case ATTRIBUTE.URL:
				case ATTRIBUTE.RESOURCE_URL:
					Url(vs, ve, m_bRefresh && (TAG.ANCHOR == iTagType || TAG.FORM == iTagType));
					break;
				case ATTRIBUTE.BASE_URL:
					String sAbs = Url(vs, ve, false);
					if (null != sAbs) m_sBase = URIComparator.GetPathFromURL(sAbs, true);
					break;
				case ATTRIBUTE.META_CONTENT:
				case ATTRIBUTE.REFRESH_URL:
					Matcher matcher = REFRESH_CONTENT.matcher(m.substring(vs, ve));
					if (matcher.find())
					{
						int e = ve;
						while (e > vs + matcher.end() && "'\" ".indexOf(m.charAt(e - 1)) >= 0) e--;
						Url(vs + matcher.end(), e, false);
					}
					break;
				case ATTRIBUTE.URL_LIST_COMMA:
				case ATTRIBUTE.URL_LIST_SPACE:
					int s = vs;
					while (s < ve)
					{
						while (s < ve && Character.isWhitespace(m.charAt(s))) s++;
						int e = s;
						while (e < ve && m.charAt(e) != ',' && !Character.isWhitespace(m.charAt(e))) e++;
						if (e > s) Url(s, e, false);
						if (ATTRIBUTE.URL_LIST_COMMA == iAttrType) while (e < ve && m.charAt(e) != ',') e++;
						s = e + 1;
					}
					break;
				case ATTRIBUTE.STYLE:
					Css(vs, ve);
					break;
				case ATTRIBUTE.EVENT:
				case ATTRIBUTE.ONSUBMIT:
					Script(vs, ve);
					break;
			}
		}

		void Css(int s, int e)
		{
			if (e <= s) return;
			Text(s);
			XPArrayList css = CSSTurboParser.GetInstance(m_application).Transform(m.substring(s, e), m_sBase, null, m_sStartFunction, m_requestUrl);
			m_chunks.AddRange(css);
			m_iEmitted = e;
		}

		/** JavaScript in [s,e): comments and regular expressions are skipped, strings are checked for static URLs. */
		void Script(int s, int e)
		{
			int p = s;
			char prev = '(';
			while (p < e)
			{
				char c = m.charAt(p);
				if (c == '/' && p + 1 < e && m.charAt(p + 1) == '/') { p = EndOf("\n", p, e); continue; }
				if (c == '/' && p + 1 < e && m.charAt(p + 1) == '*') { p = Math.min(EndOf("*/", p + 2, e) + 1, e); continue; }
				if (c == '/' && "(,=:[!&|?{};+-*%~^<>".indexOf(prev) >= 0) { p = SkipRegex(p, e); prev = 'x'; continue; }
				if (c == '"' || c == '\'' || c == '`')
				{
					int q = p + 1;
					while (q < e && m.charAt(q) != c && (c == '`' || m.charAt(q) != '\n')) q += m.charAt(q) == '\\' ? 2 : 1;
					q = Math.min(q, e);
					if (IsStaticUrl(m.substring(p + 1, q))) Url(p + 1, q, false);
					p = q + 1;
					prev = 'x';
					continue;
				}
				if (c == '=' && m_bDHTML && IsAssignment(p, s, e))
				{
					String sTarget = JSUtils.findLastJSExpr(m.substring(Math.max(s, p - 200), p)).trim();
					if (DYNAMIC_TARGET.matcher(sTarget).matches())
					{
						int rs = SkipSpace(p + 1);
						int re = EndOfExpression(rs, e);
						if (re > rs)
						{
							Add(new MarkupFragment(m_sStartFunction), rs, rs);
							Add(new MarkupFragment(c_sEndFunction), re, re);
							m_bNeedFixFn = true;
							p = re;
							prev = ')';
							continue;
						}
					}
				}
				if (!Character.isWhitespace(c)) prev = JSUtils.isJSIdentifier(c) ? 'x' : c;
				p++;
			}
		}

		boolean IsStaticUrl(String s)
		{
			if (s.length() < 2) return false;
			for (int i = 0; i < s.length(); i++)
				if (Character.isWhitespace(s.charAt(i)) || "<>\\'\"+".indexOf(s.charAt(i)) >= 0) return false;
			String sLower = s.toLowerCase();
			return sLower.startsWith("http://") || sLower.startsWith("https://") || (s.charAt(0) == '/' && s.charAt(1) != '/' && s.charAt(1) != '*');
		}

		boolean IsAssignment(int p, int s, int e)
		{
			char before = p > s ? m.charAt(p - 1) : ' ';
			char after = p + 1 < e ? m.charAt(p + 1) : ' ';
			return "=!<>+-*/%&|^".indexOf(before) < 0 && after != '=' && after != '>';
		}

		/** End of a right-hand side: the first ; , newline or unmatched closing bracket at depth 0. */
		int EndOfExpression(int p, int e)
		{
			int depth = 0;
			while (p < e)
			{
				char c = m.charAt(p);
				if (c == '"' || c == '\'')
				{
					p++;
					while (p < e && m.charAt(p) != c && m.charAt(p) != '\n') p += m.charAt(p) == '\\' ? 2 : 1;
				}
				else if (c == '(' || c == '[' || c == '{') depth++;
				else if (c == ')' || c == ']' || c == '}') { if (depth == 0) break; depth--; }
				else if (depth == 0 && (c == ';' || c == ',' || c == '\n' || c == '\r')) break;
				p++;
			}
			p = Math.min(p, e);
			while (p > 0 && Character.isWhitespace(m.charAt(p - 1))) p--;
			return p;
		}

		int SkipRegex(int p, int e)
		{
			boolean bClass = false;
			for (p++; p < e && m.charAt(p) != '\n'; p++)
			{
				char c = m.charAt(p);
				if (c == '\\') p++;
				else if (c == '[') bClass = true;
				else if (c == ']') bClass = false;
				else if (c == '/' && !bClass) return p + 1;
			}
			return p;
		}

		int EndOf(String s, int p, int e)
		{
			int i = m.indexOf(s, p);
			return i < 0 || i >= e ? e : i + 1;
		}

		int SkipSpace(int p)
		{
			while (p < n && Character.isWhitespace(m.charAt(p))) p++;
			return p;
		}

		int IndexOfIgnoreCase(String s, int p)
		{
			for (; p + s.length() <= n; p++)
				if (m.regionMatches(true, p, s, 0, s.length())) return p;
			return n;
		}
	}
}
