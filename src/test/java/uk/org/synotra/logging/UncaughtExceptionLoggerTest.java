/*
 * Checks that UncaughtExceptionLogger.install logs a thread's uncaught exception at FATAL, with
 * the thread and the exception's stack trace.
 */
package uk.org.synotra.logging;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class UncaughtExceptionLoggerTest
{

    @Rule
    public final LogCapture capture = new LogCapture();

    @Test
    public void logsAThreadThatDies()
            throws InterruptedException
    {
        // install replaces the default handler for every thread in the JVM, so the previous one is
        // saved here and put back in finally.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            UncaughtExceptionLogger.install();
            Thread thread = new Thread( () -> {
                throw new IllegalStateException( "died" );
            }, "worker" );
            thread.start();
            // join returns only after the dying thread has run its uncaught handler, so the log
            // line is written before capture is read.
            thread.join();
        }
        finally {
            Thread.setDefaultUncaughtExceptionHandler( previous );
        }

        String text = capture.text();
        // The message names the thread through Thread.toString, which begins "Thread[worker,".
        assertTrue( text, text.startsWith( "FATAL uk.org.synotra.logging.UncaughtExceptionLogger "
                                           + "Uncaught exception on thread Thread[worker," ) );
        assertTrue( text, text.contains( "java.lang.IllegalStateException: died" ) );
    }
}
