/*
 * Checks that InputStreamLogger and OutputStreamLogger pass bytes and calls through to the wrapped
 * stream, log some of those calls, and log a hex dump of the bytes that pass, and that failures of
 * the wrapped stream are logged at ERROR and rethrown. Each dump row holds a six-digit hex offset,
 * up to 16 characters with unprintable bytes shown as '.', padding to 16 columns, then ':' and
 * each byte in hex followed by a space.
 */
package uk.org.synotra.logging;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class StreamLoggerTest
{

    private static final String LS = System.lineSeparator();
    private static final String IN = "INFO uk.org.synotra.logging.InputStreamLogger ";
    private static final String OUT = "INFO uk.org.synotra.logging.OutputStreamLogger ";
    // 16 printable bytes, then a '%' and a byte above 0x7F
    private static final byte[] DATA = "0123456789abcdef%\u00f0".getBytes( StandardCharsets.ISO_8859_1 );
    /**
     * First dump row for bytes 0 to 15: offset 000000, the 16 characters, then ':' and 30 to 66 in
     * hex.
     */
    private static final String FIRST_LINE = "0123456789abcdef :30 31 32 33 34 35 36 37 38 39 61 62 63 64 65 66 " + LS;

    @Rule
    public final LogCapture capture = new LogCapture();

    @Test
    public void inputStreamLoggerPassesBytesAndDumpsThem()
            throws IOException
    {
        InputStreamLogger in = new InputStreamLogger( new ByteArrayInputStream( DATA ) );
        assertEquals( 18, in.available() );
        in.mark( 32 );
        byte[] buf = new byte[32];
        // The 18 bytes are dumped as two rows: 000000, and 000010 (16) holding "%." for 0x25 and
        // 0xF0, padded to 16 columns.
        assertEquals( 18, in.read( buf, 0, 32 ) );
        // reset writes no line of its own in the expected text.
        in.reset();
        assertEquals( 16, in.skip( 16 ) );
        // The dump offset is 000012, which is 18, the count of bytes already dumped, not the
        // stream position of 16 after reset and skip; skipped bytes are neither dumped nor
        // counted.
        assertEquals( '%', in.read() );
        in.close();

        assertArrayEquals( DATA, Arrays.copyOf( buf, 18 ) );
        assertEquals( IN + "available() = 18" + LS + IN + "mark(32)" + LS + IN + "read( 0, 32 )" + LS
                      + IN + "000000 " + FIRST_LINE
                      + IN + "000010 %.               :25 F0 " + LS
                      + IN + "skip(16)" + LS
                      + IN + "000012 %                :25 " + LS, capture.text() );
        // ByteArrayInputStream keeps working after close, so the IOException here must come from
        // the wrapper.
        assertThrows( IOException.class, in::read );
    }

    @Test
    public void inputStreamLoggerLogsAndRethrowsErrors()
    {
        InputStreamLogger in = new InputStreamLogger( new InputStream()
        {
            @Override
            public int read()
                    throws IOException
            {
                throw new IOException( "read failed" );
            }
        } );

        assertThrows( IOException.class, in::read );
        // The error line carries the exception's message, and its stack trace follows.
        assertTrue( capture.text(), capture.text().startsWith( "ERROR uk.org.synotra.logging.InputStreamLogger read failed" ) );
    }

    @Test
    public void outputStreamLoggerPassesBytesAndDumpsThem()
            throws IOException
    {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        OutputStreamLogger out = new OutputStreamLogger( new BufferedOutputStream( sink ) );
        // Single-byte writes produce no call line; the expected dump shows their two bytes joined
        // with the next write's bytes into the full row at 000010.
        out.write( DATA, 0, 16 );
        out.write( DATA[16] );
        out.write( DATA[17] );
        out.write( DATA );
        out.flush();

        // flush reaches the buffered stream beneath
        assertArrayEquals( Arrays.copyOf( DATA, 18 ), Arrays.copyOf( sink.toByteArray(), 18 ) );
        // 16 + 1 + 1 + 18 bytes reach the sink, so 36.
        assertEquals( 36, sink.size() );
        out.close();
        // The last row of 4 bytes at 000020 (32) is present by the time close has returned.
        assertEquals( OUT + "write( 0, 16 )" + LS
                      + OUT + "000000 " + FIRST_LINE
                      + OUT + "write( 0, 18 )" + LS
                      + OUT + "000010 %.0123456789abcd :25 F0 30 31 32 33 34 35 36 37 38 39 61 62 63 64 " + LS
                      + OUT + "000020 ef%.             :65 66 25 F0 " + LS, capture.text() );
        assertThrows( IOException.class, () -> out.write( 1 ) );
    }

    @Test
    public void outputStreamLoggerLogsAndRethrowsErrors()
    {
        OutputStreamLogger out = new OutputStreamLogger( new OutputStream()
        {
            @Override
            public void write( int b )
                    throws IOException
            {
                throw new IOException( "write failed" );
            }

            @Override
            public void close()
                    throws IOException
            {
                throw new IOException( "close failed" );
            }
        } );

        // Both the failing write and the failing close are logged and then rethrown to the caller.
        assertThrows( IOException.class, () -> out.write( DATA ) );
        assertThrows( IOException.class, out::close );
        String text = capture.text();
        assertTrue( text, text.contains( "ERROR uk.org.synotra.logging.OutputStreamLogger write failed" ) );
        assertTrue( text, text.contains( "ERROR uk.org.synotra.logging.OutputStreamLogger close failed" ) );
    }
}
