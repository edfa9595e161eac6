package com.zerog.util.nativelib.win32;

import com.zerog.ia.platform.win32.Win32Exception;
import com.zerog.util.ZGUtil;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Static access to the Windows registry. Each operation goes either to RegistryJD or to a private
 * native method, depending on useJsDirect. Open keys are plain int handles that the caller must
 * release with closeKey.
 */
public class Registry {

    //Key Type Capabilities
    public static final int REG_NONE = 0;   //no value type
	/**
	 * These codes are the type values that getValueType returns and that printKeyValues switches
	 * on.
	 */
	public static final int REG_SZ = 1; //unicode nul terminated string
	public static final int REG_EXPAND_SZ = 2; //unicode nul terminated string
	public static final int REG_BINARY = 3; //Free form binary
	public static final int REG_DWORD = 4; //32 bit
	/**
	 * This has the same value as REG_DWORD, so a switch can use only one of the two as a case
	 * label. Using both would not compile.
	 */
	public static final int REG_DWORD_LITTLE_ENDIAN = 4;//32 bit
	public static final int REG_DWORD_BIG_ENDIAN = 5; //32 bit
	public static final int REG_LINK = 6; //Symbolic Link (unicode)
	public static final int REG_MULTI_SZ = 7; //Multiple Unicode strings
	public static final int REG_RESOURCE_LIST = 8; //Resource list in the resource map
	public static final int REG_FULL_RESOURCE_DESCRIPTOR = 9; //Resource list in the hardware description
	public static final int REG_RESOURCE_REQUIREMENTS_LIST = 10;

    //Access rights
	public static final int KEY_QUERY_VALUE = ( 0x0001 );
    public static final int KEY_SET_VALUE = ( 0x0002 );
    public static final int KEY_CREATE_SUB_KEY = ( 0x0004 );
    public static final int KEY_ENUMERATE_SUB_KEYS =( 0x0008 );
    public static final int KEY_NOTIFY = ( 0x0010 );
    public static final int KEY_CREATE_LINK = ( 0x0020 );

    //STANDARD_RIGHTS_READ | KEY_QUERY_VALUE | KEY_ENUMERATE_SUB_KEYS | KEY_NOTIFY
    public static final int KEY_READ = 0x00020019;

    //STANDARD_RIGHTS_WRITE | KEY_SET_VALUE | KEY_CREATE_SUB_KEY
    public static final int KEY_WRITE = 0x00020006;

    /**
     * This is the same mask as KEY_READ.
     */
    public static final int KEY_EXECUTE = KEY_READ;

    //STANDARD_RIGHTS_ALL without SYNCHRONIZE, plus all the key specific rights above
    public static final int KEY_ALL_ACCESS = 0x000F003F;

         //Top level keys:
     public static final int HKEY_CLASSES_ROOT = 0x80000000;
     public static final String HKEY_CLASSES_ROOT_STRING = "HKEY_CLASSES_ROOT";

     public static final int HKEY_CURRENT_USER = 0x80000001;
     public static final String HKEY_CURRENT_USER_STRING = "HKEY_CURRENT_USER";

     public static final int HKEY_LOCAL_MACHINE = 0x80000002;
     public static final String HKEY_LOCAL_MACHINE_STRING = "HKEY_LOCAL_MACHINE";

     public static final int HKEY_USERS = 0x80000003;
     public static final String HKEY_USERS_STRING = "HKEY_USERS";


    /**
     *  Max length of a registry string
     */
    private static final int MAX_REG_STRING_LENGTH = 1024;
    /**
     *  Max length of a binary blob
     */
    private static final int MAX_REG_BINARY_LENGTH = 1024 * 4;

    /**
     * Chosen once when the class loads. Every native-interface method below branches on this flag,
     * so RegistryJD and the JNI methods must offer the same set of operations.
     */
    static private boolean useJsDirect = false;
     static{
       //Bit 8 of the native calling conventions selects the JSDirect bridge
       if ((ZGUtil.getNativeCallingConventions() & 8) != 0){
            useJsDirect = true;
       }
    }

