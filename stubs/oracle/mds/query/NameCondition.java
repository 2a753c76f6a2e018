// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.query;

/** Documents directly in a folder whose local name matches a pattern ("%" any characters, "_" one). */
public class NameCondition {
    final String folder;
    final String pattern;

    NameCondition(String folder, String pattern) {
        this.folder = folder;
        this.pattern = pattern;
    }
}
