package ej.sni;

import java.io.IOException;

/**
 * Stand-in for the IOException that the simulator's HIL engine hands to the application when a
 * native fails. The engine is not served here; only the constructor that the mock calls.
 */
public class NativeIOException extends IOException {

    private static final long serialVersionUID = 1L;

    // The native's error code, kept beside the message
    private final int errorCode;

    public NativeIOException( int errorCode, String message ) {
        super( message );
        this.errorCode = errorCode;
    }

}
