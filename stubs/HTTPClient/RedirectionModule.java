// Stand-in for the HTTPClient library's vendor fork (not served by any registry): only the members this program calls.
// Marks redirect following: while HTTPConnection's default modules hold this class, 3xx answers
// are followed; removeDefaultModule(RedirectionModule) turns that off.
package HTTPClient;

public class RedirectionModule {
}
