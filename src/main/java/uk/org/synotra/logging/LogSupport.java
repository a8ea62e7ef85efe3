package uk.org.synotra.logging;

/**
 * Base class that gives its subclasses a {@link Log} named after the concrete class.
 */
public abstract class LogSupport
{

    private final Log log = LogFactory.getLog( getClass() );

    /**
     * Returns the Log for this class
     * <p/>
     * @return Log named after the concrete class
     */
    protected Log getLog()
    {
        return log;
    }
}
