package com.rendalor.lgap.simple.uart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;
import com.is2t.hil.HIL;

import ej.sni.NativeIOException;

/**
 * Static UART access through int channel handles. read(int) is built on top of read(int, int,
 * byte[]), and the String open delegates to the byte[] open.
 */
public class Uart {

    // 
    // ====================================================================================================
    // Communications Rate Options
    // ====================================================================================================
    // 

    /**
    * List of communication baud rate options
    */
    public static class baudRates {
        /**
         * Each value is the rate in bits per second, not an index, so it can go straight to
         * setBaudRate; B0 is 0. These fields are not final, so an assignment anywhere changes the
         * value that every later caller reads.
         */
        public static int B0 = 0;            /**< 0      */
        public static int B50 = 50;          /**< 50     */
        public static int B75 = 75;          /**< 75     */
        public static int B110 = 110;        /**< 110    */
        public static int B134 = 134;        /**< 134    */
        public static int B150 = 150;        /**< 150    */
        public static int B200 = 200;        /**< 200    */
        public static int B300 = 300;        /**< 300    */
        public static int B600 = 600;        /**< 600    */
        public static int B1200 = 1200;      /**< 1200   */
        public static int B1800 = 1800;      /**< 1800   */
        public static int B2400 = 2400;      /**< 2400   */
        public static int B4800 = 4800;      /**< 4800   */
        public static int B9600 = 9600;      /**< 9600   */
        public static int B19200 = 19200;    /**< 19200  */
        public static int B38400 = 38400;    /**< 38400  */
        public static int B57600 = 57600;    /**< 57600  */
        public static int B115200 = 115200;  /**< 115200 */
        public static int B230400 = 230400;  /**< 230400 */
    }


    // 
    // ====================================================================================================
    // Data bits options
    // ====================================================================================================
    // 

    /**
    * List of communication Data bits options
    */
    public static class dataBitOptions {
        /**
         * Each value equals the number of data bits per character, from 5 to 8. Like the other
         * option fields here, these are not final.
         */
        public static int FIVE_BITs = 5;             /**< 5 bits per "data" character   */
        public static int SIX_BITS = 6;              /**< 6 bits per "data" character   */
        public static int SEVEN_BITS = 7;            /**< 7 bits per "data" character   */
        public static int EIGHT_BITS = 8;            /**< 8 bits per "data" character   */
    };


    // 
    // ====================================================================================================
    // Parity options
    // ====================================================================================================
    // 

    /**
    * Parity options used for UART configuration
    */
    public static class parityOptions {
        /**
         * These are codes 0 to 2, not bit counts; the names are used as they stand.
         */
        public static int NO_PARITY = 0;      /**< No "parity bits"   */
        public static int ODD_PARIIY = 1;     /**< Odd "parity bit"   */
        public static int EVENT_PARITY = 2;   /**< Event "parity bit" */
    }


    // 
    // ====================================================================================================
    // UART Flow Control flag bits
    // ====================================================================================================
    // 

    /**
    * List of communication channel flow control flag bits used.
    */
    public static class flowControlFlags {
        /**
         * Single bits that may be combined with OR; for example, RTS_CTS|XON_XOFF = 3 selects both
         * for setFlowControl.
         */
        public static int RTS_CTS = 1<< 0;     /**< "Handshaking" signals for flow control */
        public static int XON_XOFF = 1<< 1;    /**< Ctrl-Q Ctrl-S stop output */
    }
    

    // 
    // ====================================================================================================
    // UART Flush action values
    // ====================================================================================================
    // 

    /**
    * List of communication channel flush action values.
    */
    public static class flushActions {
        /**
         * These are plain codes for flush's queueSelector, not bits. FLUSH_BOTH is its own value
         * 2, while FLUSH_RECEIVED|FLUSH_SEND would give 1, which means FLUSH_SEND.
         */
        public static int FLUSH_RECEIVED = 0;   /**< used to flush received data                            */
        public static int FLUSH_SEND = 1;       /**< used to flush sent data, which was not already sent    */
        public static int FLUSH_BOTH = 2;       /**< used to flush data both received and not sent          */
    }


