package com.rendalor.lgap.epf;

public class EPFPump {

    // 
    // ====================================================================================================
    // Class Methods
    // ====================================================================================================
    // 

    /**
     * <b>Summary:</b> Waits for an event (IRQ or UART trigger) and returns its source.<br>
     * 
     * @return         the event source; this implementation always returns -1
     * 
     */
    public static int waitForEvent () {
        // Returns at once on every call, so a caller looping on this sees -1 each pass and never a
        // real source.
        return -1;
    }

}
