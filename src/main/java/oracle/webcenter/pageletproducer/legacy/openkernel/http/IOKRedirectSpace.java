/*
 * Collects URLs as prefix or exact entries and tests whether a URL matches them.
 */
package oracle.webcenter.pageletproducer.legacy.openkernel.http;

public interface IOKRedirectSpace {
	public void AddPrefix(IOKUrl url);
	public void AddExact(IOKUrl url);
	public boolean Match(IOKUrl url);
	public boolean IsEmpty();
	public String ToString();
}
