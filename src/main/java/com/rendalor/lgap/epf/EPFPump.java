package com.rendalor.lgap.epf;

import java.util.concurrent.locks.LockSupport;

import com.rendalor.lgap.simple.uart.Uart;

public class EPFPump {

    // 
    // ====================================================================================================
    // Class Methods
    // ====================================================================================================
    // 

    /**
     * <b>Summary:</b> Waits for an event (IRQ or UART trigger) and returns its source.<br>
     * 
     * @return         the event source: the handle of the open UART channel whose received, unread
     *                 data has reached its receive trigger level
     * 
     */
    public static int waitForEvent () {
        // Looks at the open UART channels about every millisecond until one has triggered; its
        // data stays there for Uart.read.
        int source = Uart.triggered();
        while( source < 0 ) {
            LockSupport.parkNanos( 1000000L );
            source = Uart.triggered();
        }
        return source;
    }

}
