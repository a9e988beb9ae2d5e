package com.rendalor.lgap.simple.uart;

import java.io.IOException;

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
    // Methods
    // ====================================================================================================
    // 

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

        // The handle returned from this overload starts at 0.
        int handle = 0;

        //  Add your code here
        
        return handle;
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
        byte[] device = uartDevice.getBytes();
        // Opening by name and opening by byte array share one path. The int overload is separate
        // and does not pass through here.
        int handle = open(device);
        return handle;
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
        // The handle returned from this overload starts at 0.
        int uart = 0;

        //  Add your code here

        return uart;
    }


    /**
     * This method closes the channel and frees all resources allocated to it.
     * 
     * @param uart   The channel to be closed.
     * 
     */
    public static void close(int uart) throws IOException {

        //  Add your code here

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

        //  Add your code here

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

        //  Add your code here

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

        //  Add your code here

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

        //  Add your code here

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

        //  Add your code here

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

        //  Add your code here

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

        // The result starts at 0, which equals baudRates.B0.
        int baudRate = 0;

        //  Add your code here
        
        return baudRate;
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

        //  Add your code here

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

        // The result starts at 0, which matches none of the dataBitOptions values.
        int dataBits = 0;

        // Add your code here

        return dataBits;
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

        //  Add you code here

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

        // The result starts at 0, which equals parityOptions.NO_PARITY.
        int parity = 0;

        //  Add your code here

        return parity;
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

        //  Add your code here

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

        // The result starts at 0; no constant for stop bits is defined in this class.
        int stopBits = 0;

        //  Add your code here

        return stopBits;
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

        //  Add your code here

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

        //  Add your code here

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

        //  Add your code here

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

        // The result starts at 0 milliseconds.
        int timeout = 0;

        //  Add your code here
        
        return timeout;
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

        //  Add your code here
        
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

        // The result starts at 0 bytes.
        int triggerLevel = 0;

        //  Add your code here
        
        return triggerLevel;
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

        //  Add your code here
        
    }



    // End of Class

}