    //Utility helper methods:
    public static int parseTopKey(String aKey) throws IllegalArgumentException {
        // The match ignores case and checks only the prefix. "hkey_current_user\Software" gives
        // HKEY_CURRENT_USER. None of the four names is a prefix of another, so the order of these
        // tests does not change the result. A null key throws NullPointerException, not
        // IllegalArgumentException.
        if(aKey.toLowerCase().startsWith(HKEY_CLASSES_ROOT_STRING.toLowerCase()) ){
            return HKEY_CLASSES_ROOT;
        }
        if(aKey.toLowerCase().startsWith(HKEY_CURRENT_USER_STRING.toLowerCase()) ){
            return HKEY_CURRENT_USER;
        }
        if(aKey.toLowerCase().startsWith(HKEY_LOCAL_MACHINE_STRING.toLowerCase()) ){
            return HKEY_LOCAL_MACHINE;
        }
        if(aKey.toLowerCase().startsWith(HKEY_USERS_STRING.toLowerCase()) ){
            return HKEY_USERS;
        }
        throw new IllegalArgumentException("The registry key: " + aKey +" does not have a valid top level key.");
    }


    /**
     * Creates the designated subkey, and leaves the key open if leaveOpen is true or closes it if
     *  leaveOpen is false.  If the key already exists, falls through without error.
     * @param key int, HKEY_LOCAL_MACHINE for example.
     * @param inSubkeyName String, the name of the subkey. May have multiple segments.
     * @param leaveOpen boolean, if true then leave the subkey open.
     * @returns the new hKey.
     */
    public static int createSubkey( int key, String inSubkeyName, boolean leaveOpen ) {

        // Both ends are trimmed so that the name passed to createKey has no separator at either
        // end.
        String subkeyName = ZGUtil.removeTrailingSlashes( inSubkeyName );
        subkeyName = ZGUtil.removeLeadingSlashes( subkeyName );
        
        // This stays 0 if any step throws, so 0 means failure to the caller.
        int newKey = 0;
        try {
            // The empty name opens the given key itself with full access. That handle becomes the
            // parent for createKey and is closed just after.
            int aKey = Registry.openKey( key, "", Registry.KEY_ALL_ACCESS );
            try {
                newKey = Registry.createKey ( aKey, subkeyName, Registry.KEY_ALL_ACCESS );
            } finally {
                Registry.closeKey( aKey );  //Parent of the key we just created
            }
            
            // When leaveOpen is true the caller owns newKey and must closeKey it. When it is false
            // the returned handle is already closed and is useful only as a non-zero success
            // value.
            if( !leaveOpen) {
                Registry.closeKey( newKey );  //Key we just created
            }
            
        } catch ( Exception w32e ) {
            w32e.printStackTrace();
        }


        return newKey;
    }

   /**
    * Determines how many segments of the subkey already exist, and returns that count.
    * E.g. if "HKEY_CURRENT_USER\Software\SampleApp" is passed as the keyName parameter, then keyName
    * is parsed into the top key name, and the subkey name, which is passed to another
    * helper method that determines how how many segments already exist which is returned.
    * @param keyName String, consisting of the TopLevelKeyName plus the rest of the subkey name.
    * @returns The count of the number of segments of the subkey that already exist or zero if none, or
    * minus one if the top key cannot be opened.
    */
    public static int countExistingKeySegs( String keyName ) {
        // A null key returns 0 without parsing.
        if( keyName == null || keyName == "" ) {
            return 0;
        }
        int topKey = 0;
        boolean topKeyIsValid = true;
        try {
            topKey = Registry.parseTopKey(keyName);
        } catch ( IllegalArgumentException iae ) {
            iae.printStackTrace();
            topKeyIsValid = false;
        }
        // An unrecognised top key gives 0 here. Only the two-argument overload returns -1.
        if( topKeyIsValid ) {
            int firstSlashIndex = keyName.indexOf('\\');

            //If there aren't any slashes, or if there is a slash, but no more key names:
            if( (firstSlashIndex == -1) || ((firstSlashIndex+1) >= keyName.length()) ) {
                return 1;
            }
            String subKeyName = keyName.substring( firstSlashIndex + 1 );

            // The overload counts only segments below the top key. For
            // "HKEY_CURRENT_USER\Software" with Software present, this returns 1, not 2.
            return countExistingKeySegs( topKey, subKeyName );
        } else {
            return 0;
        }
    }

