package uk.org.synotra.util.string;

/**
 * String helpers.
 * <p/>
 * Static methods only; the private constructor prevents instances.
 */
public final class StringUtils
{

    private static final String HEX_DIGITS = "0123456789ABCDEF";

    private StringUtils()
    {
    }

    /**
     * Encode a nibble as its hex digit
     * <p/>
     * @param nibble value from 0 to 15
     * <p/>
     * @return the upper case hex digit, so 10 gives 'A'
     */
    public static char encodeHex( int nibble )
    {
        return HEX_DIGITS.charAt( nibble );
    }
}
