/*
 * Rewrites the URLs in WML markup by running a hand-built character state machine over it and
 * splitting it into a list of fragments. The private constructor wires the static states s0 to
 * s126, so the single instance from GetInstance must exist before Transform's scan has any
 * transitions to follow. Transform walks the markup and cuts a literal fragment when the machine
 * enters a watched attribute value: href on a and go, src on img, onpick on option, and ontimer,
 * onenterforward or onenterbackward on template and card. When the value ends, it passes the
 * trimmed text and the source URL's encoded base path to TurboParser's ProcessURL and inserts the
 * fragment that comes back. The states are shared by every caller, while per-call progress lives
 * only in Transform's locals.
 */
package com.lansadex.server.impl.portlet.transformers;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.runner.IRunnerApplication;
import com.lansadex.runner.impl.core.PTRunnerObject;
import com.lansadex.runner.impl.transformers.FSMState;
import com.lansadex.runner.impl.transformers.FSMTransition;
import com.lansadex.runner.impl.transformers.Global;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.transformers.ITransformer;
import com.lansadex.runner.transformers.TransformerTypes;

import oracle.webcenter.pageletproducer.core.httputil.IUrl;

/**
 * Reached only through GetInstance because the constructor is private; m_application, used by
 * Transform to find TurboParser, is inherited from PTRunnerObject.
 */
