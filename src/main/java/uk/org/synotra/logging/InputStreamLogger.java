/*
 * Wraps an InputStream so each byte read through it is also written to the log as a hex dump,
 * while the caller gets the same data. Reads pass bytes to add, which fills a 16-char buffer and
 * calls dump when it is full. dump prints one line and advances the running offset. Once close
 * sets in to null, the other methods report the stream as closed.
 */
package uk.org.synotra.logging;

import java.io.IOException;
import java.io.InputStream;

import uk.org.synotra.util.string.StringUtils;

/**
 * Log input from an InputStream
 * <p/>
 * @see OutputStreamLogger
 */
public class InputStreamLogger
        extends InputStream
{

    /**
     * Set to null by close; each method checks it to detect a closed stream.
     */
    private InputStream in;
    private Log log;
    // Used to dump to log
    private final char[] logBuf = new char[16];
    /**
     * Count of chars held in logBuf; add dumps at 16, so it is 0 to 15 between calls.
     */
    private int logBufPos = 0;
    /**
     * Stream offset of logBuf's first char; after two full lines it is 32, printed as 000020.
     */
    private long logBufTotal = 0;

    public InputStreamLogger( InputStream in )
    {
        if( in == null ) {
            throw new IllegalArgumentException( "InputStream may not be null" );
        }

        this.in = in;

        log = LogFactory.getLog( getClass() );
    }

    /**
     * Dump the current buffer to the log and clear it
     */
    private void dump()
    {
        // add already holds this lock when it calls dump; Java locks are reentrant, so this does
        // not block.
        synchronized( logBuf ) {
            if( logBufPos > 0 ) {
                StringBuilder sb = new StringBuilder();

                // A line is the offset in six hex digits, then the chars with codes outside
                // 32..126 shown as '.', padded with spaces to 16 columns, then " :" and a hex pair
                // per byte; three bytes 'H', 'i', 0x0A at offset 0x10 give "000010 Hi." followed
                // by 13 spaces.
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

            // -1 means end of stream from read() and is not logged.
            if( c > -1 ) {
                logBuf[logBufPos++] = (char) c;

                if( logBufPos >= logBuf.length ) {
                    dump();
                }
            }

        }

        // Returning c lets read() hand back the stream's value unchanged, including -1.
        return c;
    }

    @Override
    public int read()
            throws IOException
    {
        if( in == null ) {
            throw new IOException( "Stream closed" );
        }

        try {
            return add( in.read() );
        }
        catch( IOException ex ) {
            log.error( ex.getMessage(), ex );
            throw ex;
        }
    }

    @Override
    public int read( byte b[] )
            throws IOException
    {
        // Delegate to the 3 param method so we log via it
        try {
            return read( b, 0, b.length );
        }
        catch( IOException ex ) {
            log.error( ex.getMessage(), ex );
            throw ex;
        }
    }

    @Override
    public int read( byte b[],
                     int off,
                     int len )
            throws IOException
    {
        if( in == null ) {
            throw new IOException( "Stream closed" );
        }

        log.info( "read( %d, %d )", off, len );
        // At end of stream l is -1, so the loop adds nothing, but dump still prints bytes left by
        // earlier single-byte reads; each bulk read ends its own line.
        int l = in.read( b, off, len );

        for( int i = 0; i < l; i++ ) {
            // The mask turns a signed byte such as -1 into 255, so add does not drop it as end of
            // stream.
            add( b[off + i] & 0xff );
        }

        dump();

        return l;
    }

    @Override
    public void close()
            throws IOException
    {
        if( in != null ) {
            try {
                // Dumping first logs trailing bytes; if close throws, in stays set and close can
                // be called again.
                dump();
                in.close();
                in = null;
            }
            catch( IOException ex ) {
                log.error( ex.getMessage(), ex );
                throw ex;
            }
        }
    }

    @Override
    public int available()
            throws IOException
    {
        if( in == null ) {
            throw new IOException( "Stream closed" );
        }

        try {
            int i = in.available();
            log.info( "available() = %d", i );
            return i;
        }
        catch( IOException ex ) {
            log.error( ex.getMessage(), ex );
            throw ex;
        }
    }

    @Override
    public long skip( long n )
            throws IOException
    {
        if( in == null ) {
            throw new IOException( "Stream closed" );
        }

        log.info( "skip(%d)", (int) n );

        try {

            return in.skip( n );

        }
        catch( IOException ex ) {
            log.error( ex.getMessage(), ex );
            throw ex;
        }
    }

    @Override
    public void mark( int readlimit )
    {
        // mark cannot throw IOException by its signature, so a closed stream is reported as
        // IllegalStateException.
        if( in == null ) {
            throw new IllegalStateException( "Stream closed" );
        }

        log.info( "mark(%d)", readlimit );
        in.mark( readlimit );
    }

    @Override
    public boolean markSupported()
    {
        if( in == null ) {
            throw new IllegalStateException( "Stream closed" );
        }

        return in.markSupported();
    }

    @Override
    public void reset()
            throws IOException
    {
        if( in == null ) {
            throw new IOException( "Stream closed" );
        }

        try {
            // logBufTotal is not rewound, so bytes read again after reset are logged at higher
            // offsets.
            in.reset();
        }
        catch( IOException ex ) {
            log.error( ex.getMessage(), ex );
            throw ex;
        }
    }
}