    /**
     * Determine how many segments of the designated key already exist.
     * @param topKey int, the top level key, e.g. HKEY_LOCAL_MACHINE.
     * @param subKeyName String, the subKeyName, including all segments, but not the top level key, e.g.
     * "Software\Microsoft\..."
     * @returns the number of key segments that already exist, or minus one if the topKey is broken.
     */
    public static int countExistingKeySegs( int topKey, String subKeyName ){
        // -1 is returned only when the top key cannot be opened with KEY_ALL_ACCESS. A top key
        // that can be read but not written also gives -1.
        int aKey = -1;
        try {
            //Validate top key:
            Registry.closeKey( Registry.openKey( topKey, "", Registry.KEY_ALL_ACCESS ) );
        } catch ( Exception w32e ) {
            return aKey;
        }
        aKey = 0;
        // StringTokenizer skips empty tokens, so "Software\\\\SampleApp" counts two segments, not
        // three. If "Software" and "Software\SampleApp" exist but "Software\SampleApp\Sub" does
        // not, the loop opens the first two and returns 2.
        StringTokenizer st = new StringTokenizer( subKeyName, "\\" );
        String accum = "";
        while( st.hasMoreElements() ) {
            accum += (String)st.nextElement();
            // Each probed path is written to stderr, including the one that fails.
            System.err.println( accum );
            try {
                Registry.closeKey( Registry.openKey( topKey, accum, Registry.KEY_READ ) );
            } catch ( Exception w32e ) {
                return aKey;
            }
            // The separator is added only after a successful open. Each open therefore uses the
            // full path from topKey, such as "Software\SampleApp".
            accum += "\\";
            aKey++;
        }
        return aKey;
    }


    //Test methods:

    /**
     * [TEST] Deletes a fixed test subkey under HKEY_CURRENT_USER; the parameters are ignored.
     * @param key int, HKEY_LOCAL_MACHINE for example.
     * @param subkeyName String, the name of the subkey.
     */
    public static boolean delKey( int key, String subkeyName ) {
        // Returns false when opening, deleting or closing throws. The error is logged to stderr.
        boolean isSucessful = true;
        try {
        int aKey = Registry.openKey( Registry.HKEY_CURRENT_USER, "TESTTTT\\Sample\\SomeKeyHuh", Registry.KEY_ALL_ACCESS );
            Registry.deleteKey( aKey, "" );
            Registry.closeKey( aKey );
        } catch ( Exception w32e ) {
            System.err.println( "Registry.delKey() failed.  Stack trace: " );
            w32e.printStackTrace();
            isSucessful = false;
        }
        return isSucessful;
    }

    /**
     * [TEST] Prints the subkeys
     */
    public static void printSubkeys( int key, String subkey ) {
        int aKey = 0;
        try {
            aKey = Registry.openKey( key, subkey, Registry.KEY_READ );
            int numSubKeys = Registry.queryKeySubKeyCnt( aKey );
            System.out.println( numSubKeys + " subkeys: " );
            // Subkey indexes run from 0 to numSubKeys - 1 on the same open handle.
            for (int i = 0; i < numSubKeys; i++) {
                System.out.println( Registry.enumKey( aKey, i ) );
            }
            Registry.closeKey( aKey );
        } catch ( Exception w32e ) {
            w32e.printStackTrace();
        }
    }

