package com.lansadex.openlog;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OpenLogger
{
    private final Logger m_logger;

    OpenLogger(Logger logger)
    {
        m_logger = logger;
    }

    public void Debug(String message)
    {
        m_logger.fine(message);
    }

    public void Info(String message)
    {
        m_logger.info(message);
    }

    public void Error(String message)
    {
        m_logger.severe(message);
    }

    public void Error(Throwable t, String message)
    {
        m_logger.log(Level.SEVERE, message, t);
    }
}
