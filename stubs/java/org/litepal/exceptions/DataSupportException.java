// Stands in for LitePal's org.litepal.exceptions.DataSupportException (LitePal is not served by any registry).
package org.litepal.exceptions;

/**
 * Unchecked error of the LitePal stand-in: a failed database write or a class it cannot map.
 */
public class DataSupportException extends RuntimeException {

    public DataSupportException(String message) {
        super(message);
    }

    public DataSupportException(String message, Throwable cause) {
        super(message, cause);
    }
}
