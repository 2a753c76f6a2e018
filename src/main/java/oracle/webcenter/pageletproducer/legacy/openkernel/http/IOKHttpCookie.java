/*
 * Models an HTTP cookie through overloaded accessors, where the no-argument form reads a property
 * and the one-argument form sets it. It also checks for expiry and for being more specific than
 * another cookie.
 */
package oracle.webcenter.pageletproducer.legacy.openkernel.http;

import com.lansadex.openfoundation.util.XPDateTime;

public interface IOKHttpCookie
{
    public String TOString();
    public String Name();
    public void Name(String name);
    public void Value(String value);
    public String Value();
    public boolean Secure();
    public void Secure(boolean _bSecure);
    public void DateExpire(XPDateTime expire);
    public String Path();
    public void Path(String path);
    public void Domain(String _sDomain);
    public String Domain();
    public boolean Expired();
    public boolean MoreSpecificThan(IOKHttpCookie other);
}
