/*
 * Tests the mock's UART natives over socat pty pairs. Before each test, both ends of a fresh pair
 * are opened as channels a and b, and after it both are closed and socat is stopped. The tests
 * cover data in both directions, opening by path and by port number, how read waits on the trigger
 * level and timeout, and default and changed settings. They also cover the flush and flow actions,
 * and the errors for closed, unknown and missing channels.
 */
package com.rendalor.lgap.simple.uart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fazecast.jSerialComm.SerialPort;
import com.rendalor.lgap.simple.uart.Uart.flowActions;
import com.rendalor.lgap.simple.uart.Uart.flowControlFlags;
import com.rendalor.lgap.simple.uart.Uart.flushActions;
import com.rendalor.lgap.simple.uart.Uart.parityOptions;

import ej.sni.NativeIOException;

class UartTest {

    @TempDir
    Path dir;

    private PtyPair pair;
    private int a;
    private int b;

    @BeforeEach
    void openBothEnds() throws Exception {
        pair = new PtyPair( dir.resolve( "A" ).toString(), dir.resolve( "B" ).toString() );
        a = Uart.open( pair.a );
        b = Uart.open( pair.b );
    }

    @AfterEach
    void closeBothEnds() throws Exception {
        Uart.close( a );
        Uart.close( b );
        pair.close();
    }

    // What the other end sent: waits up to 2 s for length bytes
    private static String receive( int uart, int length ) throws IOException {
        // Both settings stay on the channel after this returns, so later reads on it keep the 2 s
        // timeout and this trigger level.
        Uart.setReceiveTimeout( uart, 2000 );
        Uart.setReceiveTriggerLevel( uart, length );
        byte[] data = new byte[64];
        // read returns how many bytes it stored, and only that many become the string.
        return new String( data, 0, Uart.read( uart, data.length, data ) );
    }

    @Test
    void channelsOpenedByNameAndNumberCarryData() throws Exception {
        assertEquals( 5, Uart.write( a, 5, "hello".getBytes() ) );
        assertEquals( "hello", receive( b, 5 ) );

        Uart.write( b, 3, "abc".getBytes() );
        Uart.setReceiveTimeout( a, 2000 );
        Uart.setReceiveTriggerLevel( a, 3 );
        assertEquals( "abc", Uart.read( a ) );

        // A pty linked under /dev is among the system's ports
        try( PtyPair listed = new PtyPair( "/dev/ttyLgapTest" + System.nanoTime() % 100000, dir.resolve( "C" ).toString() ) ) {
            // open(int) takes an index into SerialPort.getCommPorts(), so the test looks up the
            // index of its /dev link by the port's system path.
            SerialPort[] ports = SerialPort.getCommPorts();
            int number = 0;
            while( !ports[ number ].getSystemPortPath().equals( listed.a ) ) {
                number++;
            }
            int c = Uart.open( number );
            int d = Uart.open( listed.b );
            Uart.write( c, 2, "ok".getBytes() );
            assertEquals( "ok", receive( d, 2 ) );
            Uart.close( c );
            Uart.close( d );
        }
    }

    @Test
    void readWaitsForTriggerLevelUntilTimeout() throws Exception {
        byte[] data = new byte[10];
        // With the default trigger level of 1 and nothing sent, read waits out the full 300 ms and
        // returns 0.
        Uart.setReceiveTimeout( a, 300 );
        long start = System.currentTimeMillis();
        assertEquals( 0, Uart.read( a, 10, data ) );
        assertTrue( System.currentTimeMillis() - start >= 300 );

        // Two bytes stay below a trigger level of 3 until the timeout, a third ends the wait
        Uart.setReceiveTriggerLevel( a, 3 );
        Uart.write( b, 2, "xy".getBytes() );
        start = System.currentTimeMillis();
        // Returns 2: once the timeout expires, read hands over whatever has arrived, even below
        // the trigger level.
        assertEquals( 2, Uart.read( a, 10, data ) );
        assertTrue( System.currentTimeMillis() - start >= 300 );
        // With a 5 s timeout, a return within 2 s shows that reaching the level of 3 ended the
        // wait, not the timeout.
        Uart.setReceiveTimeout( a, 5000 );
        Uart.write( b, 3, "xyz".getBytes() );
        start = System.currentTimeMillis();
        assertEquals( 3, Uart.read( a, 10, data ) );
        assertTrue( System.currentTimeMillis() - start < 2000 );
    }

