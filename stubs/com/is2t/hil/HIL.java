package com.is2t.hil;

/**
 * Stand-in for the HIL engine of the simulator, which loads the mock jar and is not served here.
 * Only the members that the mock calls. Caller and mock share one JVM here, so no array lives in
 * another process: the flush calls have nothing to copy and no array is immortal.
 */
public class HIL {

    private static final HIL INSTANCE = new HIL();

    public static HIL getInstance() {
        return INSTANCE;
    }

    public boolean isImmortal( Object array ) {
        return false;
    }

    public void flushImmortalContent( Object array ) {
        // Nothing to copy back: the caller holds this same array
    }

    public void flushContent( Object array ) {
        // Nothing to copy back: the caller holds this same array
    }

}