    // 
    // ====================================================================================================
    // UART Flow action values
    // ====================================================================================================
    // 

    /**
    * List of commuinications channel flow action values.
    */
    public static class flowActions {
        /**
         * These are codes 0 to 3 for flow's action argument, one action per call; OR-ing them
         * gives another code, not a combination.
         */
        public static int SUSPEND_OUTPUT = 0;         /**< used to suspend output                       */
        public static int RESTART_OUTPUT = 1;         /**< used to restart suspended output             */
        public static int SEND_STOP = 2;              /**< used to transmit a STOP character            */
        public static int SEND_START = 3;             /**< used to transmit a START character           */ 
    }
    

    // 
    // ====================================================================================================
    // class attributes
    // ====================================================================================================
    // 

    private static final byte STOP_CHARACTER = 0x13;       //  XOFF, sent by SEND_STOP
    private static final byte START_CHARACTER = 0x11;      //  XON, sent by SEND_START

    private static class UartAttributes {                  //  Create the class to hold the channel properties
        SerialPort port;                                   //  The serial port of the channel
        int receiveTimeout = 0;                            //  Milliseconds a read waits for the trigger level
        int triggerLevel = 1;                              //  Received bytes that end a read's wait
        byte[] received = new byte[0];                     //  Arrived bytes set aside by a FLUSH_SEND, read first
        boolean suspended = false;                         //  Set by SUSPEND_OUTPUT, cleared by RESTART_OUTPUT
        ByteArrayOutputStream held = new ByteArrayOutputStream();  //  Bytes written while output is suspended
    }

    /**
     * Open channels by handle. A channel gets its entry when it is opened and loses it when it is
     * closed.
     */
    private static final Map<Integer, UartAttributes> UART = new HashMap<Integer, UartAttributes>();
    private static int nextHandle = 1;


    // 
    // ====================================================================================================
    // Methods
    // ====================================================================================================
    // 

    // The attributes of an open channel; a handle that is not open throws
    private static UartAttributes channel( int uart ) throws IOException {
        UartAttributes uartAttr = UART.get( uart );
        if( uartAttr == null ) {
            throw new NativeIOException( -1, "UART channel " + uart + " is not open." );
        }
        return uartAttr;
    }

    // Turns a port call that failed into the caller's NativeIOException
    private static void check( boolean done, String action ) throws IOException {
        if( !done ) {
            throw new NativeIOException( -1, action + " failed." );
        }
    }

    // Opens the port with the defaults of the open javadoc and gives it a new handle
    private static int openChannel( SerialPort port ) throws IOException {
        port.setComPortParameters( baudRates.B9600, dataBitOptions.EIGHT_BITS, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY );
        port.setFlowControl( SerialPort.FLOW_CONTROL_DISABLED );
        check( port.openPort(), "Opening " + port.getSystemPortPath() );
        port.flushIOBuffers();
        UartAttributes uartAttr = new UartAttributes();
        uartAttr.port = port;
        UART.put( nextHandle, uartAttr );
        return nextHandle++;
    }

    // Sends bytes on the port itself, whatever flow holds back
    private static int send( UartAttributes uartAttr, byte[] data, int length ) throws IOException {
        int sent = uartAttr.port.writeBytes( data, length );
        check( sent >= 0, "Writing on " + uartAttr.port.getSystemPortPath() );
        return sent;
    }

    // Bytes received and not read yet, those set aside included; < 0 if the port fails
    private static int available( UartAttributes uartAttr ) {
        int onPort = uartAttr.port.bytesAvailable();
        return onPort < 0 ? onPort : uartAttr.received.length + onPort;
    }

    // Waits about a millisecond between two looks at a port
    private static void pause() {
        LockSupport.parkNanos( 1000000L );
    }

