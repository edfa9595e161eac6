/*
 * Lazily created singleton that holds an English and a Japanese resource bundle and returns the
 * string for a key in the language chosen by the static language field. The English bundle is
 * found through the locale lookup for en. The Japanese file is read straight from the classpath as
 * UTF-8, so its text needs no escapes. Each lookup also resets the JVM default locale.
 */
package com.mirebex.hotfix.packager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class PackagerResourceBundle {

	private ResourceBundle 				resourceEnglish;
	private ResourceBundle 				resourceJapanese;
	/**
	 * Any value other than ja, in any case, selects English.
	 */
	public  static String 			    language = "en";
	private static PackagerResourceBundle 		_instance;
	
	/**
	 * Load errors are printed and swallowed, which leaves the affected bundle field null.
	 */
	protected void init(){
		
		try {
			
			this.resourceEnglish = ResourceBundle.getBundle("PackagerResources", new Locale("en"));
					
			InputStream io = this.getClass().getClassLoader().getResourceAsStream("PackagerResources_ja.properties");
			
			BufferedReader fis = new BufferedReader(new InputStreamReader(io,"UTF8"));
			
			
			this.resourceJapanese = new PropertyResourceBundle(fis);
			fis.close();
		
		} catch (MissingResourceException e) {
			e.printStackTrace();
		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		
		} catch (IOException e) {
			e.printStackTrace();
		
		}
		
	}
	
	
	private PackagerResourceBundle (){
		init();
	}
	
	public static String getKey(String key){
		// The instance is created on the first lookup, not when the class loads.
		if(_instance == null){
			_instance = new PackagerResourceBundle();		
		}
		if(language.equalsIgnoreCase("ja")){
			// Changes the default locale for the whole JVM, not just for this lookup.
			Locale.setDefault(new Locale("ja"));
			// An unknown key makes getObject throw MissingResourceException.
			return _instance.getResourceJapanese().getObject(key).toString();
		}else{
			Locale.setDefault(new Locale("en"));
			return _instance.getResourceEnglish().getObject(key).toString();		
		}
	}
	
	private ResourceBundle getResourceEnglish() {
		return resourceEnglish;
	}
	private ResourceBundle getResourceJapanese() {
		return resourceJapanese;
	}

	public static void main(String[] args) {
	}
}
