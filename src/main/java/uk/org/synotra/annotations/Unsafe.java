package uk.org.synotra.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a constructor or method whose use needs care, for example one that can leave an object
 * in a state its other methods do not expect.
 * <p/>
 * A marker only: nothing reads it.
 */
@Documented
@Target( { ElementType.CONSTRUCTOR, ElementType.METHOD } )
public @interface Unsafe
{
}