    /**
     * Returns the handle of an open channel whose received, unread data has reached its receive
     * trigger level, or -1 while none has. EPFPump.waitForEvent waits on it.
     */
    public static int triggered() {
        for( Map.Entry<Integer, UartAttributes> entry : UART.entrySet() ) {
            if( available( entry.getValue() ) >= entry.getValue().triggerLevel ) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * This method open a UART channel, again by defualt, the channel is configure for communication is as follows:  <br>
     *    8 data bits                                                                                                <br>
     *    No parity enabled                                                                                          <br>
     *    1 stop bit                                                                                                 <br>
     *    No flow control enabled (Polling)                                                                          <br>
     *    Baud rate of 9600                                                                                          <br>
     *    Flush (send and receive)                                                                                   <br>
     * 
     * @param uartNumber
     *            Desired uart number.
     * 
     * @return uart (handle) if successful.
     * 
     */
    public static int open( int uartNumber ) throws IOException {

        SerialPort[] ports = SerialPort.getCommPorts();
        if( uartNumber < 0 || uartNumber >= ports.length ) {
            throw new NativeIOException( -1, "No UART number " + uartNumber + " among " + ports.length + " ports." );
        }
        return openChannel( ports[ uartNumber ] );
    }


    /**
     * This method open a UART channel, again by defualt, the channel is configure for communication is as follows:  <br>
     *    8 data bits                                                                                                <br>
     *    No parity enabled                                                                                          <br>
     *    1 stop bit                                                                                                 <br>
     *    No flow control enabled (Polling)                                                                          <br>
     *    Baud rate of 9600                                                                                          <br>
     *    Flush (send and receive)                                                                                   <br>
     * 
     * @param uartDevice
     *            Name of the desired uart device
     * 
     * @return Handle of the created channel in case of success. 
     * 
     */
    public static int open(String uartDevice) throws IOException {
        
        // Converts the name with the platform default charset before delegating. A null name
        // throws NullPointerException before any channel is opened.
        // Opening by name and opening by byte array share one path. The int overload is separate
        // and does not pass through here.
        return open(uartDevice.getBytes());
    }
    

    /**
     * This method open a UART channel, again by defualt, the channel is configure for communication is as follows:  <br>
     *    8 data bits                                                                                                <br>
     *    No parity enabled                                                                                          <br>
     *    1 stop bit                                                                                                 <br>
     *    No flow control enabled (Polling)                                                                          <br>
     *    Baud rate of 9600                                                                                          <br>
     *    Flush (send and receive)                                                                                   <br>
     * 
     * @param uartDevice
     *            Name of the desired uart device
     * 
     * @return Handle of the created channel in case of success. 
     * 
     */
    public static int open(byte[] uartDevice) throws IOException {
        String name = new String( uartDevice );
        SerialPort port;
        try {
            port = SerialPort.getCommPort( name );
        } catch( SerialPortInvalidPortException e ) {
            throw new NativeIOException( -1, name + " is not a serial port." );
        }
        return openChannel( port );
    }


    /**
     * This method closes the channel and frees all resources allocated to it.
     * 
     * @param uart   The channel to be closed.
     * 
     */
    public static void close(int uart) throws IOException {

        UartAttributes uartAttr = channel( uart );
        UART.remove( uart );
        check( uartAttr.port.closePort(), "Closing UART channel " + uart );

    }


    /**
     * This method write data to the uart on which it is called.
     * 
     * @param uart
     *            The channel on which data is to be written.
     * @param length
     *            The length of the data to write to the channel
     * @param data
     *            The data to be written to the channel.
     * 
     * @return Returns the number of bytes written.
     * 
     * 
     * @see   Uart
     * 
     */
    public static int write(int uart, int length, byte[] data) throws IOException {
        // The count returned to the caller starts at 0, meaning no bytes written.
        int bytesWritten = 0;

        UartAttributes uartAttr = channel( uart );
        if( uartAttr.suspended ) {
            // Held back until RESTART_OUTPUT
            uartAttr.held.write( data, 0, length );
            bytesWritten = length;
        }else {
            bytesWritten = send( uartAttr, data, length );
        }

        return bytesWritten;
    }



    /**
     * This method will read the desired length from the requested channel and return 
     * the data when that length is read or, if holding is not set, anything that is currently in
     * the receive buffer.
     * 
     * @param uart
     *            uart the channel on which data is to be read.
     * @param length
     *            the desired length to read (will return on this amount of data, even if the read operation is not completed)
     * @param data
     *            buffer to read into
     * 
     * @return the number of bytes actually read or < 0 if a problem occurred.
     * 
     * @see   Uart
     * 
     */
    public static int read(int uart, int length, byte[] data) throws IOException {
        // The count returned starts at 0. Per the javadoc, a negative result signals a problem,
        // and read(int) depends on that range.
        int readLength = 0; 

        UartAttributes uartAttr = channel( uart );
        // Wait until min(length, trigger level) bytes have arrived or the receive timeout has passed
        long deadline = System.currentTimeMillis() + uartAttr.receiveTimeout;
        int available = available( uartAttr );
        while( available >= 0 && available < Math.min( length, uartAttr.triggerLevel ) && System.currentTimeMillis() < deadline ) {
            pause();
            available = available( uartAttr );
        }
        readLength = available;
        if( available > 0 ) {
            // Bytes set aside by a FLUSH_SEND come first, then those on the port
            int count = Math.min( available, length );
            int kept = Math.min( uartAttr.received.length, count );
            System.arraycopy( uartAttr.received, 0, data, 0, kept );
            uartAttr.received = Arrays.copyOfRange( uartAttr.received, kept, uartAttr.received.length );
            readLength = kept;
            if( count > kept ) {
                int onPort = uartAttr.port.readBytes( data, count - kept, kept );
                readLength = onPort < 0 ? onPort : kept + onPort;
            }
        }

        // Hand the filled array back to the caller
        if( HIL.getInstance().isImmortal( data ) ) {
            HIL.getInstance().flushImmortalContent( data );
        }else {
            HIL.getInstance().flushContent( data );
        }

        return readLength;
    }


    /**
     * This method will read the desired length from the requested channel and return the data.
     * 
     * @param uart
     *            uart the channel on which data is to be read.
     *
     * @return the data that was read as a string.
     * 
     */
    public static String read(int uart) throws IOException {

        // Upper bound for a single string read; pending data beyond 4096 bytes needs further
        // calls.
        final int MAX_BUFFER_SIZE = 4096; 

        // A fresh buffer is allocated on each call, so concurrent calls do not share storage.
        byte[] data = new byte[MAX_BUFFER_SIZE];  
        // The requested length equals the buffer size, so read is never asked for more bytes than
        // fit.
        int readLength = read(uart, MAX_BUFFER_SIZE, data);

        // readLength must be between 0 and 4096. A negative error result makes the String
        // constructor throw IndexOutOfBoundsException instead of returning. For example, a
        // readLength of 5 decodes only the first 5 bytes, using the platform default charset.
        return new String(data, 0, readLength); 
    }


    /**
     * This method will drain an output buffer. 
     * 
     * @param uart   The channel to drain the output.
     * 
     */
    public static void drain( int uart ) throws IOException {

        UartAttributes uartAttr = channel( uart );
        while( uartAttr.port.bytesAwaitingWrite() > 0 ) {
            pause();
        }

    }


    /**
     * This method Clears the input and/or output UART.
     * 
     * @param uart The channel attached to the UART device.
     * 
     * @param queueSelector Determines the queue selector (see flushActions).
     * 
     * @throws IOException
     *             if any I/O error occurs
     * 
     */
    public static void flush( int uart, int queueSelector ) throws IOException {

        UartAttributes uartAttr = channel( uart );
        // Set aside what has arrived on the port: the port flushes both of its queues at once, so
        // the received side is kept or dropped here
        int onPort = Math.max( uartAttr.port.bytesAvailable(), 0 );
        byte[] received = Arrays.copyOf( uartAttr.received, uartAttr.received.length + onPort );
        int setAside = uartAttr.port.readBytes( received, onPort, uartAttr.received.length );
        uartAttr.received = Arrays.copyOf( received, uartAttr.received.length + Math.max( setAside, 0 ) );
        if( queueSelector == flushActions.FLUSH_RECEIVED || queueSelector == flushActions.FLUSH_BOTH ) {
            // Drop what has arrived and not been read
            uartAttr.received = new byte[0];
        }
        if( queueSelector == flushActions.FLUSH_SEND || queueSelector == flushActions.FLUSH_BOTH ) {
            // Drop what flow holds back, then what the port has not sent yet
            uartAttr.held.reset();
            check( uartAttr.port.flushIOBuffers(), "Flushing UART channel " + uart );
        }

    }


    /**
     * @param uart The channel attached to the UART device.
     * 
     * @param duration   The duration ( time in ms ) for the duration of the break condition.
     *                   This means the actual "break" condition is always less than the duration requested.
     *                   <br> To "fix" this jus increase the requested duration, to the desired duration plus the duration of a byte.
     * 
     * @throws IOException
     *             if any I/O error occurs
     * 
     */
    public static void generateBreak( int uart, int duration ) throws IOException {

        UartAttributes uartAttr = channel( uart );
        check( uartAttr.port.setBreak(), "Break on UART channel " + uart );
        long end = System.currentTimeMillis() + duration;
        while( System.currentTimeMillis() < end ) {
            pause();
        }
        check( uartAttr.port.clearBreak(), "Ending the break on UART channel " + uart );

    }


    /**
     * <b>Summary:</b> flow<br>
     * 
     * This method Suspends or restarts transmission uart the output or reception uart data on the channel or start/stop characters.
     *  
     * @param uart    The channel to perform the flow action on.
     * @param action  The desired action, where the possible values are:  see flowActions
     * 
     * @throws IOException
     *             if any I/O error occurs
     * 
     */
    public static void flow( int uart, int action ) throws IOException {

        UartAttributes uartAttr = channel( uart );
        if( action == flowActions.SUSPEND_OUTPUT ) {
            uartAttr.suspended = true;
        }else if( action == flowActions.RESTART_OUTPUT ) {
            // Send what was held back, then let writes through again
            send( uartAttr, uartAttr.held.toByteArray(), uartAttr.held.size() );
            uartAttr.held.reset();
            uartAttr.suspended = false;
        }else if( action == flowActions.SEND_STOP ) {
            send( uartAttr, new byte[] { STOP_CHARACTER }, 1 );
        }else if( action == flowActions.SEND_START ) {
            send( uartAttr, new byte[] { START_CHARACTER }, 1 );
        }

    }


    /**
     * Get the number of BAUD rate 
     *
     * - The baud rate. <br/>
     *
     * @param uart
     *            The channel attached to the UART device.
     *
     * @return The current baudRate.
     * 
     */
    public static int getBaudRate( int uart ) throws IOException {

        return channel( uart ).port.getBaudRate();
    }


    /**
     * Set the baud rate value on the UART port.
     *
     * @param uart
     *            The channel attached to the UART device.
     *
     * - The baud rate.
     * 
     */
    public static void setBaudRate( int uart, int baudRate ) throws IOException {

        check( channel( uart ).port.setBaudRate( baudRate ), "Setting baud rate " + baudRate );

    }


    /**
     * Get the number of Data bits from the UART port. <br/>
     *
     * @param uart
     *            The channel attached to the UART device.
     *
     * @return The number of bits within the data byte
     * 
     */
    public static int getDataBits( int uart ) throws IOException {

        return channel( uart ).port.getNumDataBits();
    }


    /**
     * Set the number of Data bits on the UART port.
     *
     * @param uart
     *            The channel attached to the UART device.
     * 
     * @param dataBits 
     *            The new Data bits options.
     * 
     */
    public static void setDataBits( int uart, int dataBits ) throws IOException {

        check( channel( uart ).port.setNumDataBits( dataBits ), "Setting " + dataBits + " data bits" );

    }


    /**
     * Get the Parity bit for the UART port. <br/>
     *
     * @param uart
     *            The channel attached to the UART device.
     *
     * @return The parity option in affect.
     * 
     */
    public static int getParity( int uart ) throws IOException {

        // The port's parity codes 0 to 2 are this file's parityOptions
        return channel( uart ).port.getParity();
    }


    /**
     * Set the parity bit value on the UART port.
     *
     * @param uart
     *            The channel attached to the UART device.
     *
     * @param parity
     *            The parity option to be applied.
     * 
     */
    public static void setParity( int uart, int parity ) throws IOException {

        check( channel( uart ).port.setParity( parity ), "Setting parity " + parity );

    }


    /**
     * Get the number of Stop bits for the UART port. <br/>
     *
     * @param uart
     *            The channel attached to the UART device.
     *
     * @return The bits used for the stop of data
     * 
     */
    public static int getStopBits( int uart ) throws IOException {

        // No constant for stop bits is defined in this class.
        return channel( uart ).port.getNumStopBits() == SerialPort.TWO_STOP_BITS ? 2 : 1;
    }


    /**
     * Set the number of Stop bit value on the UART port.
     *
     * @param uart
     *            The channel attached to the UART device.
     *
     * @param stopBits
     *            The new stop bits options.
     * 
     */
    public static void setStopBits( int uart, int stopBits ) throws IOException {

        int portStopBits = stopBits == 2 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT;
        check( channel( uart ).port.setNumStopBits( portStopBits ), "Setting " + stopBits + " stop bits" );

    }


    /**
     * Set the specified flow control value on the UART port.
     *
     * @param uart
     *            The channel attached to the UART device.
     *
     * @param flowControl
     *            Any combination of flow control flag bits (see flowControlFlags)
     * 
     */
     public static void setFlowControl( int uart, int flowControl ) throws IOException {

        int settings = SerialPort.FLOW_CONTROL_DISABLED;
        if( ( flowControl & flowControlFlags.RTS_CTS ) != 0 ) {
            settings |= SerialPort.FLOW_CONTROL_RTS_ENABLED | SerialPort.FLOW_CONTROL_CTS_ENABLED;
        }
        if( ( flowControl & flowControlFlags.XON_XOFF ) != 0 ) {
            settings |= SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED | SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
        }
        check( channel( uart ).port.setFlowControl( settings ), "Setting flow control " + flowControl );

    }


    /**
     * Get the flow control settings on the UART port.
     *
     * @param uart
     *            The channel attached to the UART device.
     * 
     * @return
     *            Any combination of flow control flag bits (see flowControlFlags)
     *
     */
    public static int getFlowControl( int uart ) throws IOException {

        // The result starts at 0, meaning no flowControlFlags bit is set, so neither RTS_CTS nor
        // XON_XOFF.
        int flowControl = 0;

        int settings = channel( uart ).port.getFlowControlSettings();
        if( ( settings & SerialPort.FLOW_CONTROL_CTS_ENABLED ) != 0 ) {
            flowControl |= flowControlFlags.RTS_CTS;
        }
        if( ( settings & SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED ) != 0 ) {
            flowControl |= flowControlFlags.XON_XOFF;
        }

        return flowControl;
    }


    /**
     * This method can be used to retrieve the amount of milliseconds that a receiving read operation will wait for data. 
     * 
     * @param uart
     *            The channel attached to the UART device.
     *
     * @return
     *            The receive timeout in milliseconds
     * 
     */
    public static int getReceiveTimeout( int uart ) throws IOException {

        return channel( uart ).receiveTimeout;
    }


    /**
     * This method can be used to set the number of milliseconds that a receiving READ operation will wait for data.
     * 
     * @param uart
     *            The channel attached to the UART device.
     *
     * @param timeout
     *            The number of milliseconds to wait for receiving data
     * 
     */ 
    public static void setReceiveTimeout( int uart, int timeout ) throws IOException {

        channel( uart ).receiveTimeout = timeout;
        
    }


    /**
     * This method can be used to retrieve the current threshold size that will act as the trigger for returning a received data during a Read operation (in bytes) . 
     * 
     * @param uart        The channel attached to the UART device.
     *
     * @return receive trigger level
     * 
     */
    public static int getReceiveTriggerLevel( int uart ) throws IOException {

        return channel( uart ).triggerLevel;
    }


    /**
     * This method can be used to set the size for a receiving buffer that will trigger the reading function to 
     * return the data to the calling function (in bytes). 
     * 
     * @param uart        The channel attached to the UART device.
     *
     * @param level       The size of the buffer that will trigger the reception passing to the application layer.
     * 
     */
    public static void setReceiveTriggerLevel( int uart, int level ) throws IOException {

        channel( uart ).triggerLevel = level;
        
    }



    // End of Class

}
