// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import oracle.mds.persistence.MDSIOException;
import org.w3c.dom.Document;

/**
 * A store of documents kept as files under one root folder: document "/a/b.xml" is file a/b.xml.
 * The class of each document's object is chosen by name from the classpath file
 * META-INF/mds-documents.properties (name or "prefix/**" = class); other names are plain DOM documents.
 * Flushes are serialized and check that each changed document is still at the version it was read at.
 */
public class MDSInstance {
    private static final Map<Path, MDSInstance> INSTANCES = new HashMap<Path, MDSInstance>();
    private static Properties documentTypes;
    private final Path root;
    /** Writes made through this store, per document, so that a rewrite within the file clock's resolution still counts. */
    private final Map<String, Integer> writes = new HashMap<String, Integer>();

    private MDSInstance(Path root) { this.root = root; }

    public static synchronized MDSInstance get(Path root) {
        root = root.toAbsolutePath().normalize();
        MDSInstance mds = INSTANCES.get(root);
        if (mds == null) INSTANCES.put(root, mds = new MDSInstance(root));
        return mds;
    }

    public MDSSession createSession(Object sessionOptions, Object userStateHandler) {
        return new MDSSession(this, sessionOptions, userStateHandler);
    }

    Path file(String name) { return root.resolve(name.substring(1)); }

    synchronized String stamp(String name) {
        Path f = file(name);
        try {
            return Files.getLastModifiedTime(f).to(TimeUnit.NANOSECONDS) + ":" + Files.size(f) + ":" + writes.get(name);
        } catch (IOException e) {
            return "absent";
        }
    }

    boolean exists(String name) { return Files.isRegularFile(file(name)); }

    /** Reads a stored document into a new object of the class its name calls for. */
    MetadataObject read(String name, boolean streamed) throws MetadataNotFoundException, MDSIOException {
        String stamp = stamp(name);
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file(name));
        } catch (IOException e) {
            if (!exists(name)) throw new MetadataNotFoundException("Document not found: " + name);
            throw new MDSIOException("Cannot read " + name, e);
        }
        if (streamed) {
            StreamedObject so = new StreamedObject();
            so.content = bytes;
            return bind(so, name, stamp);
        }
        return bind(newObject(name, parse(new ByteArrayInputStream(bytes), name)), name, stamp);
    }

    MetadataObject newObject(String name, Document doc) throws MDSIOException {
        try {
            String type = null;
            for (String key : documentTypes().stringPropertyNames())
                if (key.equals(name) || key.endsWith("/**") && name.startsWith(key.substring(0, key.length() - 2)))
                    type = documentTypes.getProperty(key);
            MetadataObject mo = type == null ? new MetadataObject() : (MetadataObject) Class.forName(type).getConstructor().newInstance();
            mo.load(doc);
            return mo;
        } catch (Exception e) {
            throw new MDSIOException("Cannot load " + name, e);
        }
    }

    private static synchronized Properties documentTypes() throws IOException {
        if (documentTypes == null) {
            Properties p = new Properties();
            try (InputStream in = MDSInstance.class.getClassLoader().getResourceAsStream("META-INF/mds-documents.properties")) {
                if (in != null) p.load(in);
            }
            documentTypes = p;
        }
        return documentTypes;
    }

    MetadataObject bind(MetadataObject mo, String name, String stamp) {
        mo.instance = this;
        mo.name = name;
        mo.stamp = stamp;
        return mo;
    }

    static Document parse(InputStream in, String name) throws MDSIOException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            return in == null ? f.newDocumentBuilder().newDocument() : f.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new MDSIOException("Cannot parse " + name, e);
        }
    }

    /** Stores the session's changes (null = delete) all or nothing; untouched editable copies are skipped. */
    synchronized void flush(Map<String, MetadataObject> changes) throws MDSIOException, ConcurrentMOChangeException, ValidationException {
        Map<String, byte[]> out = new LinkedHashMap<String, byte[]>();
        for (Map.Entry<String, MetadataObject> e : changes.entrySet()) {
            MetadataObject mo = e.getValue();
            if (mo == null) {
                out.put(e.getKey(), null);
                continue;
            }
            byte[] bytes;
            try {
                bytes = mo.toBytes();
            } catch (Exception ex) {
                throw new ValidationException("Cannot serialize " + mo.name, ex);
            }
            if (mo.baseline != null && Arrays.equals(bytes, mo.baseline)) continue;
            if (!stamp(mo.name).equals(mo.stamp))
                throw new ConcurrentMOChangeException("Document changed since it was read: " + mo.name);
            if (bytes.length > 0 || mo.baseline != null) out.put(mo.name, bytes);
        }
        List<String> done = new ArrayList<String>();
        try {
            for (Map.Entry<String, byte[]> e : out.entrySet()) {
                Path f = file(e.getKey());
                if (e.getValue() == null) {
                    Files.deleteIfExists(f);
                } else {
                    Files.createDirectories(f.getParent());
                    Path tmp = Files.createTempFile(f.getParent(), ".mds", ".tmp");
                    Files.write(tmp, e.getValue());
                    Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                }
                done.add(e.getKey());
            }
        } catch (IOException ex) {
            throw new MDSIOException("Cannot write to the store", ex);
        } finally {
            for (String name : done) writes.merge(name, 1, Integer::sum);
        }
    }

    /** Local names of the documents directly in a folder that match a pattern ("%" any characters, "_" one). */
    public List<String> list(String folder, String pattern) throws MDSIOException {
        List<String> names = new ArrayList<String>();
        Path dir = file(folder);
        if (!Files.isDirectory(dir)) return names;
        StringBuilder re = new StringBuilder();
        for (String part : pattern.split("(?<=[%_])|(?=[%_])"))
            re.append(part.equals("%") ? ".*" : part.equals("_") ? "." : java.util.regex.Pattern.quote(part));
        String regex = re.toString();
        try (java.util.stream.Stream<Path> files = Files.list(dir)) {
            files.filter(Files::isRegularFile).map(p -> p.getFileName().toString())
                 .filter(n -> !n.startsWith(".mds") && n.matches(regex)).sorted().forEach(names::add);
        } catch (IOException e) {
            throw new MDSIOException("Cannot list " + folder, e);
        }
        return names;
    }
}
