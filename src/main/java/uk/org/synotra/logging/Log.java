package uk.org.synotra.logging;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.annotation.Nonnull;

import uk.org.synotra.annotations.Unsafe;

/**
 * Class to extend commons-logging Log adding format strings and varargs.
 * <p/>
 * Using the format strings supported must be identical to that of java.util.Formatter
 * <p/>
 * <p/>
 * Unlike the commons-logging Log, this extends {@link java.io.Externalizable} so it can be used on classes to
 * produce an ornamented log output.
 */
public class Log
        implements org.apache.commons.logging.Log, Externalizable
{

    /**
     * Only logName is written by writeExternal. The commons-logging delegate is transient and is
     * rebuilt from the name.
     */
    static final long serialVersionUID = -2893562999695726419L;

    /**
     * The commons-logging Log to actually call to log the message.
     */
    private transient org.apache.commons.logging.Log log;

    /**
     * The name of the log to be created lazily
     */
    private String logName;

    /**
     * Constructor. The parameter given is used to pass to
     * org.apache.commons.logging.LogFactory#getLog(java.lang.String) .
     * <p/>
     * @param name The log name
     *             <p/>
     *             @see org.apache.commons.logging.LogFactory#getLog(java.lang.String)
     */
    @Deprecated
    public Log( String name, Object... args )
    {
        // The name is always used as a format string here, so a '%' in it must be escaped even
        // when no args are given.
        logName = String.format( name, args );
        log = org.apache.commons.logging.LogFactory.getLog( logName );
    }

    /**
     * Constructor. The log will be based upon this Log class.
     * <p/>
     */
    @Unsafe
    public Log()
    {
        // Externalizable needs this public no-argument constructor to create the instance before
        // readExternal runs.
        setLog( Log.class );
    }

    /**
     * Constructor for a Class based log.
     * <p/>
     * @param clazz Class to use as log name
     */
    public Log( Class clazz )
    {
        setLog( clazz );
    }

    /**
     * Returns the commons-logging {@link org.apache.commons.logging.Log} instance for output
     * <p/>
     * @return Log
     */
    final synchronized org.apache.commons.logging.Log getLog()
    {
        // The delegate is null only after setLog(org.apache.commons.logging.Log) was given null.
        // It is then rebuilt from logName, under the lock so this happens once.
        if( log == null ) {

            // With no args, setLog uses logName as-is, so a stored name containing '%' is not
            // formatted again.
            setLog( logName );

        }
        return log;
    }

    /**
     * Set the log to be based on the given Class.
     * <p/>
     * @param clazz Class whose name to make this log
     */
    public final void setLog( Class clazz )
    {
        log = org.apache.commons.logging.LogFactory.getLog( clazz );
        logName = clazz.getName();
    }

    /**
     * Set this Log's internal logger
     * <p/>
     * @deprecated use of String with format to name log is deprecated
     */
    @Deprecated
    public final void setLog( String name, Object... args )
    {
        // Formats only when args are given. Calling String.format on a name like "a%s" with no
        // args would throw.
        if( args.length > 0 ) {
            logName = String.format( name, args );
        }
        else {
            logName = name;
        }
        log = org.apache.commons.logging.LogFactory.getLog( logName );
    }

    /**
     * Set this Log's internal logger
     * <p/>
     * @deprecated use {@link #setLog(java.lang.Class) } instead
     */
    @Deprecated
    @Unsafe
    public void setLog( org.apache.commons.logging.Log log )
    {
        // logName is left unchanged, so a serialized copy restores a log by that name, not this
        // delegate.
        this.log = log;
    }

    /**
     * save the log name
     * <p/>
     * @param out
     * <p/>
     * @throws IOException
     */
    @Override
    public void writeExternal( ObjectOutput out )
            throws IOException
    {
        // writeUTF limits the encoded name to 65535 bytes.
        out.writeUTF( logName );
    }

    /**
     * Restore the log using the stored logName
     * <p/>
     * @param in
     * <p/>
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @Override
    public void readExternal( ObjectInput in )
            throws IOException, ClassNotFoundException
    {
        logName = in.readUTF();
        log = org.apache.commons.logging.LogFactory.getLog( logName );
    }

    /**
     * These calls resolve to the (Object, Throwable) methods, so the message is logged verbatim,
     * not formatted. A null message is passed on as null.
     */
    public final void debug( @Nonnull Throwable t )
    {
        debug( t.getMessage(), t );
    }

    public final void error( @Nonnull Throwable t )
    {
        error( t.getMessage(), t );
    }

    public final void fatal( @Nonnull Throwable t )
    {
        fatal( t.getMessage(), t );
    }

    public final void info( @Nonnull Throwable t )
    {
        info( t.getMessage(), t );
    }

    public final void trace( @Nonnull Throwable t )
    {
        trace( t.getMessage(), t );
    }

    public final void warn( @Nonnull Throwable t )
    {
        warn( t.getMessage(), t );
    }

    /**
     * A call with only a String resolves to warn(Object), and one with a String and a Throwable
     * resolves to warn(Object, Throwable). Formatting happens only when extra args are given, and
     * the same holds for every level below.
     */
    public void warn( String fmt,
                      Object... args )
    {
        getLog().warn( String.format( fmt, args ) );
    }

    public void warn( String fmt,
                      Throwable throwable,
                      Object... args )
    {
        // The Throwable goes to the logger as the cause and is never used as a format argument.
        getLog().warn( String.format( fmt, args ), throwable );
    }

    public void trace( String fmt,
                       Object... args )
    {
        getLog().trace( String.format( fmt, args ) );
    }

    public void trace( String fmt,
                       Throwable throwable,
                       Object... args )
    {
        getLog().trace( String.format( fmt, args ), throwable );
    }

    public void debug( String fmt,
                       Object... args )
    {
        getLog().debug( String.format( fmt, args ) );
    }

    public void debug( String fmt,
                       Throwable throwable,
                       Object... args )
    {
        getLog().debug( String.format( fmt, args ), throwable );
    }

    public void error( String fmt,
                       Object... args )
    {
        getLog().error( String.format( fmt, args ) );
    }

    public void error( String fmt,
                       Throwable throwable,
                       Object... args )
    {
        getLog().error( String.format( fmt, args ), throwable );
    }

    public void fatal( String fmt,
                       Object... args )
    {
        getLog().fatal( String.format( fmt, args ) );
    }

    public void fatal( String fmt,
                       Throwable throwable,
                       Object... args )
    {
        getLog().fatal( String.format( fmt, args ), throwable );
    }

    public void info( String fmt,
                      Object... args )
    {
        getLog().info( String.format( fmt, args ) );
    }

    public void info( String fmt,
                      Throwable throwable,
                      Object... args )
    {
        getLog().info( String.format( fmt, args ), throwable );
    }

    /**
     * Passes the object to commons-logging unformatted.
     */
    @Override
    public void warn( Object object,
                      Throwable throwable )
    {
        getLog().warn( object, throwable );
    }

    @Override
    public void trace( Object object,
                       Throwable throwable )
    {
        getLog().trace( object, throwable );
    }

    @Override
    public void debug( Object object,
                       Throwable throwable )
    {
        getLog().debug( object, throwable );
    }

    @Override
    public void error( Object object,
                       Throwable throwable )
    {
        getLog().error( object, throwable );
    }

    @Override
    public void fatal( Object object,
                       Throwable throwable )
    {
        getLog().fatal( object, throwable );
    }

    @Override
    public void info( Object object,
                      Throwable throwable )
    {
        getLog().info( object, throwable );
    }

    @Override
    public void warn( Object object )
    {
        getLog().warn( object );
    }

    @Override
    public void trace( Object object )
    {
        getLog().trace( object );
    }

    @Override
    public void debug( Object object )
    {
        getLog().debug( object );
    }

    @Override
    public void error( Object object )
    {
        getLog().error( object );
    }

    @Override
    public void fatal( Object object )
    {
        getLog().fatal( object );
    }

    @Override
    public void info( Object object )
    {
        getLog().info( object );
    }

    @Override
    public boolean isWarnEnabled()
    {
        // Level checks also go through getLog(), so they rebuild a null delegate too.
        return getLog().isWarnEnabled();
    }

    @Override
    public boolean isDebugEnabled()
    {
        return getLog().isDebugEnabled();
    }

    @Override
    public boolean isErrorEnabled()
    {
        return getLog().isErrorEnabled();
    }

    @Override
    public boolean isFatalEnabled()
    {
        return getLog().isFatalEnabled();
    }

    @Override
    public boolean isInfoEnabled()
    {
        return getLog().isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled()
    {
        return getLog().isTraceEnabled();
    }
}