    /**
     * [TEST] Prints the default value and all values of the key with their types.
     */
    public static void printKeyValues( int key, String subkey ) {
        try {
                // This handle is closed only after every value has been printed.
                int aKey = Registry.openKey( key, subkey, Registry.KEY_READ );
                int i;
                int numValues = Registry.queryKeyValueCnt( aKey );
                String theValueName;
                int theValueType;
                System.out.println( "Default value:" );
                // getKeyValue reads the key's default (unnamed) value, which is separate from the
                // numValues named values.
                System.out.println( "(Default) == \"" + Registry.getKeyValue( aKey ) + "\"" );
                System.out.println( numValues + " values: " );
                for (i = 0; i < numValues; i++) {
                    theValueName = Registry.getValueName( aKey, i );
                    theValueType = Registry.getValueType( aKey, i );

                    // The cases compare against the REG_* codes above. Types with no reader here
                    // print only their type name.
                    switch (theValueType) {
                        case Registry.REG_BINARY:
                            System.out.println( "\"" + theValueName + "\" == \"" +
                            toString( Registry.enumBinaryValue( aKey, i ) )
                            + "\" (REG_BINARY)" );
                        break;

                        case Registry.REG_SZ:
                            System.out.println( "\"" + theValueName + "\" == \"" +
                            Registry.enumStringValue( aKey, i ) + "\" (REG_SZ)" );
                        break;

                        case Registry.REG_DWORD_LITTLE_ENDIAN:
                            System.out.println( "\"" + theValueName + "\" == \"" +
                            Registry.enumIntValue( aKey, i ) + "\" (REG_DWORD_LITTLE_ENDIAN)" );
                        break;

                        case Registry.REG_EXPAND_SZ:
                            System.out.println( "\"" + theValueName + "\" == \"" +
                            Registry.enumStringValue( aKey, i ) + "\" (REG_EXPAND_SZ)" );
                        break;

                        case Registry.REG_DWORD_BIG_ENDIAN:
                            System.out.println( "\"" + theValueName + "\" == \"" +
                            Registry.enumIntValue( aKey, i ) + "\" (REG_DWORD_BIG_ENDIAN)" );
                        break;

                        case Registry.REG_LINK:
                            System.out.println( "\"" + theValueName + "\" == " +
                            "(REG_LINK)" );
                        break;

                        case Registry.REG_MULTI_SZ:
                            System.out.println( "\"" + theValueName + "\" == " +
                            "(REG_MULTI_SZ)" );
                        break;

                        case Registry.REG_RESOURCE_LIST:
                            System.out.println( "\"" + theValueName + "\" == " +
                            "(REG_RESOURCE_LIST)" );
                        break;

                        case Registry.REG_FULL_RESOURCE_DESCRIPTOR:
                            System.out.println( "\"" + theValueName + "\" == " +
                            "(REG_FULL_RESOURCE_DESCRIPTOR)" );
                        break;

                        case Registry.REG_RESOURCE_REQUIREMENTS_LIST:
                            System.out.println( "\"" + theValueName + "\" == " +
                            "(REG_RESOURCE_REQUIREMENTS_LIST)" );
                        break;

                        case Registry.REG_NONE:
                            System.out.println( "\"" + theValueName + "\" == " +
                            "(has no value type)" );
                        break;

                        default:
                            System.out.println( "\"" + theValueName + "\" == " +
                            "(??? unknown type)" );
                    }
                }
                Registry.closeKey( aKey );
        } catch ( Win32Exception win32e ) {
            win32e.printStackTrace();
        } catch ( Exception w32e ) {
            w32e.printStackTrace();
        }
    }

    /**
     *  [TEST]
     */
    static String toString( byte[] b ) {
        StringBuffer result = new StringBuffer();
        // b must hold at least one byte, since b[0] is read unconditionally. Bytes print signed:
        // {1, -2, 3} gives "1, -2, 3".
        result.append( b[0] );
        for( int j = 1 ; j < b.length ; j++ ) {
            result.append( ", " );
            result.append(b[j]);
        }
        return result.toString();
    }


    //Native interface methods:

    public static int openKey ( int hkey, String name, int access ) throws Exception {
        if(useJsDirect){
            return RegistryJD.openKey( hkey, name, access );
        } else {
            return openKeyJNI( hkey, name, access );
        }
    }

    private static native int openKeyJNI ( int hkey, String name, int access ) throws Win32Exception;

    public static void closeKey ( int hkey ) throws Exception {
        if(useJsDirect){
            RegistryJD.closeKey( hkey );
        } else {
            closeKeyJNI( hkey );
        }
    }

