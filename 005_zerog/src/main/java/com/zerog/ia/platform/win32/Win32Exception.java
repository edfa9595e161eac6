/*
 * Wraps a Windows error code, given as a decimal string, in a checked exception. The message is
 * built from a table of known codes, where each listed code adds its symbolic name and sometimes a
 * second line of explanation. Unlisted codes get a pointer to the Windows DDK instead. The parsed
 * number is kept for callers.
 */
package com.zerog.ia.platform.win32;

/**
 **  conversion of win32 codes to fit java exception model.
 */

public class Win32Exception extends java.lang.Exception {
	/**
	 * Numeric value of the string passed to the constructor. The message keeps the string's own
	 * text, so "05" yields errorCode 5 but a message showing "05".
	 */
	private int errorCode;

	/**
	 * The message is built in the super call before errorCode is set. A string that
	 * Integer.parseInt rejects, such as hex "0x20" or a blank, therefore throws
	 * NumberFormatException from generateDetail, and no exception object is created. A negative
	 * string such as "-1" parses and falls to the default message.
	 */
	public Win32Exception(String win32ErrorCode) {
	   super(generateDetail(win32ErrorCode));
	   // Parses the same string a second time; it already parsed in generateDetail, so it cannot
	   // fail here.
	   errorCode = Integer.parseInt(win32ErrorCode);
	}

	/**
	 * Returns the parsed number rather than the message text, for callers that branch on the code.
	 */
	public int getErrorCode() {
  	   return errorCode;
	}

