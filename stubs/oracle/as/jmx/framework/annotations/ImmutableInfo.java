// Stand-in for the vendor's JMX framework annotations (not served by any registry): marks the
// MBean's information as unchanging.
package oracle.as.jmx.framework.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ImmutableInfo
{
    String value();
}
