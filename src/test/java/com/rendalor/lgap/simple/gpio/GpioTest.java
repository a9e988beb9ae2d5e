package com.rendalor.lgap.simple.gpio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GpioTest {

    @Test
    void lineValuesAreKeptPerLine() throws Exception {
        Gpio.setValue( 3, 1 );
        assertEquals( 1, Gpio.getValue( 3 ) );
        assertEquals( 0, Gpio.getValue( 40 ) );
    }

}
