/*
 * Checks that an LED named by a String or by its bytes reaches one brightness entry, and an
 * unknown name reads 0.
 */
package com.rendalor.lgap.simple.led;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LedTest {

    @Test
    void nameAndItsBytesReachOneEntry() throws Exception {
        Led.setBrightness( "Led1", 200 );
        assertEquals( 200, Led.getBrightness( "Led1".getBytes() ) );
        assertEquals( 0, Led.getBrightness( "Led9" ) );
    }

}
