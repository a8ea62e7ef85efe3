package uk.org.synotra.logging;

import java.io.IOException;
import java.io.OutputStream;

import uk.org.synotra.util.string.StringUtils;

/**
 * Log output from an OutputStream
 * <p/>
 * @see InputStreamLogger
 */
public class OutputStreamLogger
        extends OutputStream
{

    private OutputStream out;
    private Log log;
    // Used to dump to log
    private final char[] logBuf = new char[16];
    /**
     * Same layout as InputStreamLogger: logBufPos counts bytes waiting in logBuf (0 to 16), and
     * logBufTotal counts bytes already dumped, printed as the line offset.
     */
    private int logBufPos = 0;
    private long logBufTotal = 0;

    public OutputStreamLogger( OutputStream out )
    {
        if( out == null ) {
            throw new IllegalArgumentException( "OutputStream may not be null" );
        }

        this.out = out;

        log = LogFactory.getLog( getClass() );
    }

    /**
     * Dump the current buffer to the log and clear it
     */
    private void dump()
    {
        synchronized( logBuf ) {
            if( logBufPos > 0 ) {
                StringBuilder sb = new StringBuilder();

                sb.append( String.format( "%06x ", logBufTotal ) );

                int s = Math.min( logBufPos, logBuf.length );
                for( int i = 0; i < s; i++ ) {
                    sb.append( logBuf[i] > 31 && logBuf[i] < 127 ? logBuf[i] : '.' );
                }
                for( int i = s; i < logBuf.length; i++ ) {
                    sb.append( ' ' );
                }
                sb.append( " :" );

                for( int i = 0; i < s; i++ ) {
                    int v = logBuf[i];
                    sb.append( StringUtils.encodeHex( (v >>> 4) & 0xf ) );
                    // The low nibble gives the second hex digit, so byte 0x4A prints as 4 then A.
                    sb.append( StringUtils.encodeHex( v & 0xf ) );
                    sb.append( ' ' );
                }

                log.info( sb );

                logBufTotal += logBufPos;
                logBufPos = 0;
            }
        }
    }

    /**
     * Add a char to our log buffer. If the buffer becomes full then it is dumped
     * <p/>
     * @param c Character to add
     * <p/>
     * @return The input character to enable chaining
     */
    private int add( int c )
    {
        synchronized( logBuf ) {

            if( c > -1 ) {
                logBuf[logBufPos++] = (char) c;

                if( logBufPos >= logBuf.length ) {
                    dump();
                }
            }

        }

        return c;
    }

    @Override
    public void write( int b )
            throws IOException
    {
        if( out == null ) {
            throw new IOException( "Stream closed" );
        }

        // Bytes are logged before they are written, so a write that fails still appears in the
        // dump. Only the low eight bits are written, so only they are logged.
        add( b & 0xff );

        out.write( b );
    }

    @Override
    public void write( byte b[] )
            throws IOException
    {
        // Delegate to the 3 param method so we log via it
        try {
            write( b, 0, b.length );
        }
        catch( IOException ex ) {
            log.error( ex.getMessage(), ex );
            throw ex;
        }
    }

    @Override
    public void write( byte b[],
                       int off,
                       int len )
            throws IOException
    {
        if( out == null ) {
            throw new IOException( "Stream closed" );
        }

        log.info( "write( %d, %d )", off, len );

        for( int i = 0; i < len; i++ ) {
            // The mask keeps bytes 0x80 to 0xFF positive; add() ignores negative values.
            add( b[off + i] & 0xff );
        }

        // Dumps after every bulk write, so a line may hold fewer than 16 bytes. Offsets continue
        // from the previous line.
        dump();

        out.write( b, off, len );
    }

    @Override
    public void flush()
            throws IOException
    {
        if( out == null ) {
            throw new IOException( "Stream closed" );
        }

        out.flush();
    }

    @Override
    public void close()
            throws IOException
    {
        if( out != null ) {
            try {
                // Logs the trailing partial line first. out becomes null only if close succeeds,
                // so a failed close can be retried.
                dump();
                out.close();
                out = null;
            }
            catch( IOException ex ) {
                log.error( ex.getMessage(), ex );
                throw ex;
            }
        }
    }
}
