package com.rendalor.lgap.simple.meter;

import com.is2t.hil.HIL;

import ej.sni.NativeIOException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Meter {

	/**
	 * The file name comes from the table id. Bit 0x800 selects M instead of S, and the low 11 bits
	 * give the number padded to two digits. For example, 34 gives TANC_S34.bin and 0x805 gives
	 * TANC_M05.bin. Bits above 0x800 do not appear in the name. An existing file under the user's
	 * home directory is used before the bundled resource, so writes persist across runs.
	 */
	static File getTableFile(int table) throws IOException {
		
	    // get the table name
	    String nameString = String.format("TANC_%s%02d.bin",(table&0x800)==0?"S":"M", table&0x07FF);
	
	    // get the path
	    Path path = Paths.get(System.getProperty("user.home"), ".rendalor", Meter.class.getPackage().getName(), "reads", nameString);
	    
	    // if the path does not exist
	    if(Files.notExists(path)) {
	    	
	    	// get the input stream
	    	InputStream is = Meter.class.getClassLoader().getResourceAsStream("reads/"+nameString);
	    	
	    	// if the stream is available
	    	if(is!=null) {
	    		
	    		// create the parent directory if not exist
	    		if(Files.notExists(path.getParent())) {
	    			// Directories are created only when a bundled resource exists to copy, so a
	    			// missing table leaves no empty directories behind.
	    			Files.createDirectories(path.getParent());
	    		}
	    		
	    		// read all and write it on the table file
	    		FileOutputStream fos = new FileOutputStream(path.toFile());
	    		int b;
	    		while((b=is.read())!=-1) 
	    			fos.write(b);
	    		
	    		fos.close();
	    		is.close();	    		
	    	}
	    }
	    
	    // read the file
	    File file = path.toFile();
	    // Reached when neither the home file nor the bundled resource existed. The error code is
	    // -1 and the message names the full path.
	    if(!file.exists()) {
    		throw new NativeIOException(-1, path.toString()+" not found.");
    	}
	    return file;	    
	}
	
	
	
	/**
	 * A length of -1 means the whole file length. Only readFullTable passes -1, and it always uses
	 * offset 0.
	 */
	static int readTableFile(int table, int offset, int length, byte[] data) throws IOException {
	    
	    // getTableFile throws when no file can be found, so a missing table never reaches the read
	    // below.
	    File file = getTableFile(table);
	    
	    // open the file
	    if(file.exists()) {
	    	
	    	if(length==-1) {
	    		length = (int) file.length();
	    	}
	    	// This check runs before the file is opened, so an undersized buffer fails without
	    	// touching data. For example, a 120-byte table read into a 100-byte buffer throws
	    	// here.
	    	if(length>data.length) {
	    		throw new NativeIOException(-1, "Read buffer smaller than table length "+length+".");
	    	}
	    	
	    	// Read-only mode, so reading never creates or extends the table file.
	    	RandomAccessFile raf = new RandomAccessFile(file, "r");
	    	int readLength;
	    	try {
	    		raf.seek(offset);
	    		// May return fewer bytes than requested near the end of the file, or -1 when offset is
	    		// at or past the end.
	    		readLength = raf.read(data, 0, length);
	    	} finally {
	    		raf.close();
	    	}
	    	
            // Immortal and ordinary arrays need different HIL flush calls. The flush happens
            // before the length check, so bytes from a short read are still flushed before the
            // exception.
            if( HIL.getInstance().isImmortal( data ) ) {
                HIL.getInstance().flushImmortalContent( data );
            }else {
                HIL.getInstance().flushContent( data );
            }
	    	
	    	// A short read is treated as an error even though some bytes were already copied into
	    	// data.
	    	if(readLength!=length) {
	    		throw new NativeIOException(-1, "Read returned "+readLength+".");
	    	}
	    }
	    // Returns the requested or file length rather than readLength; the two are equal whenever
	    // no exception was thrown.
	    return length;
	}	
	
	static void writeTableFile(int table, int offset, int length, byte[] data) throws IOException {
	    
	    // Throws when the table has neither a file nor a bundled resource, so writing never
	    // creates a new table.
	    File file = getTableFile(table);
	    
	    // open the file
	    if(file.exists()) {
	    	RandomAccessFile raf = new RandomAccessFile(file, "rw");
	    	try {
	    		raf.seek(offset);
	    		// Writing past the current end extends the file. A length greater than data.length
	    		// throws IndexOutOfBoundsException.
	    		raf.write(data,0, length);
	    	} finally {
	    		raf.close();
	    	}
	    }
	}
	
    /**
     * Function readFullTable
     * This method allows the reading of the full table. It reads the table and returns the content length
     * 
     * @param  table,
     *             Unique table identifier
     * @param  data,
     *             buffer to receive the table content. The length of the buffer has to be at
     *             least equal or greater than the table length otherwise it will fail at run time.
     * @return The actual length of the table content
     * @throws IOException
     * 
     * NOTE. The buffer to be declared for receiving the table content needs to be 'immortal',
     * monitored, otherwise an exception might occur.
     * <code>
     *  @ImmortalObject
     *  byte[] buff;
     *  int length = Meter.readFullTable(34, buff);
     * </code>
     * @see Meter
     * 
     */
    public static int readFullTable(int table, byte[] data) throws IOException {
        // Reads the whole file from offset 0, so data must be at least as long as the file.
        return readTableFile(table, 0, -1, data);
    }

    
    /**
     * Function readPartialTable
     * This method allows Reading from any table entry for the length specified.  
     * The data could be a type cast by the caller for retrieval.
     * 
     * @param table   ID to retrieve data from.
     * @param offset  Offset within the table.
     * @param length  How much data is required
     * @param data    Where to copy the retrieved data
     * 
     */
    public static int readPartialTable(int table, int offset, int length, byte[] data) throws IOException {
        // Shares one read path with readTable. A length of -1 here reads file-length bytes
        // starting at offset.
        return readTableFile(table, offset, length, data);
    }
    
    /**
     * Function readTable
     * This Read method is weighted towards retrieving full tables but can also be used for 
     * smaller data retrievals.
     * 
     * @param table   ID to retrieve data from.
     * @param offset  Offset within the table.
     * @param length  How much data is required
     * @param data    Where to copy the retrieved data
     * 
     * 
     * NOTE. The buffer to be declared for receiving the table content needs to be 'immortal',
     * monitored, otherwise an exception might occur.
     * <code>
     *  @ImmortalObject
     *  byte[] buff = new byte[100];
     *  Meter.readTable(34, 0, 100, buff);
     * </code>
     * 
     */
    public static int readTable(int table, int offset, int length, byte[] data) throws IOException {
        // Identical in behaviour to readPartialTable.
        return readTableFile(table, offset, length, data);
    }    

    
    /**
     * Function writeFullTable
     * This method allows to write the full table from its start.
     * 
     * @param  table,
     *             Unique table identifier
     * @param  length, 
     *             The length of the table content.
     * @param  data,
     *             buffer holding the table content to write
     * @throws IOException
     * 
     * @see Meter
     * 
     */
    public static void writeFullTable(int table, int length, byte[] data) throws IOException {
        // Writes from offset 0 without truncating, so a shorter write leaves the rest of the old
        // file content in place.
        writeTableFile(table, 0, length, data);
    }

    /**
     * Function writePartialTable
     * This method allows to write part of a table at the given offset.
     * 
     * @param table   ID of the table to write to.
     * @param offset  Offset within the table.
     * @param length  How much data to write
     * @param data    The data to write
     * 
     */
    public static void writePartialTable(int table, int offset, int length, byte[] data) throws IOException {
        // Shares the write path with writeTable; a nonzero offset keeps every byte outside the
        // written range.
        writeTableFile(table, offset, length, data);
    }
    
    /**
     * Function writeTable
     * This method allows to write a table at the given offset.
     * 
     * @param table   ID of the table to write to.
     * @param offset  Offset within the table.
     * @param length  How much data to write
     * @param data    The data to write
     * 
     */
    public static void writeTable(int table, int offset, int length, byte[] data) throws IOException {
        // Identical in behaviour to writePartialTable.
        writeTableFile(table, offset, length, data);
    }    

}
