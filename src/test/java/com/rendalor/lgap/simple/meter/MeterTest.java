/*
 * Tests Meter's table reads and writes against bundled table files, with user.home pointed at a
 * fresh temporary folder for each test so that Meter's saved copies never touch the real home. It
 * covers partial writes and reads at an offset, and the size and content of the saved file. It
 * also covers the errors for missing tables, short buffers and reads past the end, and loading a
 * bundled table from a resource stream whose available() is always 0.
 */
package com.rendalor.lgap.simple.meter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ej.sni.NativeIOException;

class MeterTest {

    @TempDir
    Path home;

    /**
     * Saved before each test and put back after it, so later code sees the real user.home.
     */
    private String realHome;

    @BeforeEach
    void pointHomeAtTempFolder() {
        realHome = System.getProperty( "user.home" );
        System.setProperty( "user.home", home.toString() );
    }

    @AfterEach
    void restoreHome() {
        System.setProperty( "user.home", realHome );
    }

    @Test
    void bundledTableIsReadWrittenAndKeptInHome() throws Exception {
        assertEquals( 100, Meter.readFullTable( 34, new byte[100] ) );

        // Writes 1, 2 and 3 at offsets 10 to 12. Reading 5 bytes from offset 9 then gives byte 9,
        // the three written bytes and byte 13, and those outer two are 0 in this table.
        Meter.writePartialTable( 34, 10, 3, new byte[] { 1, 2, 3 } );
        byte[] data = new byte[5];
        assertEquals( 5, Meter.readTable( 34, 9, 5, data ) );
        assertArrayEquals( new byte[] { 0, 1, 2, 3, 0 }, data );

        // The write lands in a per-user copy under the home folder. That copy holds the whole
        // 100-byte table, with the value 3 at offset 12 (10 + 2).
        byte[] file = Files.readAllBytes( home.resolve( ".rendalor/com.rendalor.lgap.simple.meter/reads/TANC_S34.bin" ) );
        assertEquals( 100, file.length );
        assertEquals( 3, file[12] );
    }

    @Test
    void unknownTablesAndBadReadsThrow() {
        NativeIOException missing = assertThrows( NativeIOException.class, () -> Meter.readFullTable( 35, new byte[100] ) );
        assertTrue( missing.getMessage().endsWith( "TANC_S35.bin not found." ) );
        missing = assertThrows( NativeIOException.class, () -> Meter.writeTable( 0x805, 0, 1, new byte[1] ) );
        assertTrue( missing.getMessage().endsWith( "TANC_M05.bin not found." ) );

        // A buffer smaller than the table, and a read past its end
        assertThrows( NativeIOException.class, () -> Meter.readFullTable( 34, new byte[99] ) );
        // Offset 98 plus 4 bytes ends at 102, past the end of the 100-byte table.
        assertThrows( NativeIOException.class, () -> Meter.readPartialTable( 34, 98, 4, new byte[4] ) );
    }

    @Test
    void bundledTableIsCopiedWholeFromAStreamThatReportsNothingAvailable() throws Exception {
        // Meter loaded again by a loader whose resource streams report 0 available bytes, as
        // streams may before their end
        ClassLoader loader = new ClassLoader( getClass().getClassLoader() ) {
            @Override
            protected Class<?> loadClass( String name, boolean resolve ) throws ClassNotFoundException {
                // Only Meter is defined by this loader, from its own class-file bytes, so any
                // resource Meter requests through its class loader goes through the override
                // below. Every other class comes from the parent.
                if( !name.equals( Meter.class.getName() ) ) {
                    return super.loadClass( name, resolve );
                }
                try {
                    // Paths.get works on the URL only when the class is a plain file on disk, not
                    // an entry inside a jar. Any failure here becomes a ClassNotFoundException.
                    byte[] code = Files.readAllBytes( Paths.get( getParent().getResource( name.replace( '.', '/' ) + ".class" ).toURI() ) );
                    return defineClass( name, code, 0, code.length );
                } catch( Exception e ) {
                    throw new ClassNotFoundException( name, e );
                }
            }

            @Override
            public InputStream getResourceAsStream( String name ) {
                // Wraps the parent's stream and changes only available(), which now returns 0. The
                // test therefore passes only if Meter keeps reading until the end of the stream.
                return new FilterInputStream( getParent().getResourceAsStream( name ) ) {
                    @Override
                    public int available() {
                        return 0;
                    }
                };
            }
        };
        Class<?> meter = loader.loadClass( Meter.class.getName() );
        // The method is called by reflection because this Meter is a different class from the one
        // the test was compiled against. A result of 100 shows the whole table came through.
        assertEquals( 100, meter.getMethod( "readFullTable", int.class, byte[].class ).invoke( null, 34, new byte[100] ) );
    }

}
