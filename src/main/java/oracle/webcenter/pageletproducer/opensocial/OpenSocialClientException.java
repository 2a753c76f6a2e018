/*
 * Checked exception that OpenSocialClient throws, always carrying a message and a cause.
 */
package oracle.webcenter.pageletproducer.opensocial;

public class OpenSocialClientException extends Exception {

	private static final long serialVersionUID = -7305307179672773025L;

	public OpenSocialClientException(String msg, Throwable e){
		super(msg, e);
	}
}
