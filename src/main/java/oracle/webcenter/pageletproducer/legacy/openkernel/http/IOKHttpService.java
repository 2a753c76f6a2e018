/*
 * Creates IOKUrl objects from a string, optionally resolved against a base URL.
 */
package oracle.webcenter.pageletproducer.legacy.openkernel.http;

public interface IOKHttpService
{
    public IOKUrl  CreateUrl	(String url);
	public IOKUrl CreateUrl(String url, String baseUrl);
}