    @Test
    void settingsHaveDefaultsAndReadBack() throws Exception {
        assertEquals( 9600, Uart.getBaudRate( a ) );
        assertEquals( 8, Uart.getDataBits( a ) );
        assertEquals( parityOptions.NO_PARITY, Uart.getParity( a ) );
        assertEquals( 1, Uart.getStopBits( a ) );
        assertEquals( 0, Uart.getFlowControl( a ) );
        assertEquals( 0, Uart.getReceiveTimeout( a ) );
        assertEquals( 1, Uart.getReceiveTriggerLevel( a ) );

        Uart.setBaudRate( a, 115200 );
        Uart.setDataBits( a, 7 );
        Uart.setParity( a, parityOptions.EVENT_PARITY );
        Uart.setStopBits( a, 2 );
        // Flow control is a bit mask, so both flags can be set at once. A later set replaces the
        // mask rather than adding to it, as the XON_XOFF-only check below shows.
        Uart.setFlowControl( a, flowControlFlags.RTS_CTS | flowControlFlags.XON_XOFF );
        Uart.setReceiveTimeout( a, 50 );
        Uart.setReceiveTriggerLevel( a, 4 );
        assertEquals( 115200, Uart.getBaudRate( a ) );
        assertEquals( 7, Uart.getDataBits( a ) );
        assertEquals( parityOptions.EVENT_PARITY, Uart.getParity( a ) );
        assertEquals( 2, Uart.getStopBits( a ) );
        assertEquals( flowControlFlags.RTS_CTS | flowControlFlags.XON_XOFF, Uart.getFlowControl( a ) );
        assertEquals( 50, Uart.getReceiveTimeout( a ) );
        assertEquals( 4, Uart.getReceiveTriggerLevel( a ) );

        Uart.setFlowControl( a, flowControlFlags.XON_XOFF );
        assertEquals( flowControlFlags.XON_XOFF, Uart.getFlowControl( a ) );
    }

    @Test
    void flushDropsReceivedOrHeldData() throws Exception {
        byte[] data = new byte[10];
        Uart.write( b, 4, "drop".getBytes() );
        // The pause lets "drop" reach a before the flush, so there is received data for the flush
        // to discard.
        Thread.sleep( 200 );
        Uart.flush( a, flushActions.FLUSH_RECEIVED );
        Uart.setReceiveTimeout( a, 200 );
        assertEquals( 0, Uart.read( a, 10, data ) );

        // FLUSH_SEND drops what SUSPEND_OUTPUT holds back and keeps what has arrived
        Uart.write( b, 4, "keep".getBytes() );
        Thread.sleep( 200 );
        // While output is suspended, "lost" is held on a's side instead of being sent, which
        // leaves FLUSH_SEND something to drop.
        Uart.flow( a, flowActions.SUSPEND_OUTPUT );
        Uart.write( a, 4, "lost".getBytes() );
        Uart.flush( a, flushActions.FLUSH_SEND );
        Uart.flow( a, flowActions.RESTART_OUTPUT );
        assertEquals( "keep", receive( a, 4 ) );
        Uart.setReceiveTimeout( b, 200 );
        // b received none of "lost", even after output was restarted.
        assertEquals( 0, Uart.read( b, 10, data ) );
    }

    @Test
    void flowHoldsOutputAndSendsStopAndStart() throws Exception {
        Uart.flow( a, flowActions.SUSPEND_OUTPUT );
        // write still reports all 4 bytes while output is suspended: they are held back, not
        // refused.
        assertEquals( 4, Uart.write( a, 4, "held".getBytes() ) );
        Uart.setReceiveTimeout( b, 200 );
        assertEquals( 0, Uart.read( b, 10, new byte[10] ) );
        Uart.flow( a, flowActions.RESTART_OUTPUT );
        assertEquals( "held", receive( b, 4 ) );

        Uart.flow( a, flowActions.SEND_STOP );
        Uart.flow( a, flowActions.SEND_START );
        // SEND_STOP and SEND_START each send one control byte, in the order they are called.
        assertEquals( "\u0013\u0011", receive( b, 2 ) );
    }

    @Test
    void closedUnknownAndMissingChannelsThrow() throws Exception {
        Uart.close( a );
        assertThrows( NativeIOException.class, () -> Uart.write( a, 1, new byte[1] ) );
        // a is reopened so that the AfterEach close finds an open channel.
        a = Uart.open( pair.a );
        assertThrows( NativeIOException.class, () -> Uart.getBaudRate( -5 ) );
        assertThrows( NativeIOException.class, () -> Uart.open( dir.resolve( "missing" ).toString() ) );
        // Port numbers run from 0 to length - 1, so length is one past the last port.
        assertThrows( NativeIOException.class, () -> Uart.open( SerialPort.getCommPorts().length ) );
    }

}
