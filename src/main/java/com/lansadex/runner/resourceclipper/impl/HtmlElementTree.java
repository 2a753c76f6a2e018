/*
 * A lenient element tree of an HTML page for the clip regions: each element keeps its lower-case
 * name, its attributes (names lower-cased) and the span of its outer markup. Comments, doctypes
 * and processing instructions are skipped; script, style, textarea and title bodies are raw text;
 * void elements and "/>" tags have no contents. A closing tag closes the nearest open element of
 * its name (elements left open inside it end where it ends); a closing tag with no open element is
 * ignored, and elements still open at the end run to the end of the page.
 */
package com.lansadex.runner.resourceclipper.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HtmlElementTree
{
	private static final Set<String> VOID = new HashSet<String>(Arrays.asList("area", "base", "br", "col", "embed",
			"hr", "img", "input", "link", "meta", "param", "source", "track", "wbr"));
	private static final Set<String> RAW = new HashSet<String>(Arrays.asList("script", "style", "textarea", "title"));
	private static final Pattern ATTR = Pattern.compile("([^\\s=/>\"']+)(?:\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+))?");

	static class Element
	{
		String name;
		Map<String, String> attributes = new HashMap<String, String>();
		int start;
		int end;
		List<Element> children = new ArrayList<Element>();
	}

	/** Parses the page; the answer is a nameless root whose children are the top-level elements. */
	static Element parse(String html)
	{
		Element root = new Element();
		root.name = "";
		root.end = html.length();
		LinkedList<Element> open = new LinkedList<Element>();
		open.push(root);
		int i = html.indexOf('<');

		while (i >= 0 && i < html.length() - 1)
		{
			int next;
			if (html.startsWith("<!--", i))
				next = skipPast(html, "-->", i + 4);
			else if (html.charAt(i + 1) == '!' || html.charAt(i + 1) == '?')
				next = skipPast(html, ">", i);
			else if (html.charAt(i + 1) == '/')
			{
				next = skipPast(html, ">", i);
				String name = readName(html, i + 2);
				if (!name.isEmpty() && containsName(open, name))
				{
					Element e;
					do
					{
						e = open.pop();
						e.end = e.name.equals(name) ? next : i;
					}
					while (!e.name.equals(name));
				}
			}
			else if (Character.isLetter(html.charAt(i + 1)))
			{
				next = tagEnd(html, i);
				Element e = new Element();
				e.name = readName(html, i + 1);
				e.start = i;
				e.end = next;
				Matcher m = ATTR.matcher(html.substring(i + 1 + e.name.length(), Math.max(i + 1 + e.name.length(), next - 1)));
				while (m.find())
				{
					String v = m.group(2);
					if (v != null && (v.startsWith("\"") || v.startsWith("'")))
						v = v.substring(1, v.length() - 1);
					e.attributes.put(m.group(1).toLowerCase(), v == null ? "" : v);
				}
				open.peek().children.add(e);
				boolean selfClosed = next >= 2 && html.charAt(next - 2) == '/';
				if (RAW.contains(e.name))
				{
					int close = indexOfIgnoreCase(html, "</" + e.name, next);
					e.end = close < 0 ? html.length() : skipPast(html, ">", close);
					next = e.end;
				}
				else if (!VOID.contains(e.name) && !selfClosed)
				{
					e.end = html.length();
					open.push(e);
				}
			}
			else
				next = i + 1;

			i = html.indexOf('<', next);
		}
		return root;
	}

	private static boolean containsName(List<Element> open, String name)
	{
		for (Element e : open)
			if (e.name.equals(name))
				return true;
		return false;
	}

	private static String readName(String html, int from)
	{
		int j = from;
		while (j < html.length() && !Character.isWhitespace(html.charAt(j)) && "/>".indexOf(html.charAt(j)) < 0)
			j++;
		return html.substring(from, j).toLowerCase();
	}

	/** Index just past the '>' that ends the tag at 'from', skipping quoted attribute values. */
	private static int tagEnd(String html, int from)
	{
		char quote = 0;
		for (int j = from + 1; j < html.length(); j++)
		{
			char c = html.charAt(j);
			if (quote != 0)
			{
				if (c == quote)
					quote = 0;
			}
			else if (c == '"' || c == '\'')
				quote = c;
			else if (c == '>')
				return j + 1;
		}
		return html.length();
	}

	private static int skipPast(String html, String token, int from)
	{
		int j = html.indexOf(token, from);
		return j < 0 ? html.length() : j + token.length();
	}

	private static int indexOfIgnoreCase(String html, String token, int from)
	{
		for (int j = from; j <= html.length() - token.length(); j++)
			if (html.regionMatches(true, j, token, 0, token.length()))
				return j;
		return -1;
	}
}
