import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import uk.org.synotra.logging.InputStreamLogger;
import uk.org.synotra.logging.Log;
import uk.org.synotra.logging.LogFactory;
import uk.org.synotra.logging.OutputStreamLogger;
import uk.org.synotra.logging.UncaughtExceptionLogger;

/**
 * Example caller of the library: copies standard input to standard output through the stream
 * loggers, between a few log lines.
 * <p/>
 * Run as the README shows. An argument names a directory whose log4j.xml is used in place of the
 * classpath default.
 */
public class Example
{

    public static void main( String[] args )
            throws Exception
    {
        if( args.length > 0 ) {
            LogFactory.configureLog4J( new File( args[0] ) );
        }
        else {
            LogFactory.configureLog4J();
        }

        Log log = LogFactory.getLog( Example.class );
        log.info( "Example started with %d argument(s)", args.length );
        log.warn( "%s is %.1f%% done", "copy", 12.5 );

        // System.out is left open, as the log lines below still go to it
        InputStream in = new InputStreamLogger( System.in );
        OutputStream out = new OutputStreamLogger( System.out );
        in.transferTo( out );
        in.close();

        Logger.getLogger( "example.jul" ).log( Level.WARNING, "java.util.logging says {0}", "hello" );

        UncaughtExceptionLogger.install();
        Thread thread = new Thread( () -> {
            throw new IllegalStateException( "example failure" );
        }, "example-worker" );
        thread.start();
        thread.join();
    }
}
