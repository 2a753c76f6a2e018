/*
 * Splits portlet markup into a sequence of MarkupFragment pieces by applying a configured list of
 * regular expressions, each tied to a fragment kind, and rewrites the text each expression
 * captures. GetInstance builds FragmentPattern objects from type and regex string pairs, then
 * returns a cached parser holding the same patterns or creates and caches a new one. Transform
 * keeps two parallel lists: the fragments, and a flag per fragment saying whether it is already
 * final. Each pattern in turn scans only unflagged fragments and splits each one into the text
 * before a match, the rewritten group, and the trailing text. Static URLs are rewritten by
 * TurboParser, embedded markup by the HTML or JS transformer from the transformer service, and
 * dynamic URLs are wrapped in the start function.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.logging.IAppLogger;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.transformers.TransformerTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

public class RegExParser
implements ITransformer {
    public static final String STATIC_URL_ELEMENT = "static-url";
    public static final String JS_URL_ELELEMT = "js-url";
    public static final String HTML_FRAGMENT_ELEMENT = "html-fragment";
    public static final String JS_FRAGMENT_ELEMENT = "js-fragment";
    public static final String NO_TRANSFORM_ELEMENT = "no-transform";
    /**
     * Process-wide cache shared by every caller of GetInstance, so identical pattern
     * configurations reuse one parser instance.
     */
    private static Set<RegExParser> sm_parserSet = new HashSet<>();
    /**
     * Patterns in the order Transform applies them; text flagged as final by an earlier pattern is
     * never rescanned by a later one.
     */
    private List<FragmentPattern> m_fragmentPatternList;
    private IAppLogger m_logger;

    /**
     * Each params entry is a two-element array of type and regex, where type is one of the element
     * name constants matched ignoring case; an unknown type throws
     * RegExParserInitializationException from the FragmentPattern constructor. Null params yields
     * null. A cached parser is reused when it has the same number of patterns and each of its
     * patterns equals the new pattern at the same position by kind and regex text.
     */
    public static synchronized RegExParser GetInstance(IRunnerApplication app, List<String[]> params) throws RegExParserInitializationException {
        if (params == null) {
            return null;
        }
        List<FragmentPattern> paramPatternList = new Vector<>();
        for (String[] param : params) {
            paramPatternList.add(new FragmentPattern(param[0], param[1]));
        }
        for (RegExParser parser : sm_parserSet) {
            if (!paramPatternList.equals(parser.m_fragmentPatternList)) continue;
            return parser;
        }
        RegExParser newParser = new RegExParser(app, paramPatternList);
        sm_parserSet.add(newParser);
        return newParser;
    }

    /**
     * Private, so instances come only from GetInstance, which registers each new one in the cache.
     */
    private RegExParser(IRunnerApplication application, List<FragmentPattern> fragmentPatterns) {
        this.m_logger = application.getLogger(TransformerMap.LOG_COMPONENT_NAME, this.getClass());
        this.m_fragmentPatternList = fragmentPatterns;
    }

    public TransformerTypes GetType() {
        return TransformerTypes.CUSTOM;
    }

    public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, IUrl requestUrl) {
        return null;
    }

    /**
     * Returns the pieces in document order, covering the whole input: unmatched text stays as
     * plain pieces and each captured group is replaced by its rewritten form.
     */
    public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction, boolean pageletRefreshMode, int iPageletId, boolean bRewriteAjax, boolean bRewriteDHTML, boolean bRewriteAsync, IUrl requestUrl) {
        int fragmentIdx;
        ArrayList<MarkupFragment> fragments = new ArrayList<MarkupFragment>();
        // Parallel to fragments: true marks a piece as final so later patterns skip it, which
        // means both lists must always be edited together at the same indices.
        ArrayList<Boolean> isFragmentTransformed = new ArrayList<Boolean>();
        fragments.add(new MarkupFragment(sMarkup));
        isFragmentTransformed.add(false);
        // Directory part of the source URL with a trailing slash, used as the base for resolving
        // relative static URLs.
        String sBaseURLPath = URIComparator.GetPathFromURL(sSourceURL, true);
        // Search offset within the current fragment; it is reset to 0 after each fragment so the
        // next fragment is scanned from its beginning.
        int start = 0;
        for (FragmentPattern fragmentPattern : this.m_fragmentPatternList) {
            fragmentIdx = 0;
            while (fragmentIdx < fragments.size()) {
                String curStrFragment;
                if (isFragmentTransformed.get(fragmentIdx).booleanValue()) {
                    ++fragmentIdx;
                    continue;
                }
                curStrFragment = fragments.get(fragmentIdx).GetStringFragment();
                Matcher matcher = fragmentPattern.pattern.matcher(curStrFragment);
                // groupCount depends only on the pattern, so a pattern without exactly one group
                // is logged and the break abandons it for all remaining fragments, leaving them
                // unchanged.
                if (matcher.groupCount() != 1) {
                    this.m_logger.Error("Invalid fragment location " + fragmentPattern.pattern + ". Fragment must contain exactly one grouping expression.");
                    break;
                }
                ArrayList<MarkupFragment> replacementFragments = new ArrayList<MarkupFragment>();
                ArrayList<Boolean> isReplacementTransformed = new ArrayList<Boolean>();
                String foundMatch;
                // each match advances the search position past the matched group
                for (; matcher.find(start); start += foundMatch.length()) {
                    foundMatch = matcher.group(1);
                    // An empty group would never move start forward and the search would repeat
                    // forever; the break ends scanning of this fragment while keeping the pieces
                    // already collected.
                    if (foundMatch.length() == 0) {
                        this.m_logger.Warn("Fragment expression resulted in empty match: " + fragmentPattern.pattern);
                        break;
                    }
                    int prevStart = start;
                    start = matcher.start(1);
                    // Plain text from the previous search position up to the group's start, which
                    // includes any part of the match that lies before the group.
                    replacementFragments.add(new MarkupFragment(curStrFragment, prevStart, start));
                    isReplacementTransformed.add(false);
                    if (fragmentPattern.fragmentType == FragmentType.STATIC_URL) {
                        this.m_logger.Info("Found static URL fragment: " + foundMatch);
                        String urlMatch = foundMatch.trim();
                        if (urlMatch.length() == 0) {
                            replacementFragments.add(new MarkupFragment(foundMatch));
                            isReplacementTransformed.add(false);
                            continue;
                        }
                        boolean extractQuotes = false;
                        char firstChar = urlMatch.charAt(0);
                        char lastChar = urlMatch.charAt(urlMatch.length() - 1);
                        // Matching surrounding quotes are emitted as separate plain pieces so only
                        // the bare URL is rewritten; for example the group 'img/a.gif' becomes
                        // three pieces: a quote, the rewritten img/a.gif, and a quote.
                        if (urlMatch.length() > 1 && (firstChar == '\'' || firstChar == '\"') && firstChar == lastChar) {
                            extractQuotes = true;
                            replacementFragments.add(new MarkupFragment(String.valueOf(firstChar)));
                            isReplacementTransformed.add(false);
                            urlMatch = urlMatch.substring(1, urlMatch.length() - 1);
                            this.m_logger.Info("Correcting static URL expression to exclude quotes: " + urlMatch);
                        }
                        // TurboParser resolves the URL against sBaseURLPath. A null result keeps
                        // the original text as an unflagged piece, so later patterns may still
                        // match it.
                        MarkupFragment urlFragment = TurboParser.GetInstance(ApplicationService.getInstance()).ProcessURL(urlMatch, sBaseURLPath, requestUrl);
                        if (urlFragment == null) {
                            this.m_logger.Warn("Couldn't rewrite static URL: " + urlMatch);
                            urlFragment = new MarkupFragment(urlMatch);
                            isReplacementTransformed.add(false);
                        } else {
                            isReplacementTransformed.add(true);
                        }
                        replacementFragments.add(urlFragment);
                        if (!extractQuotes) continue;
                        replacementFragments.add(new MarkupFragment(String.valueOf(lastChar)));
                        isReplacementTransformed.add(false);
                        continue;
                    }
                    if (fragmentPattern.fragmentType == FragmentType.JAVASCRIPT_URL) {
                        this.m_logger.Info("Found dynamic URL fragment: " + foundMatch);
                        // The group is wrapped as sStartFunction, then the group text, then a
                        // closing parenthesis, and flagged so no later pattern rescans it.
                        MarkupFragment urlFragment = new MarkupFragment(sStartFunction + foundMatch + ")");
                        replacementFragments.add(urlFragment);
                        isReplacementTransformed.add(true);
                        continue;
                    }
                    if (fragmentPattern.fragmentType == FragmentType.HTML || fragmentPattern.fragmentType == FragmentType.JAVASCRIPT) {
                        TransformerTypes transformerType = fragmentPattern.fragmentType == FragmentType.HTML ? TransformerTypes.HTML : TransformerTypes.JS;
                        this.m_logger.Info("Rewriting " + transformerType.name() + " fragment");
                        ITransformer htmlTransformer = ApplicationService.getInstance().getTransformerService().GetTransformer(transformerType);
                        // The whole group goes to the HTML or JS transformer with the same request
                        // settings; every returned chunk is spliced in and flagged as final.
                        XPArrayList fragmentChunks = htmlTransformer.Transform(foundMatch, sSourceURL, sUniqueID, sStartFunction, pageletRefreshMode, iPageletId, bRewriteAjax, bRewriteDHTML, bRewriteAsync, requestUrl);
                        replacementFragments.addAll(fragmentChunks.GetUnderlyingObject());
                        for (int i = 0; i < fragmentChunks.GetSize(); ++i) {
                            isReplacementTransformed.add(true);
                        }
                        continue;
                    }
                    // Only the no-transform kind remains: its text is kept verbatim but flagged,
                    // which shields it from later patterns.
                    if (fragmentPattern.fragmentType != FragmentType.DO_NOT_TRANSFORM) continue;
                    this.m_logger.Info("Found no-transform fragment");
                    replacementFragments.add(new MarkupFragment(foundMatch));
                    isReplacementTransformed.add(true);
                }
                // Replace the scanned fragment with its pieces plus the tail, running from the end
                // of the last group to the end of the fragment. For src="a.gif" x with pattern
                // src=("[^"]*"), the group sits at index 4 with length 7, giving the pieces src=,
                // a quote, the rewritten a.gif, a quote, and the tail " x" from index 11.
                if (replacementFragments.size() > 0) {
                    fragments.remove(fragmentIdx);
                    fragments.addAll(fragmentIdx, replacementFragments);
                    fragments.add(fragmentIdx + replacementFragments.size(), new MarkupFragment(curStrFragment, start, curStrFragment.length()));
                    isFragmentTransformed.remove(fragmentIdx);
                    isFragmentTransformed.addAll(fragmentIdx, isReplacementTransformed);
                    isFragmentTransformed.add(fragmentIdx + replacementFragments.size(), false);
                    // Skip past the inserted pieces and the tail, since this pattern has already
                    // searched the tail.
                    fragmentIdx += replacementFragments.size() + 1;
                } else {
                    ++fragmentIdx;
                }
                start = 0;
            }
        }
        return new XPArrayList(fragments);
    }
    /**
     * Pairs a fragment kind with its compiled regex. equals compares the kind and the regex source
     * text, and GetInstance relies on this to find a cached parser.
     */
    private static class FragmentPattern {
        private FragmentType fragmentType;
        private Pattern pattern;

        public FragmentPattern(String fragmentType, String pattern) throws RegExParserInitializationException {
            if (fragmentType.equalsIgnoreCase("static-url")) {
                this.fragmentType = FragmentType.STATIC_URL;
            } else if (fragmentType.equalsIgnoreCase("js-url")) {
                this.fragmentType = FragmentType.JAVASCRIPT_URL;
            } else if (fragmentType.equalsIgnoreCase("html-fragment")) {
                this.fragmentType = FragmentType.HTML;
            } else if (fragmentType.equalsIgnoreCase("js-fragment")) {
                this.fragmentType = FragmentType.JAVASCRIPT;
            } else if (fragmentType.equalsIgnoreCase("no-transform")) {
                this.fragmentType = FragmentType.DO_NOT_TRANSFORM;
            } else {
                throw new RegExParserInitializationException("Unknown fragment type: " + fragmentType);
            }
            // With Pattern.DOTALL '.' also matches line breaks, so a group can span several lines
            // of markup.
            this.pattern = Pattern.compile(pattern, Pattern.DOTALL);
        }

        public FragmentPattern(FragmentType fragmentType, String pattern) {
            this.fragmentType = fragmentType;
            this.pattern = Pattern.compile(pattern, Pattern.DOTALL);
        }

        public boolean equals(Object otherObj) {
            if (!(otherObj instanceof FragmentPattern)) {
                return false;
            }
            FragmentPattern other = (FragmentPattern)otherObj;
            return this.fragmentType == other.fragmentType && this.pattern.toString().equals(other.pattern.toString());
        }
    }

    public static class RegExParserInitializationException
            extends Exception {
        public RegExParserInitializationException(String description) {
            super(description);
        }
    }

    /**
     * Each kind is selected by one of the element name constants and chooses one rewriting branch
     * in Transform.
     */
    private static enum FragmentType {
        STATIC_URL,
        JAVASCRIPT_URL,
        HTML,
        JAVASCRIPT,
        DO_NOT_TRANSFORM;
    }

}
