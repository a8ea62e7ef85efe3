/*
 * Checks how Log builds messages, how its delegate can be switched by class, by formatted name or
 * by a commons-logging Log, and that a serialized Log still logs under its name after it is read
 * back. All output is read from the LogCapture rule.
 */
package uk.org.synotra.logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogTest
{

    private static final String LS = System.lineSeparator();

    @Rule
    public final LogCapture capture = new LogCapture();

    @Test
    public void formatsOnlyWhenArgsAreGiven()
    {
        Log log = LogFactory.getLog( LogTest.class );
        IOException cause = new IOException( "boom" );

        // With arguments the message is a format string, so this logs "3 items in box".
        log.info( "%d items in %s", 3, "box" );
        // The throwable comes before the arguments; it is printed as a stack trace and "a.txt"
        // fills %s.
        log.warn( "copy of %s failed", cause, "a.txt" );
        // Without arguments the message is not formatted, so the lone '%' is printed as it stands.
        log.error( "100% plain" );
        log.error( "50% plain", cause );
        // Given only a throwable, the logged message is the throwable's own message, "boom".
        log.fatal( cause );

        String text = capture.text();
        String name = LogTest.class.getName();
        assertTrue( text, text.contains( "INFO " + name + " 3 items in box" + LS ) );
        assertTrue( text, text.contains( "WARN " + name + " copy of a.txt failed" + LS + "java.io.IOException: boom" ) );
        assertTrue( text, text.contains( "ERROR " + name + " 100% plain" + LS ) );
        assertTrue( text, text.contains( "ERROR " + name + " 50% plain" + LS + "java.io.IOException: boom" ) );
        assertTrue( text, text.contains( "FATAL " + name + " boom" + LS + "java.io.IOException: boom" ) );
    }

    @Test
    public void namedLogsAndNullDelegate()
    {
        Log log = LogFactory.getLog( "name.%s", "one" );
        log.info( "a" );
        log.setLog( String.class );
        log.info( "b" );
        log.setLog( "name.%s", "two" );
        log.info( "c" );
        log.setLog( org.apache.commons.logging.LogFactory.getLog( "delegate" ) );
        log.info( "d" );
        // Clearing the delegate makes the Log rebuild one from the last class or formatted name it
        // was given, so "e" is logged as name.two and not as delegate.
        log.setLog( (org.apache.commons.logging.Log) null );
        log.info( "e" );
        // A stored name holding '%' is not formatted again when the delegate is rebuilt
        log.setLog( "100%% %s", "sure" );
        log.setLog( (org.apache.commons.logging.Log) null );
        log.info( "f" );

        assertEquals( "INFO name.one a" + LS + "INFO java.lang.String b" + LS + "INFO name.two c" + LS
                      + "INFO delegate d" + LS + "INFO name.two e" + LS + "INFO 100% sure f" + LS,
                      capture.text() );
    }

    @Test
    public void serializedLogKeepsItsName()
            throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try( ObjectOutputStream out = new ObjectOutputStream( bytes ) ) {
            // "serial.%d" with 1 gives the name serial.1, which the restored Log must still use.
            out.writeObject( LogFactory.getLog( "serial.%d", 1 ) );
        }
        try( ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ) ) {
            ((Log) in.readObject()).info( "restored" );
        }

        assertEquals( "INFO serial.1 restored" + LS, capture.text() );
    }
}
