/*
 * Splits a markup string into its script elements and the markup left once they are removed.
 * Whichever public getter is called first runs one extraction pass that fills both the script list
 * and the remaining markup, and later calls return those cached results. Each element becomes an
 * ExternalScript when it has a src attribute, otherwise an InlineScript holding the element's
 * body.
 */
package com.lansadex.runner.impl.transformers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptExtracter {

	/**
	 * The lazy .*? parts stop each match at the first closing tag, so two script elements match
	 * separately rather than as one span.
	 */
	public final static String SCRIPT_PATTERN = "<script.*?>(.*?)</script>";

	public final static String SOURCE_PATTERN = "\\ssrc\\s*=\\s*['\"](.*?)['\"]";

	private static Pattern scriptPattern = Pattern.compile(SCRIPT_PATTERN, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	private static Pattern srcPattern = Pattern.compile(SOURCE_PATTERN, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	private String markup;

	private boolean extracted = false;

	private List<JavaScript> scripts;

	private String remainingMarkup;

	public ScriptExtracter(String markup) {
		this.markup = markup;
	}

	public List<JavaScript> getScripts() {
		if (!extracted) {
			extractScripts();
		}
		return scripts;
	}

	public String getNonScriptMarkup() {
		if (!extracted) {
			extractScripts();
		}
		return remainingMarkup;
	}

	private List<JavaScript> extractScripts() {
		this.scripts = new ArrayList<JavaScript>();
		Matcher scriptMatcher = scriptPattern.matcher(markup);
		StringBuilder markupBuilder = new StringBuilder();
		int markupIdx = 0;
		while (scriptMatcher.find()) {
			String script = scriptMatcher.group();
			scripts.add(createScript(script));
			// Keeps the text between the previous match end and this match start; for
			// "a<script>x</script>b" this keeps "a", and the tail append after the loop adds "b",
			// giving "ab".
			markupBuilder.append(markup.substring(markupIdx, scriptMatcher.start()));
			markupIdx = scriptMatcher.end();
		}
		markupBuilder.append(markup.substring(markupIdx));
		remainingMarkup = markupBuilder.toString();
		extracted = true;
		return scripts;
	}

	private JavaScript createScript(String markup) {
		Matcher srcMatcher = srcPattern.matcher(markup);
		JavaScript script;
		// A src attribute wins even if the element also has a body; since the whole element is
		// searched and whitespace is required before src, a " src=" inside the body text also
		// counts.
		if (srcMatcher.find()) {
			String src = srcMatcher.group(1);
			script = new ExternalScript(src);
		}
		else {
			// Running the script pattern again on this single element recovers its body as group
			// 1; with no match the code stays empty.
			Matcher codeMatcher = scriptPattern.matcher(markup);
			String code = "";
			if (codeMatcher.find()) {
				code = codeMatcher.group(1);
			}
			script = new InlineScript(code);
		}
		return script;
	}
}
