/*
 * Checks that EPFPump.waitForEvent returns a UART channel's number once the bytes that channel has
 * received reach its trigger level. Two channels are opened on the two ends of a socat pty pair,
 * and the test writes from one end to the other while the wait runs on another thread.
 */
package com.rendalor.lgap.epf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.rendalor.lgap.simple.uart.PtyPair;
import com.rendalor.lgap.simple.uart.Uart;

class EPFPumpTest {

    @Test
    void uartChannelReachingItsTriggerLevelIsTheEvent( @TempDir Path dir ) throws Exception {
        try( PtyPair pair = new PtyPair( dir.resolve( "A" ).toString(), dir.resolve( "B" ).toString() ) ) {
            int channel = Uart.open( pair.a );
            Uart.setReceiveTriggerLevel( channel, 3 );
            // The other end is read by nobody: a trigger level no data reaches
            int other = Uart.open( pair.b );
            Uart.setReceiveTriggerLevel( other, Integer.MAX_VALUE );

            // waitForEvent blocks, so it runs on a pool thread, and the future holds the channel
            // number it returns.
            CompletableFuture<Integer> event = CompletableFuture.supplyAsync( EPFPump::waitForEvent );
            Uart.write( other, 2, "ab".getBytes() );
            Thread.sleep( 300 );
            // Two bytes against a trigger level of 3: after 300 ms no event may have come.
            assertFalse( event.isDone() );
            Uart.write( other, 1, "c".getBytes() );
            assertEquals( channel, event.get( 2, TimeUnit.SECONDS ) );

            assertEquals( "abc", Uart.read( channel ) );
            Uart.close( channel );
            Uart.close( other );
        }
    }

}
