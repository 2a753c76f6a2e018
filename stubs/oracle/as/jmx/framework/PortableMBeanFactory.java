// Stand-in for the vendor's JMX framework (not served by any registry): only the members this
// program calls. MBeans live on the platform MBean server; an MBean made by createMBean takes its
// descriptions from the @Description annotations of its interface, read from the named bundles.
package oracle.as.jmx.framework;

import java.lang.management.ManagementFactory;
import java.lang.reflect.AnnotatedElement;
import java.util.ResourceBundle;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import oracle.as.jmx.framework.annotations.Description;

public class PortableMBeanFactory
{
    public MBeanServer getMBeanServer()
    {
        return ManagementFactory.getPlatformMBeanServer();
    }

    public ObjectName translateObjectNameToGlobalNameSpace(ObjectName name)
    {
        return name;
    }

    public <T> Object createMBean(T impl, final Class<T> mbeanInterface) throws NotCompliantMBeanException
    {
        return new StandardMBean(impl, mbeanInterface, true)
        {
            protected String getDescription(MBeanInfo info)
            {
                String text = describe(mbeanInterface);
                return (null != text) ? text : super.getDescription(info);
            }

            protected String getDescription(MBeanAttributeInfo info)
            {
                for (String prefix : new String[] {"get", "is"})
                {
                    try
                    {
                        String text = describe(mbeanInterface.getMethod(prefix + info.getName()));
                        if (null != text)
                        {
                            return text;
                        }
                    }
                    catch (NoSuchMethodException e)
                    {
                        // try the next getter form
                    }
                }
                return super.getDescription(info);
            }
        };
    }

    private static String describe(AnnotatedElement element)
    {
        Description description = element.getAnnotation(Description.class);
        return (null == description) ? null
            : ResourceBundle.getBundle(description.resourceBundleBaseName()).getString(description.resourceKey());
    }
}
