package com.lansadex.server.impl.portlet.transformers;

import static org.junit.Assert.*;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.ApplicationService;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.transformer.PTTransformerModuleTest;
import com.lansadex.transformer.xml.IXMLFragment;
import com.lansadex.transformer.xml.PTMarkupFragmentTypes;
import com.lansadex.transformer.xml.PTXMLTypes;

import org.junit.BeforeClass;
import org.junit.Test;

/** The HTML parser's output as its consumers read it: pt: tags, head markers, URL fragments. */
public class TurboParserTest
{
	@BeforeClass
	public static void setUp() throws Exception
	{
		PTTransformerModuleTest.setUp();
	}

	static XPArrayList parse(String html, boolean bRefresh)
	{
		return TurboParser.GetInstance(ApplicationService.getInstance()).Transform(html, "http://h/d/p.html", "1", "rp_1.transformURL(", bRefresh, 3, true, false, false, null);
	}

	static String types(XPArrayList chunks)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chunks.GetSize(); i++) sb.append(((MarkupFragment) chunks.GetElement(i)).GetType()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void ptTagsAreCutOutForTheTagEngine()
	{
		XPArrayList chunks = parse("<p><pt:core.foo pt:bar=\"1\" id='x'>in</pt:core.foo><pt:core.single/></p>", false);
		assertEquals("1 2 1 2 2 1", types(chunks));
		IXMLFragment open = ((MarkupFragment) chunks.GetElement(1)).GetXMLFragment();
		assertEquals("core.foo", open.GetName(0));
		assertEquals(PTXMLTypes.PT_XML_TYPES_PTUI, open.GetType(0));
		assertEquals(PTXMLTypes.PT_XML_TYPES_PTUI_ATT, open.GetType(1));
		assertEquals("bar=1", open.GetName(1) + "=" + open.GetValue(1));
		assertEquals(PTXMLTypes.PT_XML_TYPES_XHTML_ATT, open.GetType(2));
		assertEquals(PTXMLTypes.PT_XML_TYPES_PTUI_CLOSE, ((MarkupFragment) chunks.GetElement(3)).GetXMLFragment().GetType(0));
		IXMLFragment single = ((MarkupFragment) chunks.GetElement(4)).GetXMLFragment();
		assertEquals(PTXMLTypes.PT_XML_TYPES_PTUI_CLOSE, single.GetType(single.GetNumberOfRows() - 1));
	}

	@Test
	public void headMarkersAndUrlFragments()
	{
		XPArrayList chunks = parse("<HTML lang=en><head><title>t</title></HEAD><body><a href='x.html'>a</a><img src=\"#\"><!-- <a href=\"c\"> --></body></html>", true);
		assertEquals("1 18 1 20 1 19 1 10 1", types(chunks));
		assertEquals(PTMarkupFragmentTypes.PT_MARKUP_FRAGMENT_TYPE_BEGIN_HTML, ((MarkupFragment) chunks.GetElement(1)).GetFragmentType());
		assertEquals("http://h/d/x.html", ((MarkupFragment) chunks.GetElement(7)).GetFragment());
		assertEquals("<HTML lang=en>", ((MarkupFragment) chunks.GetElement(0)).GetStringFragment());
	}

	@Test
	public void processUrlSkipsWhatCannotBeFetched()
	{
		TurboParser parser = TurboParser.GetInstance(ApplicationService.getInstance());
		for (String url : new String[] { " ", "#a", "JavaScript:x()", "mailto:a@b", "data:image/png;base64,AA" })
			assertNull(url, parser.ProcessURL(url, "http://h/d/", null));
		assertEquals("https://h/e/f?q#z", parser.ProcessURL("../e/./f?q#z", "https://h/d/", null).GetFragment());
		assertEquals(8, parser.ProcessURL("../e/./f?q#z", "https://h/d/", null).GetType());
	}
}
