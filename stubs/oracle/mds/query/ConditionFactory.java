// Stand-in for the vendor's metadata store library (not served by any registry): only the members this program calls.
package oracle.mds.query;

public class ConditionFactory {
    public static NameCondition createNameCondition(String folder, String pattern) { return new NameCondition(folder, pattern); }
}
