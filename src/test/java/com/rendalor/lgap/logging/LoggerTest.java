package com.rendalor.lgap.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LoggerTest {

    @Test
    void groupLevelsAreKeptPerGroup() {
        Logger.setGroupLevel( Logger.Group.LED, Logger.Level.FINE );
        assertEquals( Logger.Level.FINE, Logger.getGroupLevel( Logger.Group.LED ) );

        // A group outside 0..5 reads OFF and its set is ignored
        Logger.setGroupLevel( 6, Logger.Level.ALL );
        assertEquals( Logger.Level.OFF, Logger.getGroupLevel( 6 ) );
        assertEquals( Logger.Level.OFF, Logger.getGroupLevel( -1 ) );

        // UART and COMMUNICATION are one group
        Logger.setGroupLevel( Logger.Group.UART, Logger.Level.WARNING );
        assertEquals( Logger.Level.WARNING, Logger.getGroupLevel( Logger.Group.COMMUNICATION ) );
    }

}
