package uk.org.synotra.logging;

import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A java.util.logging Handler that passes each record to the log4j Logger of the same name.
 * <p/>
 * @see LogFactory
 */
public class Log4JHandler
        extends Handler
{

    // Used only for formatMessage, which fills the record's {0} parameters
    private final Formatter formatter = new SimpleFormatter();

    @Override
    public void publish( LogRecord record )
    {
        if( isLoggable( record ) ) {
            String name = record.getLoggerName();
            Logger logger = name == null ? Logger.getRootLogger() : Logger.getLogger( name );
            logger.log( toLevel( record.getLevel() ), formatter.formatMessage( record ), record.getThrown() );
        }
    }

    /**
     * Map a java.util.logging Level to the log4j Level at or below it
     * <p/>
     * @param level java.util.logging Level
     * <p/>
     * @return log4j Level
     */
    private static Level toLevel( java.util.logging.Level level )
    {
        int value = level.intValue();
        if( value >= java.util.logging.Level.SEVERE.intValue() ) {
            return Level.ERROR;
        }
        if( value >= java.util.logging.Level.WARNING.intValue() ) {
            return Level.WARN;
        }
        if( value >= java.util.logging.Level.CONFIG.intValue() ) {
            return Level.INFO;
        }
        if( value >= java.util.logging.Level.FINER.intValue() ) {
            return Level.DEBUG;
        }
        return Level.TRACE;
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void close()
    {
    }
}
