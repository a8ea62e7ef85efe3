package uk.org.synotra.logging;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.rules.ExternalResource;

/**
 * Test rule that attaches a log4j WriterAppender to the root logger and collects "level name message"
 * lines, each followed by the stack trace of its Throwable.
 */
public class LogCapture
        extends ExternalResource
{

    private final StringWriter writer = new StringWriter();
    private final WriterAppender appender = new WriterAppender( new PatternLayout( "%p %c %m%n" ), writer );

    @Override
    protected void before()
    {
        Logger.getRootLogger().addAppender( appender );
    }

    @Override
    protected void after()
    {
        Logger.getRootLogger().removeAppender( appender );
    }

    public String text()
    {
        return writer.toString();
    }
}