	/**
	 * Builds "Win32 error:  " followed by the code text, two spaces and a name, then, for some
	 * codes, a newline and an indented sentence. The string is parsed as decimal although the
	 * cases are written in hex, so "32" matches case 0x20 and yields "Win32 error:  32
	 * ERROR_SHARING_VIOLATION" followed by the line about another process.
	 */
	private static String generateDetail(String win32ErrorCode) {
	   String realMsg = "Win32 error:  ";
		// Codes missing from the table, such as 0x18 or 0x19 between listed cases, drop to
		// default.
		switch (Integer.parseInt(win32ErrorCode)) {
			case 0x00:	realMsg = realMsg + win32ErrorCode + "  ERROR_SUCCESS"; 	break;
			case 0x01: 	realMsg = realMsg + win32ErrorCode + "  ERROR_INVALID_FUNCTION";	break;
			case 0x02:	realMsg = realMsg + win32ErrorCode + "  ERROR_FILE_NOT_FOUND"; 	break;
			case 0x03:	realMsg = realMsg + win32ErrorCode + "  ERROR_PATH_NOT_FOUND";	break;
			case 0x04:	realMsg = realMsg + win32ErrorCode + "  ERROR_TOO_MANY_OPEN_FILES";	break;
			// Only this case appends a prompt line instead of a description.
			case 0x05:	realMsg = realMsg + win32ErrorCode + "  ERROR_ACCESS_IS_DENIED"
                                                                + "\n  type 'override' to continue ...";                break;
			case 0x06: 	realMsg = realMsg + win32ErrorCode + "  ERROR_INVALID_HANDLE";	break;
			case 0x07:	realMsg = realMsg + win32ErrorCode + "  ERROR_ARENA_TRASHED"
                                                                + "\n   The storage control blocks were destroyed.";        break;
			case 0x08:	realMsg = realMsg + win32ErrorCode + "  ERROR_NOT_ENOUGH_MEMORY"; 	break;
			case 0x09:	realMsg = realMsg + win32ErrorCode + "  ERROR_INVALID_BLOCK"
                                                                + "\n   The storage control block address is invalid."; 	break;
			case 0x0A:	realMsg = realMsg + win32ErrorCode + "  ERROR_BAD_ENVIRONMENT";	break;
			case 0x0B: 	realMsg = realMsg + win32ErrorCode + "  ERROR_BAD_FORMAT"
                                                                + "\n   An attempt was made to load a program with an incorrect format."; break;
			case 0x0C:	realMsg = realMsg + win32ErrorCode + "  ERROR_INVALID_ACCESS";	break;
			case 0x0D:	realMsg = realMsg + win32ErrorCode + "  ERROR_INVALID_DATA"; 	break;
			case 0x0E:	realMsg = realMsg + win32ErrorCode + "  ERROR_OUTOFMEMORY";	break;
			case 0x0F:	realMsg = realMsg + win32ErrorCode + "  ERROR_INVALID_DRIVE";	break;
			case 0x10:	realMsg = realMsg + win32ErrorCode + "  ERROR_CURRENT_DIRECTORY"	
                                                                + "\n   The directory cannot be removed.";			break;
 			// Here the description is part of the same literal as the name, giving the same layout
 			// as the other two-line cases.
 			case 0x11: 	realMsg = realMsg + win32ErrorCode +
                                                              "  ERROR_NOT_SAME_DEVICE\n   The systen cannot move the file to a different disk drive.";    break;
    			case 0x12:	realMsg = realMsg + win32ErrorCode + "  ERROR_NO_MORE_FILES";	break;
			case 0x13:	realMsg = realMsg + win32ErrorCode + "  ERROR_WRITE_PROTECT";    break;
			case 0x14:	realMsg = realMsg + win32ErrorCode + "  ERROR_BAD_UNIT"
                                                                + "\n   The system cannot find the device specified.";		break;
			case 0x15: 	realMsg = realMsg + win32ErrorCode + "  ERROR_NOT_READY"
                                                                + "\n   The device is not ready."; 				break;
			case 0x16:	realMsg = realMsg + win32ErrorCode + "  ERROR_BAD_COMMAND"
                                                                 + "\n   The device does not reecognize the command.";		break;
 			case 0x17:	realMsg = realMsg + win32ErrorCode + "  ERROR_CRC";				break;
			case 0x1A:      realMsg = realMsg + win32ErrorCode + "  ERROR_NOT_DOS_DISK";			break;
 			case 0x20:	realMsg = realMsg + win32ErrorCode + "  ERROR_SHARING_VIOLATION"
				                                         + "\n   File cannot be accessed; used by another process.";	break;
			case 0x27: 	realMsg = realMsg + win32ErrorCode + "  ERROR_HANDLE_DISK_FULL";			break;
			case 0x33:	realMsg = realMsg + win32ErrorCode + "  ERROR_REM_NOT_LIST" + "\n   The remote computer is not available."; 	break;
			case 0x41:	realMsg = realMsg + win32ErrorCode + "  ERROR_NETWORK_ACCESS_DENIED";	break;
			case 0x50: 	realMsg = realMsg + win32ErrorCode + "  ERROR_FILE_EXISTS";			break;
			case 0x56:	realMsg = realMsg + win32ErrorCode + "  ERROR_INVALID_PASSWORD";		break;
			case 0x6C:	realMsg = realMsg + win32ErrorCode + "  ERROR_DRIVE_LOCKED"
                                                               + "\n   The disk is in use or locked by another process.";			break;
			case 0x6F:	realMsg = realMsg + win32ErrorCode + "  ERROR_BUFFER_OVERFLOW"
			                                               + "\n   The file name is too long."; 					break;
			case 0x70:	realMsg = realMsg + win32ErrorCode + "  ERROR_DISK_FULL";				break;
			case 0x7B:	realMsg = realMsg + win32ErrorCode + "  ERROR_INVALID_NAME";			break;
			case 0xA1:	realMsg = realMsg + win32ErrorCode + "  ERROR_BAD_PATHNAME";		break;
 			case 0xB7: 	realMsg = realMsg + win32ErrorCode + "  ERROR_ALREADY_EXISTS"
                                                               + "\n   Cannot create a file when that file already exists.";		break;
			case 0xC1:	realMsg = realMsg + win32ErrorCode + "  ERROR_BAD_EXE_FORMAT";		break;
			case 0xCE:	realMsg = realMsg + win32ErrorCode + "  ERROR_FILENAME_EXCED_RANGE"
                                                               + "\n   The filename or extension is too long.";			break;
 			case 0x10B: 	realMsg = realMsg + win32ErrorCode + "  ERROR_DIRECTORY"
                                                              + "\n   The directory name is invalid.";				break;
			case 0x47E: 	realMsg = realMsg + win32ErrorCode + "  ERROR_OLD_WIN_VERSION"
                                                               + "\n   The specified program requires a newer version of Windows."; 			break;
            		case 0x481:	realMsg = realMsg + win32ErrorCode + "  ERROR_RMODE_APP"
                                                               + "\n   The specified program was written for an older version of Windows."; 	break;
            		case 0x482:	realMsg = realMsg + win32ErrorCode + "  ERROR_INVALID_DLL"
                                                               + "\n   One of the library files needed to run this application is damaged."; 	break;
            		case 0x485:	realMsg = realMsg + win32ErrorCode + "  ERROR_DLL_NOT_FOUND"
                                                               + "\n   One of the library files needed to run this application cannot be found."; 	break;

            		// Any code not listed, for example "1000", gives "Win32 error:  1000  (See the
            		// Windows Platform DDK for more information)", with no name added.
            		default: realMsg = realMsg + win32ErrorCode + "  " + "(See the Windows Platform DDK for more information)";
	    }
	// The result is used only as the exception message; no field stores it.
	return realMsg;
	}
}
