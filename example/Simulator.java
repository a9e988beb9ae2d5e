import java.io.IOException;

import com.rendalor.lgap.epf.EPFPump;
import com.rendalor.lgap.logging.Logger;
import com.rendalor.lgap.simple.communication.Communication;
import com.rendalor.lgap.simple.gpio.Gpio;
import com.rendalor.lgap.simple.led.Led;
import com.rendalor.lgap.simple.meter.Meter;
import com.rendalor.lgap.simple.uart.Uart;

/**
 * Does the simulator's part where its HIL engine can't run: calls the mock's entry points the way
 * the engine forwards an application's natives, and prints what comes back. Its argument, if
 * any, names the serial device for the UART calls; the communication channel's device comes from
 * the system property that Communication names.
 */
public class Simulator {

    public static void main( String[] args ) throws IOException {

        Logger.setGroupLevel( Logger.Group.GPIO, Logger.Level.INFO );
        System.out.println( "Logger GPIO level: " + Logger.getGroupLevel( Logger.Group.GPIO ) );

        Gpio.setValue( 7, 1 );
        Gpio.setFlags( 7, Gpio.GpioFlagOptions.OUTPUT | Gpio.GpioFlagOptions.ACTIVE_LOW, 0 );
        System.out.println( "GPIO line 7: value " + Gpio.getValue( 7 ) + ", flags " + Gpio.getFlags( 7 ) );

        Led.setBrightness( "Led1", 128 );
        System.out.println( "LED Led1 brightness: " + Led.getBrightness( "Led1" ) );

        byte[] table = new byte[100];
        System.out.println( "Meter table 34: " + Meter.readTable( 34, 0, 100, table ) + " bytes read, first " + table[0] );

        if( args.length > 0 ) {
            int uart = Uart.open( args[0] );
            byte[] line = "hello lgap\n".getBytes();
            System.out.println( "UART " + args[0] + ": " + Uart.write( uart, line.length, line ) + " bytes written" );
            Uart.setReceiveTriggerLevel( uart, line.length );
            System.out.println( "EPF event from UART channel " + EPFPump.waitForEvent() + " (opened as " + uart + ")" );
            System.out.print( "UART read back: " + Uart.read( uart ) );
            Uart.close( uart );
        }

        if( System.getProperty( Communication.DEVICE_PROPERTY ) != null ) {
            Communication.sendRaw( "ping\n".getBytes() );
            byte[] data = new byte[64];
            System.out.print( "Communication received: " + new String( data, 0, Communication.receiveRaw( data ) ) );
        }
    }

}
