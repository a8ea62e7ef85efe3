/*
 * Checks that java.util.logging records reach log4j with mapped levels, filled-in parameters and
 * their exceptions, and that configureLog4J loads settings from the classpath default, from a
 * directory's log4j.xml, or from a named file in a directory. Output is read from the LogCapture
 * rule on the root logger, and each test ends by restoring the classpath default.
 */
package uk.org.synotra.logging;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LogFactoryTest
{

    private static final String LS = System.lineSeparator();

    @Rule
    public final LogCapture capture = new LogCapture();

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restoreDefaultLogging()
    {
        // Tests here set the root level to OFF, strip its appenders or load a temporary config, so
        // this resets log4j before the next test runs.
        LogFactory.configureLog4J();
    }

    @Test
    public void javaUtilLoggingReachesLog4J()
    {
        // The returned Log is discarded, so the call is there only for what getLog does inside
        // LogFactory before the record is sent.
        LogFactory.getLog( LogFactoryTest.class );
        LogRecord record = new LogRecord( Level.SEVERE, "disk {0} full" );
        record.setParameters( new Object[]{ "sda" } );
        record.setThrown( new IOException( "boom" ) );
        record.setLoggerName( "jul.bridge" );

        Logger.getLogger( "jul.bridge" ).log( record );

        String text = capture.text();
        // SEVERE becomes ERROR, {0} is filled with "sda", and the IOException's stack trace starts
        // on the next line; startsWith is used because the trace lines follow.
        assertTrue( text, text.startsWith( "ERROR jul.bridge disk sda full" + LS + "java.io.IOException: boom" ) );
    }

    @Test
    public void javaUtilLoggingLevelsAreMapped()
    {
        LogFactory.getLog( LogFactoryTest.class );
        Logger jul = Logger.getLogger( "jul.levels" );
        // Both frameworks are opened to ALL so FINER and FINEST records are not dropped by either
        // level check; the finally block sets both back to null so the levels are inherited again.
        jul.setLevel( Level.ALL );
        org.apache.log4j.Logger.getLogger( "jul.levels" ).setLevel( org.apache.log4j.Level.ALL );
        try {
            jul.warning( "w" );
            jul.config( "c" );
            jul.finer( "fr" );
            jul.finest( "ft" );
            // A record with no logger name goes to the log4j root logger
            Logger.getLogger( "" ).log( new LogRecord( Level.INFO, "nameless" ) );
        }
        finally {
            jul.setLevel( null );
            org.apache.log4j.Logger.getLogger( "jul.levels" ).setLevel( null );
        }

        // The expected mapping is WARNING to WARN, CONFIG to INFO, FINER to DEBUG and FINEST to
        // TRACE, and the nameless record is logged by the log4j root logger, printed by %c as
        // "root".
        assertEquals( "WARN jul.levels w" + LS + "INFO jul.levels c" + LS + "DEBUG jul.levels fr" + LS
                      + "TRACE jul.levels ft" + LS + "INFO root nameless" + LS, capture.text() );
    }

    @Test
    public void configuresFromTheClasspathDefault()
    {
        org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
        // With no appenders and level OFF, the assertions below pass only if configureLog4J reads
        // the default file again, which sets INFO and an appender named console.
        root.removeAllAppenders();
        root.setLevel( org.apache.log4j.Level.OFF );

        LogFactory.configureLog4J();

        assertEquals( org.apache.log4j.Level.INFO, root.getLevel() );
        assertNotNull( root.getAppender( "console" ) );
    }

    @Test
    public void configuresFromADirectoryOrFallsBack()
            throws IOException
    {
        // The Log is taken once, before any reconfiguration, and its isXxxEnabled answers follow
        // each new configuration.
        Log log = LogFactory.getLog( LogFactoryTest.class );
        File dir = folder.getRoot();
        writeConfig( new File( dir, "log4j.xml" ), "debug" );
        writeConfig( new File( dir, "custom.xml" ), "warn" );

        LogFactory.configureLog4J( dir );
        assertTrue( log.isDebugEnabled() );

        LogFactory.configureLog4J( dir, "custom.xml" );
        assertFalse( log.isInfoEnabled() );

        // A new empty folder has no log4j.xml, and the expected INFO-but-not-DEBUG result matches
        // the classpath default checked above.
        LogFactory.configureLog4J( folder.newFolder() );
        assertTrue( log.isInfoEnabled() );
        assertFalse( log.isDebugEnabled() );
    }

    private static void writeConfig( File file,
                                     String level )
            throws IOException
    {
        // Minimal log4j XML that sets only the root priority, with the level string inserted as
        // given.
        Files.writeString( file.toPath(), "<!DOCTYPE log4j:configuration SYSTEM \"log4j.dtd\">"
                                          + "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">"
                                          + "<root><priority value=\"" + level + "\"/></root>"
                                          + "</log4j:configuration>" );
    }
}
