package com.lansadex.runner.logging.impl.javautillogging;

import static org.junit.Assert.assertEquals;

import com.lansadex.runner.logging.AppLoggingComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.Test;

public class JavaUtilLoggerTest
{
    @Test
    public void patternArgumentsAreFilledLiterallyAlsoInsideQuotes()
    {
        final List<String> lines = new ArrayList<String>();
        Logger logger = Logger.getLogger("JavaUtilLoggerTest");
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        logger.addHandler(new Handler()
        {
            public void publish(LogRecord record) { lines.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        JavaUtilLogger appLogger = new JavaUtilLogger(AppLoggingComponent.LOGGER_RETRIEVER, getClass());
        appLogger.setLogger(logger);

        appLogger.Warn("Pagelet '{0}' request failed with {1}", "news", 500);

        assertEquals("Pagelet 'news' request failed with 500", lines.get(0));

        appLogger.Warn("Fetching {0} for {1}", "/items/{1}", "alice");

        assertEquals("Fetching /items/{1} for alice", lines.get(1));
    }
}
