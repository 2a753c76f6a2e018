// Stand-in for the vendor's JMX framework (not served by any registry): the base class of MBean
// implementations whose configuration is not stored; it adds nothing this program calls.
package oracle.as.jmx.framework.util;

public class TransientConfigMBeanSupport
{
}