    private static native void closeKeyJNI ( int hkey ) throws Win32Exception;

    public static int createKey ( int hkey, String name, int access ) throws Exception {
        if(useJsDirect){
            return RegistryJD.createKey( hkey, name, access );
        } else {
            return createKeyJNI( hkey, name, access );
        }
    }

    private static native int createKeyJNI ( int hkey, String name, int access ) throws Win32Exception;

    public static void deleteKey ( int hkey, String name ) throws Exception {
        if(useJsDirect){
            RegistryJD.deleteKey( hkey, name );
        } else {
            deleteKeyJNI( hkey, name );
        }
    }

    private static native void deleteKeyJNI ( int hkey, String name ) throws Win32Exception;

    public static String enumKey ( int hkey, int index ) throws Win32Exception {
        if(useJsDirect){
            // The capacity is passed, not the length. A new buffer has capacity 1024 and length 0.
            // RegistryJD writes the result into sb.
            StringBuffer sb = new StringBuffer( MAX_REG_STRING_LENGTH );
            RegistryJD.enumKey( hkey, index, sb.capacity(), sb );
            return sb.toString();
        } else {
            return enumKeyJNI( hkey, index );
        }

    }

    private static native String enumKeyJNI ( int hkey, int index ) throws Win32Exception;

    public static int getValueType( int hkey, int index ) throws Exception {
        if(useJsDirect){
            return RegistryJD.getValueType( hkey, index );
        } else {
             return getValueTypeJNI( hkey, index );
        }

    }

    private static native int getValueTypeJNI( int hkey, int index ) throws Win32Exception;

    public static String getValueName( int hkey, int index ) throws Win32Exception {
        if(useJsDirect){
            StringBuffer sb = new StringBuffer( MAX_REG_STRING_LENGTH );
            RegistryJD.getValueName( hkey, index, sb.capacity(), sb );
            return sb.toString();
        } else {
             return getValueNameJNI( hkey, index );
        }
    }

    private static native String getValueNameJNI( int hkey, int index ) throws Win32Exception;

    public static String enumStringValue ( int hkey, int index ) throws Exception {
        if(useJsDirect){
            StringBuffer sb = new StringBuffer( MAX_REG_STRING_LENGTH );
            RegistryJD.enumStringValue( hkey, index, sb.capacity(), sb );
            return sb.toString();
        } else {
             return enumStringValueJNI( hkey, index );
        }
    }

    private static native String enumStringValueJNI ( int hkey, int index ) throws Win32Exception , Exception;

    public static int enumIntValue ( int hkey, int index ) throws Exception {
        if(useJsDirect){
            return RegistryJD.enumIntValue( hkey, index );
        } else {
            return enumIntValueJNI( hkey, index );
        }
    }

    private static native int enumIntValueJNI( int hkey, int index ) throws Win32Exception, Exception;

    public static byte[] enumBinaryValue ( int hkey, int index ) throws Win32Exception, Exception {
        if(useJsDirect){
            // The bridge fills a 4096-byte buffer and gives the value's size; only that much is
            // returned, as on the JNI path.
            byte[] sb = new byte[MAX_REG_BINARY_LENGTH];
            return Arrays.copyOf( sb, RegistryJD.enumBinaryValue( hkey, index, sb.length, sb ) );
        } else {
            return enumBinaryValueJNI ( hkey, index );
        }
    }

    private static native byte[] enumBinaryValueJNI ( int hkey, int index ) throws Win32Exception , Exception;

    public static int queryKeySubKeyCnt ( int hkey ) throws Exception {
        if(useJsDirect){
            return RegistryJD.queryKeySubKeyCnt( hkey );
        } else {
            return queryKeySubKeyCntJNI( hkey );
        }
    }

    private static native int queryKeySubKeyCntJNI ( int hkey ) throws Win32Exception;

    public static int queryKeyValueCnt ( int hkey ) throws Exception {
        if(useJsDirect){
            return RegistryJD.queryKeyValueCnt( hkey );
        } else {
            return queryKeyValueCntJNI( hkey );
        }
    }

