package com.rendalor.lgap.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one logging level per group in static state shared by the whole program. Only groups
 * DEFAULT to COMMUNICATION (0 to 5) are accepted.
 */
public class Logger {

    // 
    // ====================================================================================================
    // logging Level Options
    // ====================================================================================================
    // 

    /**
    * List of logging level values
    */
    public static class Level {
        /**
         * Levels are ordered by value, with ALL at 0 and OFF at Integer.MAX_VALUE, so every other
         * level compares strictly between them.
         */
        public final static int ALL = 0;            /**<  Get (and report) everything     */
        public final static int FINEST = 10;
        public final static int FINER = 20;
        public final static int FINE = 30;
        public final static int CONFIG = 40;
        public final static int INFO = 50;
        public final static int WARNING = 60;    
        public final static int SEVERE = 70;     
        public static final int OFF = 0x7FFFFFFF;   /**<  Do not report anything          */
    } ;


    // 
    // ====================================================================================================
    // logging groups
    // ====================================================================================================
    // 

    /**
    * List of logging Group values and descriptions
    */
    public static class Group {
        /**
         * Group values are consecutive integers from 0, and the level getter and setter accept
         * only this range.
         */
        public final static int DEFAULT = 0x00000000;       /**<  Default group for reporting general (HAL system) logging */
        public final static int EPF = 0x00000001;           /**<  EPF related         <br/>                                 */
        public final static int GPIO = 0x00000002;          /**<  GPIO related        <br/>                                 */
        public final static int LED = 0x00000003;           /**<  LED related         <br/>                                 */
        public final static int METER = 0x00000004;         /**<  Meter related       <br/>                                 */
        public static final int COMMUNICATION = 0x00000005; /**<  Communication channel related                              */
        /**
         * UART and COMMUNICATION share the value 5, so setting the level for either one also
         * changes what the other returns.
         */
        public static final int UART = 0x00000005;          /**<  Same value as COMMUNICATION, used for UART channels        */
    }


    // 
    // ====================================================================================================
    // class attributes
    // ====================================================================================================
    // 

    private static class LoggerAttributes {                 //  Create the class to hold the logging group properties
        /**
         * Starts at Level.OFF, so a group that was never set reports OFF.
         */
        int level = Level.OFF;                              //  The current logging level for the group
    }
    /**
     * Shared fallback returned for groups with no entry. The code below only reads it and never
     * writes it.
     */
    private static final LoggerAttributes LoggerAttributesDefault = new LoggerAttributes();
    /**
     * Only groups passed to setGroupLevel get an entry here; all other groups fall back to
     * LoggerAttributesDefault.
     */
    private static final Map<Integer, LoggerAttributes> LOGGER = new HashMap<Integer, LoggerAttributes>();


    // 
    // ====================================================================================================
    // get/set logging logging Level for a group
    // ====================================================================================================
    // 


    /**
     * Function getGroupLevel
     *
     * This method is used to get the current logging level for a group.
     * 
     * @param  group The group referenced.  See <code>Group</code> table for actual group values allocated.
     * 
     * @return the level. <code>Level</code>
     * 
     */ 
    public static int getGroupLevel( int group ) {

        // Groups outside 0 to 5 skip the lookup and get Level.OFF.
        int level = Level.OFF;  

        if( group >= Group.DEFAULT && group <= Group.COMMUNICATION ) {
            // A group that was never set gets the shared default, whose level is also
            // Level.OFF.
            LoggerAttributes attr = LOGGER.getOrDefault( group, LoggerAttributesDefault );
            level = attr.level;
        }

        return level;
    }


    /**
     * Function setGroupLevel
     *
     * This method is used to set the current logging level for a group.
     * 
     * @param group  The group referenced.  See <code>Group</code> table for actual group values allocated.
     * @param level  The level. <code>Level</code>
     * 
     * @see           Logger
     * 
     */
    public static void setGroupLevel( int group, int level ) {

        // Groups outside 0 to 5 are ignored without an error. The level itself is stored
        // unchecked, so any int is kept.
        if( group >= Group.DEFAULT && group <= Group.COMMUNICATION ) {
            // A new group gets a fresh object so that the shared default is never modified.
            LoggerAttributes attr = LOGGER.getOrDefault( group, new LoggerAttributes() );
            attr.level = level;
            // This put matters only for a new group; an existing entry was already changed in
            // place above.
            LOGGER.put( group, attr );
        }

    }



    // End of Class

}
