// Stand-in for the unserved com.seek.biscuit image compression library: only the members this app calls.
package com.seek.biscuit;

public class CompressException extends Exception {
    public CompressException(String message, Throwable cause) {
        super(message, cause);
    }
}
