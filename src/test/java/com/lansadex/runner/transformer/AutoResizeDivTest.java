package com.lansadex.runner.transformer;

import static org.junit.Assert.assertEquals;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.runner.impl.transformers.MarkupFragment;
import com.lansadex.runner.pagelets.PageletRequest;
import com.lansadex.runner.pagelets.PageletUtils;
import com.lansadex.transformer.xml.IMarkupFragment;

import java.lang.reflect.Method;

import org.junit.Test;

/** The resizing div of an auto-resized click-through pagelet page goes in before the page's body end tag. */
public class AutoResizeDivTest
{
	@Test
	public void resizingDivIsInsertedBeforeTheBodyEndTag() throws Exception
	{
		PageletRequest pr = new PageletRequest();
		pr.SetPageletInstanceID("3");
		XPArrayList chunks = new XPArrayList();
		chunks.Add(new MarkupFragment("<p>x</p></body></html>"));
		Method inject = PTTransformerModule.class.getDeclaredMethod("injectAutoResizeIFrame", PageletRequest.class, XPArrayList.class);
		inject.setAccessible(true);
		inject.invoke(new PTTransformerModule(), pr, chunks);
		assertEquals("<p>x</p>" + PageletUtils.getIFrameResizingDiv(pr) + "</body></html>",
				((IMarkupFragment) chunks.GetElement(0)).GetStringFragment());
	}
}
