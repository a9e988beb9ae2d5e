package com.rendalor.lgap.simple.uart;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A socat pty pair standing in for a serial wire: what is written on one end is read on the
 * other. Each end is a link to its pty.
 */
public class PtyPair implements AutoCloseable {

    public final String a;
    public final String b;
    private final Process socat;

    public PtyPair( String a, String b ) throws Exception {
        this.a = a;
        this.b = b;
        socat = new ProcessBuilder( "socat", "pty,raw,echo=0,link=" + a, "pty,raw,echo=0,link=" + b ).inheritIO().start();
        long deadline = System.currentTimeMillis() + 5000;
        while( !Files.exists( Paths.get( a ) ) || !Files.exists( Paths.get( b ) ) ) {
            if( System.currentTimeMillis() > deadline ) {
                throw new IllegalStateException( "socat made no pty pair" );
            }
            Thread.sleep( 10 );
        }
    }

    @Override
    public void close() throws Exception {
        socat.destroy();
        socat.waitFor();
    }

}
