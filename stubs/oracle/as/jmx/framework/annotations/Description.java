// Stand-in for the vendor's JMX framework annotations (not served by any registry): the text of
// an MBean, its attributes and operations, looked up by key in a resource bundle.
package oracle.as.jmx.framework.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Description
{
    String resourceBundleBaseName();

    String resourceKey();
}
