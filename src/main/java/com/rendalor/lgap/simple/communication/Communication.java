package com.rendalor.lgap.simple.communication;

import java.io.IOException;

/**
 * Static entry points for the raw communication channel. Both transfer methods reject a null
 * buffer before doing anything else.
 */
public class Communication {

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

        //  Add your code here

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

        //  Add your code here

    }


    /**
     * Function interrupt
     * This method allows for the interruption of the blocking on the communication (read) channel.
     * 
     */
    public static void interrupt() {

        //  Add your code here

    }



    // End of Class

}
