// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.core;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import org.w3c.dom.Document;

/** A document bound to a tree of beans (JAXB); an empty new document has no root bean. */
public abstract class BeanMetadataObject extends MetadataObject {
    private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<Class<?>, JAXBContext>();
    private final Class<?> rootClass;
    protected Object bean;

    protected BeanMetadataObject(Class<?> rootClass) { this.rootClass = rootClass; }

    private JAXBContext context() throws JAXBException {
        JAXBContext ctx = CONTEXTS.get(rootClass);
        if (ctx == null) CONTEXTS.put(rootClass, ctx = JAXBContext.newInstance(rootClass));
        return ctx;
    }

    @Override
    protected void load(Document doc) throws Exception {
        bean = doc.getDocumentElement() == null ? null : context().createUnmarshaller().unmarshal(doc);
    }

    @Override
    protected byte[] toBytes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bean != null) {
            Marshaller m = context().createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(bean, out);
        }
        return out.toByteArray();
    }
}
