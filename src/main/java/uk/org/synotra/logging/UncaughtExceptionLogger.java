/*
 * Logs an exception that ends a thread at fatal level through one shared instance, which install
 * registers as the default handler for all threads.
 */
package uk.org.synotra.logging;

/**
 * A simple logger that can be assigned in {@link Thread#setDefaultUncaughtExceptionHandler(java.lang.Thread.UncaughtExceptionHandler)}
 */
public final class UncaughtExceptionLogger
        extends LogSupport
        implements Thread.UncaughtExceptionHandler
{

    private static final String LOG_MESSAGE = "Uncaught exception on thread %s";

    public static UncaughtExceptionLogger getInstance()
    {
        return Holder.getInstance();
    }

    public static void install()
    {
        Thread.setDefaultUncaughtExceptionHandler( getInstance() );
    }
    
    private UncaughtExceptionLogger()
    {
    }

    @Override
    public void uncaughtException( Thread t,
                                   Throwable e )
    {
        // The thread fills the %s in LOG_MESSAGE, and the exception is passed along with it.
        getLog().fatal( LOG_MESSAGE, e, t );
    }

    private static final class Holder
    {

        /**
         * Holder is initialised by the JVM on the first getInstance call, creating the single
         * instance lazily without explicit locking.
         */
        private static final UncaughtExceptionLogger INSTANCE = new UncaughtExceptionLogger();

        public static UncaughtExceptionLogger getInstance()
        {
            return INSTANCE;
        }
    }

}
