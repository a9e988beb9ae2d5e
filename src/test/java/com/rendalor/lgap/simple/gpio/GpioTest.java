/*
 * Checks the mock's per-line GPIO state. A value set on one line reads back from that line, an
 * untouched line reads 0, and flags read back as they were set except for the INPUT bit. Setting
 * flags leaves the line's value unchanged.
 */
package com.rendalor.lgap.simple.gpio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.rendalor.lgap.simple.gpio.Gpio.GpioFlagOptions;

class GpioTest {

    @Test
    void lineValuesAreKeptPerLine() throws Exception {
        Gpio.setValue( 3, 1 );
        assertEquals( 1, Gpio.getValue( 3 ) );
        assertEquals( 0, Gpio.getValue( 40 ) );
    }

    @Test
    void flagsReadBackBitForBitButInput() throws Exception {
        Gpio.setValue( 7, 1 );
        // INPUT is not kept on read back, so only ACTIVE_LOW returns.
        Gpio.setFlags( 7, GpioFlagOptions.INPUT | GpioFlagOptions.ACTIVE_LOW, 0 );
        assertEquals( GpioFlagOptions.ACTIVE_LOW, Gpio.getFlags( 7 ) );
        // The line's value survives a setFlags
        assertEquals( 1, Gpio.getValue( 7 ) );

        Gpio.setFlags( 7, GpioFlagOptions.OUTPUT | GpioFlagOptions.OPEN_DRAIN, 0 );
        assertEquals( GpioFlagOptions.OUTPUT | GpioFlagOptions.OPEN_DRAIN, Gpio.getFlags( 7 ) );

        Gpio.setFlags( 7, GpioFlagOptions.OUTPUT | GpioFlagOptions.OPEN_SOURCE, 0 );
        assertEquals( GpioFlagOptions.OUTPUT | GpioFlagOptions.OPEN_SOURCE, Gpio.getFlags( 7 ) );
    }

}
