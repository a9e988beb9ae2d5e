package com.rendalor.lgap.simple.gpio;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory GPIO model in which each line number maps to a stored value and flag word. The line
 * number itself is never range-checked.
 */
public class Gpio {

    // 
    // ====================================================================================================
    // Gpio line flag bits Options
    // ====================================================================================================
    // 

    /**
    * List of GPIO Kernel line flag bit options
    */
    public static class GpioLineFlag {
        /**
         * None of the methods below read these bits; setFlags and getFlags work with
         * GpioFlagOptions bits.
         */
        public static final int KERNEL = 1<<0;      /**<  unused by linux kernel (unmanaged) */
        public static final int IS_OUT = 1<<1;      /**<  Pin is configured as output        */
        public static final int ACTIVE_LOW = 1<<2;  /**<  Active low pin                     */
        public static final int OPEN_DRAIN = 1<<3;  /**<  Open drain pin                     */
        public static final int OPEN_SOURCE = 1<<4; /**<  Open source pin                    */
    }
  

    // 
    // ====================================================================================================
    // Gpio Flag Options
    // ====================================================================================================
    // 

    /**
    * List of GPIO flag options
    */
    public static class GpioFlagOptions {
        /**
         * The options are single bits and can be combined with OR, for example INPUT|ACTIVE_LOW =
         * 5.
         */
        public static final int INPUT = 1<<0;                           /**<  Consumer wants to read values. Direction is "input".           */
        public static final int OUTPUT = 1<<1;                      	/**<  Consumer wants to set values. Direction is "output".            */
        public static final int ACTIVE_LOW = 1<<2;                      /**<  Logical line state corresponds to physical line low(1)/high(0). */
        public static final int OPEN_DRAIN = 1<<3;                      /**<  Output of the pin cannot be high (line is shorted to ground).   */
        public static final int OPEN_SOURCE = 1<<4;                     /**<  Output of the pin cannot be low (line is shorted to power).     */
    }


    // 
    // ====================================================================================================
    // class attributes
    // ====================================================================================================
    //

    private static class GpioAttributes {			//  Create the class to hold the line properties
        /**
         * Holds whatever setValue was given; nothing limits it to 0 or 1.
         */
        int value = 0;								//  Current 0 or 1 for the line value
        int flags = 0;								//  Current flag settings for the Gpio
    }

    /**
     * Fallback for lines never written, giving value 0 and flags 0. The getters read it without
     * storing or modifying it.
     */
    private static final GpioAttributes GpioAttributesDefault = new GpioAttributes();
    /**
     * A line gets its entry on the first setValue or setFlags call. The value and flags of one
     * line live in that single entry.
     */
    private static final Map<Integer, GpioAttributes> GPIO = new HashMap<Integer, GpioAttributes>();



    // 
    // ====================================================================================================
    // Methods
    // ====================================================================================================
    //



    /**
     * This method setValue can be used to set the value of the line.  
     * 
     * @param line   : The line to set the value on.
     * @param value  : The polarity to set the line to. 
     *                 0  : negative or GND   
     *                 1  : positive or VDD
     * 
     */
    public static void setValue( int line, int value ) throws IOException {

        // An unknown line gets a fresh object so the shared default stays unchanged. Any flags
        // already set on the line are kept.
        GpioAttributes gpioAttr = GPIO.getOrDefault( line, new GpioAttributes() );
        gpioAttr.value = value;
        // This put matters only for a new line; an existing entry was already updated in place.
        GPIO.put( line, gpioAttr );
    }


    /**
     * This method getValue can be used to get the value of the line.   
     * 
     * @param line   : The line to read.
     * 
     * @return  The value of the line 0 or 1.
     * 
     */
    public static int getValue( int line ) throws IOException {

        // Reading an unknown line returns 0 and does not create an entry.
        GpioAttributes gpioAttr = GPIO.getOrDefault( line, GpioAttributesDefault );
        return gpioAttr.value;
    }


    /**
     * This method setFlags can be used to set the flags of the line.  
     * 
     * @param line          : The line to set the flags on.
     * @param flags         : The Flags to apply for the line
     * @param default_value : Not used by this implementation
     * 
     */
    public static void setFlags( int line, int flags, int default_value ) throws IOException {

        // Changing flags keeps the line's stored value. default_value is ignored, so the value
        // does not change here.
        GpioAttributes gpioAttr = GPIO.getOrDefault( line, new GpioAttributes() );
        gpioAttr.flags = flags;
        GPIO.put( line, gpioAttr );

    }


    /**
     * This method getFlags can be used to provide the GPIO current flags.   
     * 
     * @param line   : The line to get the flags.
     * 
     */
    public static int getFlags( int line ) throws IOException {
        // An unknown line yields flags 0 without creating an entry.
        GpioAttributes gpioAttr = GPIO.getOrDefault( line, GpioAttributesDefault );
        
        // The result is built from individual tested bits rather than returned raw, so a stored
        // bit that is not tested below never reads back.
        int flags = 0;
        if(( gpioAttr.flags & GpioFlagOptions.OUTPUT) != 0 ) {
            flags |= GpioFlagOptions.OUTPUT;
        }
        if(( gpioAttr.flags & GpioFlagOptions.ACTIVE_LOW) != 0 ) {
            flags |= GpioFlagOptions.ACTIVE_LOW;
        }
        if(( gpioAttr.flags & GpioFlagOptions.OPEN_DRAIN) != 0 ) {
            flags |= GpioFlagOptions.OPEN_DRAIN;
        }
        if(( gpioAttr.flags & GpioFlagOptions.OPEN_SOURCE) != 0 ) {
            flags |= GpioFlagOptions.OPEN_SOURCE;
        }
        return flags;
    }


    // End of Class

}
