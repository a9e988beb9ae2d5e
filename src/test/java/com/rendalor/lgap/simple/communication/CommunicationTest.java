/*
 * Checks Communication's raw channel from outside, over a socat pty pair: the device property
 * points Communication at one end, and the test drives the other end through Uart. Test order
 * matters, because the first test relies on the property still being unset when the channel is
 * first used.
 */
package com.rendalor.lgap.simple.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.rendalor.lgap.simple.uart.PtyPair;
import com.rendalor.lgap.simple.uart.Uart;

// The channel is opened once, at first use: the unset property is tried before that
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class CommunicationTest {

    @Test
    @Order( 1 )
    void unsetPropertyAndNullBufferThrow() {
        System.clearProperty( Communication.DEVICE_PROPERTY );
        assertThrows( IOException.class, () -> Communication.sendRaw( new byte[1] ) );
        assertThrows( IOException.class, () -> Communication.receiveRaw( null ) );
    }

    @Test
    @Order( 2 )
    void rawDataCrossesTheChannelAndInterruptEndsAWait( @TempDir Path dir ) throws Exception {
        try( PtyPair pair = new PtyPair( dir.resolve( "A" ).toString(), dir.resolve( "B" ).toString() ) ) {
            System.setProperty( Communication.DEVICE_PROPERTY, pair.a );
            int other = Uart.open( pair.b );

            Communication.sendRaw( "ping".getBytes() );
            // A 2 s timeout with a trigger level of 4 makes read wait for all four bytes of "ping"
            // rather than return whatever part has arrived.
            Uart.setReceiveTimeout( other, 2000 );
            Uart.setReceiveTriggerLevel( other, 4 );
            assertEquals( "ping", Uart.read( other ) );

            Uart.write( other, 4, "pong".getBytes() );
            byte[] data = new byte[16];
            // receiveRaw returns the count of bytes it stored in data, 4 here, so only that slice
            // becomes the string.
            int length = Communication.receiveRaw( data );
            assertEquals( "pong", new String( data, 0, length ) );

            // Nothing more is sent, so this receive blocks. It runs on a pool thread, and the
            // checked IOException is wrapped because a supplier cannot throw it.
            CompletableFuture<Integer> blocked = CompletableFuture.supplyAsync( () -> {
                try {
                    return Communication.receiveRaw( new byte[16] );
                } catch( IOException e ) {
                    throw new RuntimeException( e );
                }
            } );
            Thread.sleep( 300 );
            // The 300 ms pause lets the receive start waiting first. interrupt then ends that
            // wait, and the receive reports 0 bytes.
            Communication.interrupt();
            assertEquals( 0, blocked.get( 2, TimeUnit.SECONDS ) );
            Uart.close( other );
        }
    }

}