public class WMLTurboParser extends PTRunnerObject implements ITransformer
{
	/**
	 * Each Set call gives a state its list of character transitions plus a second state, which is
	 * used for any character not in the list. Every state inside a tag except the quoted ones also
	 * lists '>' back to s0, so a tag that ends early always drops back to plain text.
	 */
	private WMLTurboParser(IRunnerApplication iApplication)
	{
		// Registers this runner object under the transformer map's log component name.
		super(iApplication,TransformerMap.LOG_COMPONENT_NAME);
		
		// s0 is plain text outside a tag and stays there until '<' opens one.
		s0.Set(new FSMTransition[]{new FSMTransition('<',s1)},s0);
		
		// The first letter after '<' picks a candidate tag: a, g for go, t for template, c for
		// card, o for option and i for img. Leading spaces are skipped, and any other character
		// falls to s2, a tag with nothing to rewrite.
		s1.Set(new FSMTransition[]{new FSMTransition('>',s0),new FSMTransition('a',s3),
						new FSMTransition('g',s4),
						new FSMTransition('t',s6),
						new FSMTransition('c',s14),
						new FSMTransition('o',s18),
						new FSMTransition('i',s24),
						new FSMTransition('\"',s27),
						new FSMTransition('\'',s28),
						new FSMTransition(' ',s1)}, s2);
		
		// In an uninteresting tag, quoted text detours through s27 or s28, so a '>' inside quotes
		// does not end the tag early.
		s2.Set(new FSMTransition[]{new FSMTransition('>',s0),new FSMTransition('\"',s27),
						new FSMTransition('\'',s28)}, s2);
		
		
		// After 'a' only a space leads on to the href scan at s29; for example in '<abbr' the 'b'
		// falls to s2, so only the exact tag name matches.
		s3.Set(new FSMTransition[]{new FSMTransition(' ',s29),
						new FSMTransition('>',s0)}, s2);
		
		// Matches "go"; like the tag names below, each letter must match in order, or the tag
		// falls to s2.
		s4.Set(new FSMTransition[]{new FSMTransition('o',s5),
						new FSMTransition('>',s0)}, s2);
		
		s5.Set(new FSMTransition[]{new FSMTransition(' ',s29),
						new FSMTransition('>',s0)}, s2);
		
		// Matches "template" through s6 to s13; the space after it goes to s87, the attribute scan
		// it shares with card.
		s6.Set(new FSMTransition[]{new FSMTransition('e',s7),
						new FSMTransition('>',s0)}, s2);
		
		s7.Set(new FSMTransition[]{new FSMTransition('m',s8),
						new FSMTransition('>',s0)}, s2);
		
		s8.Set(new FSMTransition[]{new FSMTransition('p',s9),
				new FSMTransition('>',s0)}, s2);
		
		s9.Set(new FSMTransition[]{new FSMTransition('l',s10),
						new FSMTransition('>',s0)}, s2);
		
		s10.Set(new FSMTransition[]{new FSMTransition('a',s11),
				new FSMTransition('>',s0)}, s2);
		
		s11.Set(new FSMTransition[]{new FSMTransition('t',s12),
						new FSMTransition('>',s0)}, s2);
		
		s12.Set(new FSMTransition[]{new FSMTransition('e',s13),
						new FSMTransition('>',s0)}, s2);
		
		s13.Set(new FSMTransition[]{new FSMTransition(' ',s87),
				new FSMTransition('>',s0)}, s2);
		
		// Matches "card" through s14 to s17, then joins template at s87.
		s14.Set(new FSMTransition[]{new FSMTransition('a',s15),
						new FSMTransition('>',s0)}, s2);
		
		s15.Set(new FSMTransition[]{new FSMTransition('r',s16),
						new FSMTransition('>',s0)}, s2);
		
		s16.Set(new FSMTransition[]{new FSMTransition('d',s17),
				new FSMTransition('>',s0)}, s2);
		
		s17.Set(new FSMTransition[]{new FSMTransition(' ',s87),
						new FSMTransition('>',s0)}, s2);
		
		// Matches "option" through s18 to s23; the space after it goes to the onpick scan at s66.
		s18.Set(new FSMTransition[]{new FSMTransition('p',s19),
						new FSMTransition('>',s0)}, s2);
		
		s19.Set(new FSMTransition[]{new FSMTransition('t',s20),
				new FSMTransition('>',s0)}, s2);
		
		s20.Set(new FSMTransition[]{new FSMTransition('i',s21),
						new FSMTransition('>',s0)}, s2);
		
		s21.Set(new FSMTransition[]{new FSMTransition('o',s22),
						new FSMTransition('>',s0)}, s2);
		
		s22.Set(new FSMTransition[]{new FSMTransition('n',s23),
				new FSMTransition('>',s0)}, s2);
		
		s23.Set(new FSMTransition[]{new FSMTransition(' ',s66),
						new FSMTransition('>',s0)}, s2);
		
		// Matches "img" through s24 to s26; the space after it goes to the src scan at s48.
		s24.Set(new FSMTransition[]{new FSMTransition('m',s25),
						new FSMTransition('>',s0)}, s2);
		
		s25.Set(new FSMTransition[]{new FSMTransition('g',s26),
				new FSMTransition('>',s0)}, s2);
		
		s26.Set(new FSMTransition[]{new FSMTransition(' ',s48),
						new FSMTransition('>',s0)}, s2);
		
		// Quoted text in an uninteresting tag is consumed up to the matching quote, then scanning
		// returns to s2.
		s27.Set(new FSMTransition[]{new FSMTransition('\"',s2)}, s27);
		
		s28.Set(new FSMTransition[]{new FSMTransition('\'',s2)}, s28);
		
		// Attribute scan for a and go: 'h' starts matching "href", spaces are skipped, and any
		// other letter begins some other attribute name at s43.
		s29.Set(new FSMTransition[]{new FSMTransition(' ',s29),
		              new FSMTransition('h',s30),
		              new FSMTransition('>',s0)}, s43);
		
		// An '=' before "href" is complete, as in 'hr=', means another attribute, so its value is
		// skipped through s44.
		s30.Set(new FSMTransition[]{new FSMTransition('r',s31),
		              new FSMTransition('>',s0),
		              new FSMTransition('=',s44)}, s43);
		
		s31.Set(new FSMTransition[]{new FSMTransition('e',s32),
		              new FSMTransition('>',s0),
		              new FSMTransition('=',s44)}, s43);
		
		s32.Set(new FSMTransition[]{new FSMTransition('f',s33),
		              new FSMTransition('>',s0),
		              new FSMTransition('=',s44)}, s43);
		
		// After the full "href", spaces may come before '='; any other letter, as in "hreflang",
		// makes it another attribute at s43.
		s33.Set(new FSMTransition[]{new FSMTransition(' ',s33),
		              new FSMTransition('>',s0),
		              new FSMTransition('=',s34)}, s43);
		
		// After '=', a double quote goes to s36, a single quote to s38, and any other character
		// starts an unquoted value at s35; s35, s37 and s39 are states Transform treats as inside
		// the URL.
		s34.Set(new FSMTransition[]{new FSMTransition(' ',s34),
		              new FSMTransition('>',s0),
		              new FSMTransition('\"',s36),new FSMTransition('\'',s38)}, s35);
		
		s35.Set(new FSMTransition[]{new FSMTransition('>',s0),new FSMTransition(' ',s40)}, s35);
		
		// s36 is reached on the opening quote itself and is not in Transform's start set, so the
		// URL chunk starts at the first character inside the quotes; an empty value "" goes
		// straight from s36 to s40, starts no chunk and calls no ProcessURL.
		s36.Set(new FSMTransition[]{new FSMTransition('\"',s40)}, s37);
		s37.Set(new FSMTransition[]{new FSMTransition('\"',s40)}, s37);
		
		s38.Set(new FSMTransition[]{new FSMTransition('\'',s40)}, s39);
		s39.Set(new FSMTransition[]{new FSMTransition('\'',s40)}, s39);
		
		// After the href value the rest of the tag is skipped, with quoted text consumed through
		// s41 and s42, so no second href is looked for in the same tag.
		s40.Set(new FSMTransition[]{new FSMTransition('\'',s41),new FSMTransition('\"',s42),
		              new FSMTransition('>',s0)}, s40);
		
		s41.Set(new FSMTransition[]{new FSMTransition('\'',s40)}, s41);
		s42.Set(new FSMTransition[]{new FSMTransition('\"',s40)}, s42);
		
		// Inside another attribute's name, '=' moves to that attribute's value.
		s43.Set(new FSMTransition[]{new FSMTransition('>',s0),new FSMTransition('=',s44)}, s43);
		
		// A quoted value of another attribute is skipped through s45 or s46, which return to s29,
		// so an href later in the same tag is still found.
		s44.Set(new FSMTransition[]{new FSMTransition('\"',s45),new FSMTransition('\'',s46),
		              new FSMTransition('>',s0)}, s47);
		
		s45.Set(new FSMTransition[]{new FSMTransition('\"',s29)}, s45);
		s46.Set(new FSMTransition[]{new FSMTransition('\'',s29)}, s46);
		
		// An unquoted value of another attribute ends at a space, which returns to the href scan.
		s47.Set(new FSMTransition[]{new FSMTransition(' ',s29),new FSMTransition('>',s0)}, s47);
		
		// The img src scan mirrors href: s49 to s51 match "src", s52 follows '=', s53, s55 and s57
		// are inside the value, and s58 follows it.
		s48.Set(new FSMTransition[]{new FSMTransition(' ',s48),
		              new FSMTransition('s',s49),
		              new FSMTransition('>',s0)}, s61);
		
		s49.Set(new FSMTransition[]{new FSMTransition('r',s50),
              new FSMTransition('>',s0),
              new FSMTransition('=',s62)}, s61);
		
		s50.Set(new FSMTransition[]{new FSMTransition('c',s51),
              new FSMTransition('>',s0),
              new FSMTransition('=',s62)}, s61);
		
		s51.Set(new FSMTransition[]{new FSMTransition(' ',s51),
              new FSMTransition('>',s0),
              new FSMTransition('=',s52)}, s61);
		
		s52.Set(new FSMTransition[]{new FSMTransition(' ',s52),
              new FSMTransition('>',s0),
              new FSMTransition('\"',s54),new FSMTransition('\'',s56)}, s53);
		
		s53.Set(new FSMTransition[]{new FSMTransition('>',s0),new FSMTransition(' ',s58)}, s53);
		
		s54.Set(new FSMTransition[]{new FSMTransition('\"',s58)}, s55);
		s55.Set(new FSMTransition[]{new FSMTransition('\"',s58)}, s55);
		
		s56.Set(new FSMTransition[]{new FSMTransition('\'',s58)}, s57);
		s57.Set(new FSMTransition[]{new FSMTransition('\'',s58)}, s57);
		
		s58.Set(new FSMTransition[]{new FSMTransition('\'',s59),new FSMTransition('\"',s60),
              new FSMTransition('>',s0)}, s58);
		
		s59.Set(new FSMTransition[]{new FSMTransition('\'',s58)}, s59);
		s60.Set(new FSMTransition[]{new FSMTransition('\"',s58)}, s60);
		
		// Other img attributes and their values are skipped through s61 to s65, which return to
		// s48.
		s61.Set(new FSMTransition[]{new FSMTransition('>',s0),new FSMTransition('=',s62)}, s61);
		
		s62.Set(new FSMTransition[]{new FSMTransition('\"',s63),new FSMTransition('\'',s64),
              new FSMTransition('>',s0)}, s65);
		
		s63.Set(new FSMTransition[]{new FSMTransition('\"',s48)}, s63);
		s64.Set(new FSMTransition[]{new FSMTransition('\'',s48)}, s64);
		
		s65.Set(new FSMTransition[]{new FSMTransition(' ',s48),new FSMTransition('>',s0)}, s65);
		
		// The option onpick scan mirrors href: s67 to s72 match "onpick", s73 follows '=', s74,
		// s76 and s78 are inside the value, and s79 follows it.
		s66.Set(new FSMTransition[]{new FSMTransition(' ',s66),
		              new FSMTransition('o',s67),
		              new FSMTransition('>',s0)}, s82);
		
		s67.Set(new FSMTransition[]{new FSMTransition('n',s68),
              new FSMTransition('>',s0),
              new FSMTransition('=',s83)}, s82);
		
		s68.Set(new FSMTransition[]{new FSMTransition('p',s69),
              new FSMTransition('>',s0),
              new FSMTransition('=',s83)}, s82);
		
		s69.Set(new FSMTransition[]{new FSMTransition('i',s70),
              new FSMTransition('>',s0),
              new FSMTransition('=',s83)}, s82);
		
		s70.Set(new FSMTransition[]{new FSMTransition('c',s71),
              new FSMTransition('>',s0),
              new FSMTransition('=',s83)}, s82);
		
		s71.Set(new FSMTransition[]{new FSMTransition('k',s72),
              new FSMTransition('>',s0),
              new FSMTransition('=',s83)}, s82);
		
		s72.Set(new FSMTransition[]{new FSMTransition(' ',s72),
              new FSMTransition('>',s0),
              new FSMTransition('=',s73)}, s82);
		
		s73.Set(new FSMTransition[]{new FSMTransition(' ',s73),
              new FSMTransition('>',s0),
              new FSMTransition('\"',s75),new FSMTransition('\'',s77)}, s74);
		
		s74.Set(new FSMTransition[]{new FSMTransition('>',s0),new FSMTransition(' ',s79)}, s74);
		
		s75.Set(new FSMTransition[]{new FSMTransition('\"',s79)}, s76);
		s76.Set(new FSMTransition[]{new FSMTransition('\"',s79)}, s76);
		
		s77.Set(new FSMTransition[]{new FSMTransition('\'',s79)}, s78);
		s78.Set(new FSMTransition[]{new FSMTransition('\'',s79)}, s78);
		
		s79.Set(new FSMTransition[]{new FSMTransition('\'',s80),new FSMTransition('\"',s81),
              new FSMTransition('>',s0)}, s79);
		
		s80.Set(new FSMTransition[]{new FSMTransition('\'',s79)}, s80);
		s81.Set(new FSMTransition[]{new FSMTransition('\"',s79)}, s81);
		
		// Other option attributes are skipped through s82 to s86, which return to s66.
		s82.Set(new FSMTransition[]{new FSMTransition('>',s0),new FSMTransition('=',s83)}, s82);
		
		s83.Set(new FSMTransition[]{new FSMTransition('\"',s84),new FSMTransition('\'',s85),
              new FSMTransition('>',s0)}, s86);
		
		s84.Set(new FSMTransition[]{new FSMTransition('\"',s66)}, s84);
		s85.Set(new FSMTransition[]{new FSMTransition('\'',s66)}, s85);
		
		s86.Set(new FSMTransition[]{new FSMTransition(' ',s66),new FSMTransition('>',s0)}, s86);
		
		// Scan for template and card: after "on", s89 branches on 't' for "ontimer" (s90 to s94)
		// or 'e' for "onenter" (s95 to s99).
		s87.Set(new FSMTransition[]{new FSMTransition(' ',s87),new FSMTransition('o',s88),
              new FSMTransition('>',s0)}, s122);
		
		s88.Set(new FSMTransition[]{new FSMTransition('n',s89),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s89.Set(new FSMTransition[]{new FSMTransition('t',s90),new FSMTransition('e',s95),
              new FSMTransition('>',s0),new FSMTransition('=',s123)}, s122);
		
		s90.Set(new FSMTransition[]{new FSMTransition('i',s91),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s91.Set(new FSMTransition[]{new FSMTransition('m',s92),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s92.Set(new FSMTransition[]{new FSMTransition('e',s93),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s93.Set(new FSMTransition[]{new FSMTransition('r',s94),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s94.Set(new FSMTransition[]{new FSMTransition(' ',s94),
              new FSMTransition('>',s0),
              new FSMTransition('=',s115)}, s122);

		s95.Set(new FSMTransition[]{new FSMTransition('n',s96),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s96.Set(new FSMTransition[]{new FSMTransition('t',s97),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s97.Set(new FSMTransition[]{new FSMTransition('e',s98),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s98.Set(new FSMTransition[]{new FSMTransition('r',s99),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);

		// After "onenter", 'f' continues with "forward" (s100 to s106) and 'b' with "backward"
		// (s107 to s114); all three attribute names reach the shared value states at s115 on '='.
		s99.Set(new FSMTransition[]{new FSMTransition('f',s100),new FSMTransition('b',s107),
              new FSMTransition('>',s0),new FSMTransition('=',s123)}, s122);
		
		s100.Set(new FSMTransition[]{new FSMTransition('o',s101),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s101.Set(new FSMTransition[]{new FSMTransition('r',s102),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s102.Set(new FSMTransition[]{new FSMTransition('w',s103),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s103.Set(new FSMTransition[]{new FSMTransition('a',s104),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s104.Set(new FSMTransition[]{new FSMTransition('r',s105),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s105.Set(new FSMTransition[]{new FSMTransition('d',s106),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s106.Set(new FSMTransition[]{new FSMTransition(' ',s106),
              new FSMTransition('>',s0),
              new FSMTransition('=',s115)}, s122);

		s107.Set(new FSMTransition[]{new FSMTransition('a',s108),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s108.Set(new FSMTransition[]{new FSMTransition('c',s109),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s109.Set(new FSMTransition[]{new FSMTransition('k',s110),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s110.Set(new FSMTransition[]{new FSMTransition('w',s111),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s111.Set(new FSMTransition[]{new FSMTransition('a',s112),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s112.Set(new FSMTransition[]{new FSMTransition('r',s113),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s113.Set(new FSMTransition[]{new FSMTransition('d',s114),
              new FSMTransition('>',s0),
              new FSMTransition('=',s123)}, s122);
		
		s114.Set(new FSMTransition[]{new FSMTransition(' ',s114),
              new FSMTransition('>',s0),
              new FSMTransition('=',s115)}, s122);

		// Value states shared by the three event attributes: s116, s118 and s120 are inside the
		// value, and s121 follows it.
		s115.Set(new FSMTransition[]{new FSMTransition(' ',s115),
              new FSMTransition('>',s0),
              new FSMTransition('\"',s117),new FSMTransition('\'',s119)}, s116);
		
		s116.Set(new FSMTransition[]{new FSMTransition('>',s0),new FSMTransition(' ',s121)}, s116);
		
		s117.Set(new FSMTransition[]{new FSMTransition('\"',s121)}, s118);
		s118.Set(new FSMTransition[]{new FSMTransition('\"',s121)}, s118);
		
		s119.Set(new FSMTransition[]{new FSMTransition('\'',s121)}, s120);
		s120.Set(new FSMTransition[]{new FSMTransition('\'',s121)}, s120);

		// Unlike s40, s121 lists only '>', and any other character returns to s87, so several
		// event attributes in one tag are all found; for example, ontimer="a" onenterforward="b"
		// gives two URL chunks.
		s121.Set(new FSMTransition[]{new FSMTransition('>',s0)}, s87);

		// Inside another template or card attribute name, '=' moves to s123 to skip its value.
		s122.Set(new FSMTransition[]{new FSMTransition('>',s0),new FSMTransition('=',s123),new FSMTransition('>',s0)}, s122);
		
		// Another attribute's value is skipped quoted through s124 or s125, or unquoted through
		// s126, and scanning returns to s87.
		s123.Set(new FSMTransition[]{new FSMTransition('\"',s124),new FSMTransition('\'',s125),
		              new FSMTransition('>',s0)}, s126);
		
		s124.Set(new FSMTransition[]{new FSMTransition('\"',s87)}, s124);
		s125.Set(new FSMTransition[]{new FSMTransition('\'',s87)}, s125);
		
		s126.Set(new FSMTransition[]{new FSMTransition(' ',s87),new FSMTransition('>',s0)}, s126);
		
	}
	
	/**
	 * Creates the instance at most once by checking again inside the class lock; only the first
	 * caller's iApplication is used, and later arguments are ignored. Since the static states get
	 * their transitions in the constructor, this creation is also what makes them usable.
	 */
	public static WMLTurboParser GetInstance(IRunnerApplication iApplication)
	{
		if (null == m_parser)
		{
			synchronized(WMLTurboParser.class)
			{
				if (null == m_parser)
				{
					m_parser = new WMLTurboParser(iApplication);
				}
			}
		}
		return m_parser;
	}
	
	//------------------------------------------------------------------------
	//ITransformer
	//------------------------------------------------------------------------
	
	public TransformerTypes GetType() {
		// Marks this transformer as the WML kind.
		return TransformerTypes.WML;
	}
	
	/**
	 * Only the markup, URLs, unique ID, start function and request URL are forwarded; the refresh,
	 * pagelet ID and rewrite flags have no effect here.
	 */
	public XPArrayList Transform(String sMarkup, String sSourceURL, String sUniqueID, String sStartFunction,
			boolean pageletRefreshMode, int iPageletId, boolean bRewriteAjax, boolean bRewriteDHTML, boolean bRewriteAsync, IUrl requestUrl)
	{
		return Transform(sMarkup, sSourceURL, sUniqueID, sStartFunction, requestUrl);
	}

	/**
	 * Returns literal MarkupFragments of the markup, with ProcessURL's fragments in place of each
	 * watched URL. A null sMarkup throws NullPointerException at length(); empty markup skips the
	 * loop and returns an empty list.
	 */
	public XPArrayList Transform(String sMarkup,String sSourceURL,
			String sUniqueID,String sStartFunction,IUrl requestUrl)
	{
		XPArrayList arChunks = new XPArrayList();
		int lBufferIn = sMarkup.length();
		
		//url base path in xml encoded form
		String sBaseURLPath = Global.XMLEncode(URIComparator.GetPathFromURL(sSourceURL, true), true);
		
	    // lStartPos is the start of the chunk not yet emitted, and blnInURL tells whether that
	    // chunk is URL text.
	    FSMState state = s0;
	    int lStartPos = 0;
	    boolean blnInURL = false;
	    int lChar = 0;
	    while(lChar < lBufferIn) {
	        // Trace for '<go href="x.wml">': '<' goes to s1, 'g' to s4, 'o' to s5, the space to
	        // s29, "href" to s33, '=' to s34 and the quote at index 9 to s36. The first value
	        // character, at index 10, reaches s37.
	        char chThis = XPStringUtility.CharAt(sMarkup, lChar);
	        state = state.NextStateCaseSensitive(chThis);
	        // states inside a href/src/onpick/ontimer/onenterforward/onenterbackward value start a URL chunk
	        if(state == s35 || state == s37 || state == s39 || state == s53 || state == s55 || state == s57 || state == s74 || state == s76 || state == s78 || state == s116 || state == s118 || state == s120 ) {
	            // The guard means only the first character inside a value cuts the literal chunk;
	            // later characters in the same state just extend the URL.
	            if(!blnInURL) {
	                // In the trace this emits '<go href="' from 0 up to 10, and the URL text then
	                // starts at index 10.
	                arChunks.Add(new MarkupFragment(sMarkup, lStartPos, lChar));
	                lStartPos = lChar;
	                blnInURL = true;
	            }
	        } else if(state == s40 || state == s58 || state == s79 || state == s121 || state == s0) {
	            // end of the attribute value: hand the collected URL to the turbo parser
	            if(blnInURL) {
	                // In the trace the closing quote at index 15 reaches s40, and the text between
	                // 10 and 15, x.wml, is trimmed and sent with the base path.
	                String sURL = XPStringUtility.Trim(XPStringUtility.Substring(sMarkup, lStartPos, lChar));
	                MarkupFragment frag = TurboParser.GetInstance(m_application).ProcessURL(sURL, sBaseURLPath, requestUrl);
	                // When ProcessURL returns null, lStartPos is left alone, so the URL text goes
	                // out unchanged in the next literal chunk. Otherwise the next chunk begins at
	                // the closing quote, giving '">' at the end of the trace.
	                if(null != frag) {
	                    arChunks.Add(frag);
	                    lStartPos = lChar;
	                }
	                // Cleared either way, so the next value can open a new chunk.
	                blnInURL = false;
	            }
	        }
	        lChar++;
	    }
	    // Emits whatever follows the last cut; after the loop lChar equals the markup length.
	    if(lChar > lStartPos) {
	        arChunks.Add(new MarkupFragment(sMarkup, lStartPos, lChar));
	    }
		
		return arChunks;
	}
	
	/**
	 * Plain text outside any tag; where the scan starts and returns after every '>'.
	 */
	private static final FSMState s0 = new FSMState();
	private static final FSMState s1 = new FSMState();
	/**
	 * Inside a tag whose name matched nothing watched.
	 */
	private static final FSMState s2 = new FSMState();
	private static final FSMState s3 = new FSMState();
	private static final FSMState s4 = new FSMState();
	private static final FSMState s5 = new FSMState();
	private static final FSMState s6 = new FSMState();
	private static final FSMState s7 = new FSMState();
	private static final FSMState s8 = new FSMState();
	private static final FSMState s9 = new FSMState();
	private static final FSMState s10 = new FSMState();
	private static final FSMState s11 = new FSMState();
	private static final FSMState s12 = new FSMState();
	private static final FSMState s13 = new FSMState();
	private static final FSMState s14 = new FSMState();
	private static final FSMState s15 = new FSMState();
	private static final FSMState s16 = new FSMState();
	private static final FSMState s17 = new FSMState();
	private static final FSMState s18 = new FSMState();
	private static final FSMState s19 = new FSMState();
	private static final FSMState s20 = new FSMState();
	private static final FSMState s21 = new FSMState();
	private static final FSMState s22 = new FSMState();
	private static final FSMState s23 = new FSMState();
	private static final FSMState s24 = new FSMState();
	private static final FSMState s25 = new FSMState();
	private static final FSMState s26 = new FSMState();
	private static final FSMState s27 = new FSMState();
	private static final FSMState s28 = new FSMState();
	/**
	 * s29 to s47 scan the attributes of a and go for href.
	 */
	private static final FSMState s29 = new FSMState();
	private static final FSMState s30 = new FSMState();
	private static final FSMState s31 = new FSMState();
	private static final FSMState s32 = new FSMState();
	private static final FSMState s33 = new FSMState();
	private static final FSMState s34 = new FSMState();
	private static final FSMState s35 = new FSMState();
	private static final FSMState s36 = new FSMState();
	private static final FSMState s37 = new FSMState();
	private static final FSMState s38 = new FSMState();
	private static final FSMState s39 = new FSMState();
	private static final FSMState s40 = new FSMState();
	private static final FSMState s41 = new FSMState();
	private static final FSMState s42 = new FSMState();
	private static final FSMState s43 = new FSMState();
	private static final FSMState s44 = new FSMState();
	private static final FSMState s45 = new FSMState();
	private static final FSMState s46 = new FSMState();
	private static final FSMState s47 = new FSMState();
	/**
	 * s48 to s65 scan the attributes of img for src.
	 */
	private static final FSMState s48 = new FSMState();
	private static final FSMState s49 = new FSMState();
	private static final FSMState s50 = new FSMState();
	private static final FSMState s51 = new FSMState();
	private static final FSMState s52 = new FSMState();
	private static final FSMState s53 = new FSMState();
	private static final FSMState s54 = new FSMState();
	private static final FSMState s55 = new FSMState();
	private static final FSMState s56 = new FSMState();
	private static final FSMState s57 = new FSMState();
	private static final FSMState s58 = new FSMState();
	private static final FSMState s59 = new FSMState();
	private static final FSMState s60 = new FSMState();
	private static final FSMState s61 = new FSMState();
	private static final FSMState s62 = new FSMState();
	private static final FSMState s63 = new FSMState();
	private static final FSMState s64 = new FSMState();
	private static final FSMState s65 = new FSMState();
	/**
	 * s66 to s86 scan the attributes of option for onpick.
	 */
	private static final FSMState s66 = new FSMState();
	private static final FSMState s67 = new FSMState();
	private static final FSMState s68 = new FSMState();
	private static final FSMState s69 = new FSMState();
	private static final FSMState s70 = new FSMState();
	private static final FSMState s71 = new FSMState();
	private static final FSMState s72 = new FSMState();
	private static final FSMState s73 = new FSMState();
	private static final FSMState s74 = new FSMState();
	private static final FSMState s75 = new FSMState();
	private static final FSMState s76 = new FSMState();
	private static final FSMState s77 = new FSMState();
	private static final FSMState s78 = new FSMState();
	private static final FSMState s79 = new FSMState();
	private static final FSMState s80 = new FSMState();
	private static final FSMState s81 = new FSMState();
	private static final FSMState s82 = new FSMState();
	private static final FSMState s83 = new FSMState();
	private static final FSMState s84 = new FSMState();
	private static final FSMState s85 = new FSMState();
	private static final FSMState s86 = new FSMState();
	/**
	 * s87 to s126 scan the attributes of template and card for ontimer, onenterforward and
	 * onenterbackward.
	 */
	private static final FSMState s87 = new FSMState();
	private static final FSMState s88 = new FSMState();
	private static final FSMState s89 = new FSMState();
	private static final FSMState s90 = new FSMState();
	private static final FSMState s91 = new FSMState();
	private static final FSMState s92 = new FSMState();
	private static final FSMState s93 = new FSMState();
	private static final FSMState s94 = new FSMState();
	private static final FSMState s95 = new FSMState();
	private static final FSMState s96 = new FSMState();
	private static final FSMState s97 = new FSMState();
	private static final FSMState s98 = new FSMState();
	private static final FSMState s99 = new FSMState();
	private static final FSMState s100 = new FSMState();
	private static final FSMState s101 = new FSMState();
	private static final FSMState s102 = new FSMState();
	private static final FSMState s103 = new FSMState();
	private static final FSMState s104 = new FSMState();
	private static final FSMState s105 = new FSMState();
	private static final FSMState s106 = new FSMState();
	private static final FSMState s107 = new FSMState();
	private static final FSMState s108 = new FSMState();
	private static final FSMState s109 = new FSMState();
	private static final FSMState s110 = new FSMState();
	private static final FSMState s111 = new FSMState();
	private static final FSMState s112 = new FSMState();
	private static final FSMState s113 = new FSMState();
	private static final FSMState s114 = new FSMState();
	private static final FSMState s115 = new FSMState();
	private static final FSMState s116 = new FSMState();
	private static final FSMState s117 = new FSMState();
	private static final FSMState s118 = new FSMState();
	private static final FSMState s119 = new FSMState();
	private static final FSMState s120 = new FSMState();
	private static final FSMState s121 = new FSMState();
	private static final FSMState s122 = new FSMState();
	private static final FSMState s123 = new FSMState();
	private static final FSMState s124 = new FSMState();
	private static final FSMState s125 = new FSMState();
	private static final FSMState s126 = new FSMState();
	
	/**
	 * The only instance; set once by GetInstance and returned to every later caller.
	 */
	private static volatile WMLTurboParser m_parser = null;
	
}