    private static native int queryKeyValueCntJNI ( int hkey ) throws Win32Exception;

    public static String getKeyValue ( int hkey ) throws Exception {
        if(useJsDirect){
            StringBuffer sb = new StringBuffer( MAX_REG_STRING_LENGTH );
            RegistryJD.getKeyValue( hkey, sb.capacity(), sb );
            return sb.toString();
        } else {
            return getKeyValueJNI( hkey );
        }
    }

    private static native String getKeyValueJNI ( int hkey ) throws Win32Exception;

    public static void setKeyValue ( int hkey, String value ) throws Exception {
        if(useJsDirect){
            RegistryJD.setKeyValue( hkey, value );
        } else {
            setKeyValueJNI( hkey, value );
        }
    }

    private static native void setKeyValueJNI ( int hkey, String value ) throws Win32Exception;

    public static int getValueType( int hkey, String valueName ) throws Exception {
        if(useJsDirect){
            return RegistryJD.getValueType( hkey, valueName );
        } else {
             return getValueTypeJNI( hkey, valueName );
        }

    }

    private static native int getValueTypeJNI( int hkey, String valueName ) throws Win32Exception;

    public static String getStringValue( int hkey, String valueName ) throws Exception {
        if(useJsDirect){
            StringBuffer sb = new StringBuffer( MAX_REG_STRING_LENGTH );
            RegistryJD.getStringValue( hkey, valueName, sb.capacity(), sb );
            return sb.toString();
        } else {
            return getStringValueJNI( hkey, valueName );
        }
    }

    private static native String getStringValueJNI( int hkey, String valueName ) throws Win32Exception, Exception;

    public static int getIntValue( int hkey, String valueName ) throws Exception {
        if(useJsDirect){
            return RegistryJD.getIntValue( hkey, valueName );
        } else {
            return getIntValueJNI( hkey, valueName );
        }
    }

    private static native int getIntValueJNI( int hkey, String valueName ) throws Win32Exception, Exception;

    public static byte[] getBinaryValue ( int hkey, String valueName ) throws Exception {
        if(useJsDirect){
            byte[] sb = new byte[MAX_REG_BINARY_LENGTH];
            return Arrays.copyOf( sb, RegistryJD.getBinaryValue( hkey, valueName, sb.length, sb ) );
        } else {
            return getBinaryValueJNI( hkey, valueName );
        }
    }

    private static native byte[] getBinaryValueJNI( int hkey, String valueName ) throws Win32Exception , Exception;

    public static void setValue ( int hkey, String valueName, String value ) throws Exception {
        if(useJsDirect){
            RegistryJD.setValue( hkey, valueName, value );
        } else {
            setValueJNI( hkey, valueName, value );
        }
    }

    private static native void setValueJNI ( int hkey, String valueName, String value ) throws Win32Exception;

    public static void setValue ( int hkey, String valueName, int value ) throws Exception {
        if(useJsDirect){
            RegistryJD.setValue( hkey, valueName, value );
        } else {
            setValueJNI( hkey, valueName, value );
        }
    }

    private static native void setValueJNI ( int hkey, String valueName, int value ) throws Win32Exception;

    public static void setValue ( int hkey, String valueName, byte[] data ) throws Win32Exception {
        if(useJsDirect){
            // The byte count is passed explicitly on this path. A null data array throws
            // NullPointerException before RegistryJD is reached. Unlike the other setters, this
            // one declares only Win32Exception.
            RegistryJD.setValue( hkey, valueName, data.length, data );
        } else {
            setValueJNI( hkey, valueName, data );
        }
    }

    private static native void setValueJNI ( int hkey, String valueName, byte[] data ) throws Win32Exception;

    public static void flushKey ( int hkey ) throws Exception {
        if(useJsDirect){
            RegistryJD.flushKey( hkey );
        } else {
            flushKeyJNI( hkey );
        }
    }

    private static native void flushKeyJNI ( int hkey ) throws Win32Exception;



    //[BEGIN TEST CODE]

    static void main( String[] args){

    }
    //[END TEST CODE]

}
