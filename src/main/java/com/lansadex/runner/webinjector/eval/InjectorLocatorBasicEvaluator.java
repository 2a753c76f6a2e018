/*
 * Evaluates IInjectorLocatorBasic locators. Every occurrence of the target markup is found (with or
 * without case). With TAG scope the match is widened to the whole tag around it, from its '<' to
 * its '>'; a match outside a tag is skipped. The injector's action then shapes the span: before is
 * a zero-width location at the start, after a zero-width location at the end, replace the span
 * itself. Searching goes on after the end of each (widened) match, so one tag yields one location.
 */
package com.lansadex.runner.webinjector.eval;

import com.lansadex.runner.webinjector.IInjector;
import com.lansadex.runner.webinjector.IInjectorLocatorBasic;
import com.lansadex.runner.webinjector.InjectorAction;
import com.lansadex.runner.webinjector.InjectorLocatorBasicScope;
import com.lansadex.runner.webinjector.impl.IInjectLocation;
import com.lansadex.runner.webinjector.impl.InjectLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InjectorLocatorBasicEvaluator implements IInjectorLocatorService
{
	public List<IInjectLocation> calculateLocationMatches(String responseMarkup, IInjector injector)
	{
		List<IInjectLocation> result = new ArrayList<IInjectLocation>();
		IInjectorLocatorBasic locator = (IInjectorLocatorBasic) injector.getInjectorLocator();
		String target = locator.getTargetMarkup();
		InjectorAction action = injector.getInjectorAction();

		if (null == responseMarkup || null == target || target.isEmpty() || null == action)
			return result;

		int flags = locator.getIsCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		Matcher m = Pattern.compile(Pattern.quote(target), flags).matcher(responseMarkup);
		int from = 0;

		while (from <= responseMarkup.length() && m.find(from))
		{
			int start = m.start();
			int end = m.end();
			from = end;

			if (InjectorLocatorBasicScope.TAG == locator.getScope())
			{
				int open = responseMarkup.lastIndexOf(InjectorEvalService.TAG_START_CHAR, start);
				int close = end > 0 && responseMarkup.charAt(end - 1) == InjectorEvalService.TAG_END_CHAR
						? end - 1 : responseMarkup.indexOf(InjectorEvalService.TAG_END_CHAR, end);

				// Not inside a tag: no '<' before it, or a '>' closes a tag between that '<' and the match.
				if (open < 0 || close < 0 || responseMarkup.lastIndexOf(InjectorEvalService.TAG_END_CHAR, start - 1) > open)
					continue;

				start = open;
				end = close + 1;
				from = end;
			}

			if (InjectorAction.INSERT_AFTER == action)
				start = end;
			else if (InjectorAction.REPLACE != action)
				end = start; // INSERT_BEFORE, and INSERT_SPECIFIC: right at the located point

			result.add(new InjectLocation(start, end, injector));
		}

		return result;
	}
}
