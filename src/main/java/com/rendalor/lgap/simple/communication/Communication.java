package com.rendalor.lgap.simple.communication;

import java.io.IOException;

import com.rendalor.lgap.simple.uart.Uart;

import ej.sni.NativeIOException;

/**
 * Static entry points for the raw communication channel. Both transfer methods reject a null
 * buffer before doing anything else.
 */
public class Communication {

    // 
    // ====================================================================================================
    // class attributes
    // ====================================================================================================
    // 

    /**
     * System property naming the serial device of the channel, for example
     * -Dcom.rendalor.lgap.simple.communication.device=/dev/ttyUSB0.
     */
    public static final String DEVICE_PROPERTY = "com.rendalor.lgap.simple.communication.device";

    private static final int RECEIVE_WAIT = 100;        //  Milliseconds one Uart read waits before receiveRaw looks for an interrupt
    private static int channel = -1;                    //  The Uart channel, opened at first use
    private static volatile boolean interrupted = false; //  Set by interrupt, cleared when it ends a receiveRaw


    // The Uart channel of the communication channel, opened on the device that the property names
    private static int channel() throws IOException {
        if( channel < 0 ) {
            String device = System.getProperty( DEVICE_PROPERTY );
            if( device == null ) {
                throw new NativeIOException( -1, "The system property " + DEVICE_PROPERTY + " names no serial device." );
            }
            int uart = Uart.open( device );
            Uart.setReceiveTimeout( uart, RECEIVE_WAIT );
            channel = uart;
        }
        return channel;
    }


    // 
    // ====================================================================================================
    // Class Methods
    // ====================================================================================================
    // 

    /**
     * Function receiveRaw
     * This method allows for the reading of data via the communication channel.
     * 
     * @param data
     *            the buffer to fill with the received data
     * 
     * @return the length of the data received
     * 
     * {@HAL Example}<br>
     * <code>
     *              byte[] dataBuffer = new byte[1024];                                                                      <br><br>
     *                                                                                                                       <br>
     *                 ////  Read the max amount of bytes we can handle in one (1) read attempt                              <br> 
     *              int p = -1;                                                                                              <br>
     *              while( p != 0 ) {                                                                                        <br>
     *                  p = Communication.receiveRaw( dataBuffer );                                                          <br>
     *                  if( p >= 0 ) {                                                                                       <br>
     *                      <span style="color:green;">    ////  Check if there was data read </span>                   <br>
     *                      if( p > 0 ) {                                                                                    <br>
     *                          <span style="color:green;">    ////  Data was received </span>                            <br>
     *                      }else {                                                                                          <br>
     *                          <span style="color:green;">    ////  Timeout, no data was received </span>                 <br>
     *                            p = 0;                                                                                     <br>
     *                      }                                                                                                <br>
     *                  }else {                                                                                              <br>
     *                        <span style="color:green;">    ////  A problem occurred during reading </span>             <br>
     *                      p = 0;                                                                                           <br>
     *                  }                                                                                                    <br>
     *              }                                                                                                        <br>
     * </code>
     * 
     */
    public static int receiveRaw( byte[] data ) throws IOException {

        // A null buffer is reported as IOException, not NullPointerException, so callers handle it
        // in the same path as other read failures. An empty array passes this check.
        if( data == null ) {
            throw new IOException( "The data passed in was NULL." );
        }

        // The javadoc loop treats 0 as a timeout with no data and ends after one pass, and it
        // treats a negative value as an error.
        int dataReturn = 0;

        // Uart.read hands the filled array back through HIL
        int uart = channel();
        do {
            dataReturn = Uart.read( uart, data.length, data );
        } while( dataReturn == 0 && !interrupted );
        interrupted = false;

        return dataReturn;
    }


    /**
     * Function sendRaw
     * This method allows for the writing of data via the communication channel.
     * 
     * @param data   Data that wanted to be send to the communication channel.
     * 
     */
    public static void sendRaw( byte[] data ) throws IOException {

        // Same null rule as receiveRaw; an empty array is accepted.
        if( data == null ) {
            throw new IOException( "The data passed in was NULL." );
        }

        Uart.write( channel(), data.length, data );

    }


    /**
     * Function interrupt
     * This method allows for the interruption of the blocking on the communication (read) channel.
     * 
     */
    public static void interrupt() {

        interrupted = true;

    }



    // End of Class

}
