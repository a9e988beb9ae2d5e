package com.rendalor.lgap.simple.led;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory LED brightness store keyed by LED name. A name that was never set reads as
 * brightnessDefault.
 */
public class Led {

    // 
    // ====================================================================================================
    // class attributes
    // ====================================================================================================
    //
    
    private static final int brightnessDefault = 0;

    /**
     * Both overloads convert names with the platform default charset, so a String name and its
     * getBytes() bytes reach the same entry.
     */
    private static final Map<String, Integer> LED = new HashMap<String, Integer>();



    /**
     * Function setBrightness
     * This method allows to set the brightness of a LED
     * 
     * @param name
     *            Name of the LED whose brightness is to be set.
     *            Examples of values of name :
     *            "Led1"
     *            "Led2"
     * @param brightness
     *            Value to set to the brightness of the LED.
     * 
     */
	public static void setBrightness( byte[] name, int brightness ) throws IOException {

	    // Brightness is stored without a range check, and a later call with the same name replaces
	    // the earlier value. A null name throws NullPointerException from the String constructor.
	    LED.put( new String( name ), brightness );

	}

    /**
     * Function getBrightness
     * This method allows to get the brightness of a LED
     * 
     * @param name
     *            Name of the LED whose brightness is to be read.
     *            Examples of values of name :
     *            "Led1"
     *            "Led2"
     * 
     * @return the current brightness of the led
     */
    public static int getBrightness( byte[] name ) throws IOException {

        // An unknown name returns 0 without adding an entry.
        return LED.getOrDefault( new String( name ), brightnessDefault );
    }


    /**
     * Delegates to the byte[] form so both overloads share one keying rule.
     */
    public static void setBrightness(String name, int brightness) throws IOException {
        setBrightness( name.getBytes(), brightness );
    }


    public static int getBrightness(String name) throws IOException {
        return getBrightness( name.getBytes() );
    }



    // End of Class

}
