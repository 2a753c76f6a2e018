// Stand-in for the vendor's JMX framework annotations (not served by any registry): the version
// an MBean interface first appeared in.
package oracle.as.jmx.framework.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Since
{
    String value();
}
