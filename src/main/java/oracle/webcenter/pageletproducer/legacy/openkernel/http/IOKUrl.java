/*
 * Breaks a URL into its parts: protocol, authority with or without port, several path forms, file
 * name and extension, query and fragment. It also offers secure and HTTP checks and a canonical
 * form.
 */
package oracle.webcenter.pageletproducer.legacy.openkernel.http;

public interface IOKUrl
{
	public String	GetProtocol();
	public String      GetAuthority();
	public String      GetAuthorityWithoutPort();
	public String      GetProtocolAndAuthority();
	public int		GetPort();
	public String      GetUrlPath();
	public String      GetFullPath();
	public String      GetPath();
	public String      GetFileName();
	public String      GetFileExtension();
	public String      GetQueryString();
	public String      GetFragment();
	public boolean	IsHttpUrl();
	public boolean	IsSecure();
    @Override
    public boolean equals(Object other);
    @Override
    public String toString();
    public String GetCanonicalForm();
}
