// Stand-in for the vendor's logger class (not served by any registry): only the members this
// program calls, handing on to java.util.logging.
package oracle.adf.share.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ADFLogger
{
    private final Logger m_logger;

    private ADFLogger(String name)
    {
        m_logger = Logger.getLogger(name);
    }

    public static ADFLogger createADFLogger(Class<?> clazz)
    {
        return new ADFLogger(clazz.getName());
    }

    public static ADFLogger createADFLogger(Package pkg)
    {
        return new ADFLogger(pkg.getName());
    }

    public boolean isFiner()
    {
        return m_logger.isLoggable(Level.FINER);
    }

    public void entering(String sourceClass, String sourceMethod)
    {
        m_logger.entering(sourceClass, sourceMethod);
    }

    public void finer(String sourceClass, String sourceMethod, String msg)
    {
        m_logger.logp(Level.FINER, sourceClass, sourceMethod, msg);
    }

    public void warning(String sourceClass, String sourceMethod, String msg, Object... params)
    {
        m_logger.logp(Level.WARNING, sourceClass, sourceMethod, msg, params);
    }
}
