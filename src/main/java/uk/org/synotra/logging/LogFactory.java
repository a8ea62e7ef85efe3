package uk.org.synotra.logging;

import java.io.File;
import java.net.MalformedURLException;
import java.util.logging.Handler;
import java.util.logging.Logger;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * Static methods only; the private constructor prevents instances.
 */
public class LogFactory
{

    /**
     * This ensures that the Java Logging system routes all its logging via us to log4j.
     *
     * Mainly useful if you are using Java Logging classes that use java.util.logging.
     */
    static {
        // Runs once, when LogFactory is first loaded, for example by the first getLog call. It
        // removes every handler from the root java.util.logging logger (name "") and installs
        // Log4JHandler, so java.util.logging records reach that handler instead of the previous
        // ones.
        try {
            Logger logger = Logger.getLogger( "" );

            Handler[] handlers = logger.getHandlers();
            if( handlers != null && handlers.length > 0 ) {
                for( Handler handler: handlers ) {
                    logger.removeHandler( handler );
                }
            }

            logger.addHandler( new Log4JHandler() );
        }
        catch( Throwable t ) {
            // Throwable is caught so a failure here only prints a trace. Otherwise class
            // initialisation would fail and every later getLog call would throw.
            t.printStackTrace();
        }
    }

    public static Log getLog( Class clazz )
    {
        return new Log( clazz );
    }

    @Deprecated
    public static Log getLog( String name,
                              Object... args )
    {
        return new Log( name, args );
    }

    private LogFactory()
    {
    }

    /**
     * Enables DOMConfigurator to configure log4j using the log4j.xml resource found on the classpath.
     */
    public static void configureLog4J()
    {
        DOMConfigurator.configure( LogFactory.class.getResource( "/log4j.xml" ) );
    }

    /**
     * Enables DOMConfigurator to configure log4j using the log4j.xml file found in the given directory file.
     *
     * @param homeDirectory directory to search for log4j.xml
     * @throws MalformedURLException
     */
    public static void configureLog4J( File homeDirectory )
            throws
            MalformedURLException
    {
        configureLog4J( homeDirectory, "log4j.xml" );
    }

    /**
     * Enables DOMConfigurator to configure log4j using the log *.xml file found in the given directory file.
     *
     * @param homeDirectory directory to search for the file
     * @param name name of the file
     * @throws MalformedURLException
     */
    public static void configureLog4J( File homeDirectory,
                                       String name )
            throws
            MalformedURLException
    {
        File logFile = new File( homeDirectory, name );
        // The file must exist, be a regular file and be readable. Otherwise the classpath
        // /log4j.xml is used instead.
        if( logFile.exists() && logFile.isFile() && logFile.canRead() ) {
            DOMConfigurator.configure( logFile.toURI().toURL() );
        }
        else {
            // Fall back to default logging
            configureLog4J();
        }
    }
}
