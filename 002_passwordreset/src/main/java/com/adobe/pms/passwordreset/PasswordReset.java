/*
 * Resets a stored login by prompting on the console for a username and a password entered twice,
 * then writing them to config/user.properties under the PMS_HOME system property. The password is
 * first turned into a lowercase hex SHA-256 digest by createPasswordHash and bytesToHex. That hex
 * string is then bcrypt-hashed before createProps builds the properties and createPropertiesFile
 * saves them. An empty username, or a digest failure, prints a message and exits before the file
 * is written.
 */
package com.adobe.pms.passwordreset;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Properties;

import org.mindrot.jbcrypt.BCrypt;

public class PasswordReset {
	
	private static final String PMS_HOME = System.getProperty("PMS_HOME");
	private static final String USER_PROPERTIES_FILE = PMS_HOME+File.separator+"config"+File.separator+"user.properties";
	

	public static void main(String[] args) throws FileNotFoundException, IOException {
		
		boolean continueFlag = true;
		//User resettable variables
		System.out.println(Messages.getString("PasswordReset.description"));
		String username = null;
		String password = null;
		String password2 = null;
		
		//Get username to reset
		System.out.print(Messages.getString("PasswordReset.0"));
		// System.console() returns null when there is no interactive console, so this tool has to
		// be run from a terminal.
		username = System.console().readLine();
		
		if(username == null || username.length() == 0) {
			System.out.println(Messages.getString("PasswordReset.7"));
			System.exit(0);
		}
		
		//Get password (and password check)
		while(continueFlag) {
			
			//Get first password entry
			System.out.print(Messages.getString("PasswordReset.1"));
			// The loop repeats until both entries are identical and non-empty; indexOf(password2)
			// == 0 together with equal lengths amounts to string equality, so "abc" against "abcd"
			// fails on length.
			password = String.valueOf(System.console().readPassword());
			
			//Get second password entry
			System.out.print(Messages.getString("PasswordReset.2"));
			password2 = String.valueOf(System.console().readPassword());
			
			//Check that both entries match and are not empty
			if(password.indexOf(password2) == 0 && password.length() == password2.length()) {
				if(password.length() > 0) {
					continueFlag = false;
				} else {
					System.out.println(Messages.getString("PasswordReset.6"));
				}
			} else {
				System.out.println(Messages.getString("PasswordReset.3"));
			}
			
			
		}
		String firstHash = createPasswordHash(password);
		if(firstHash == null) {
			System.out.println(Messages.getString("PasswordReset.5"));
			System.exit(0);
		}
		// Cost factor 10 means 2^10 bcrypt rounds, and the input is the 64-character hex digest
		// rather than the typed password.
		String hashPassword = BCrypt.hashpw(firstHash, BCrypt.gensalt(10));
		Properties props = createProps(username, hashPassword);
		createPropertiesFile(props);
		System.out.println(Messages.getString("PasswordReset.4"));
		
	}
	
	//Create initial props file for saving
	public static Properties createProps(String username, String password) {
		Properties props = new Properties();
		props.setProperty("username", username);
		props.setProperty("password", password);
		// The change flag is written as true on every reset.
		props.setProperty("change", String.valueOf(true));	
		return props;
	}
	
	//Create and save the properties file
	public static void createPropertiesFile(Properties props) throws FileNotFoundException, IOException {
		// FileOutputStream truncates any existing file, so the whole file is replaced by these
		// three keys, and try-with-resources closes the stream even if store throws.
		try (FileOutputStream out = new FileOutputStream(new File(USER_PROPERTIES_FILE))) {
			props.store(out, null);
		}
	}
	
	//Perform password hashing
	private static String createPasswordHash(String originalString) {
		try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] encodedhash = digest.digest(
               originalString.getBytes(StandardCharsets.UTF_8));
            return bytesToHex(encodedhash);
        } catch(Exception e) {
        	e.printStackTrace();
        	return null;
        }
	}
	
	private static String bytesToHex(byte[] hash) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xff undoes sign extension, so byte -1 gives ff rather than ffffffff;
            // one-digit results such as a get a leading zero, keeping every byte at two
            // characters.
            String hex = Integer.toHexString(0xff & hash[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

}
