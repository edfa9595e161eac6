/*
 * Generates unique, legal Java identifiers for objects and keeps a table from each name to its
 * object and a boolean mark. registerName cleans a given string, or the object's class name,
 * through munge, adds a numeric suffix on a clash and stores an ObjectMarker. getObjectByName and
 * releaseName look up or remove an entry, and mark, isMarked and purgeMarks set and clear the
 * flags. munge is static and can be used on its own: it replaces spaces and dots, drops other
 * characters outside legal, and prefixes "_" for reserved words, a leading digit or an empty
 * result.
 */
package com.zerog.ia.installer;

import java.util.Enumeration;
import java.util.Hashtable;

public class NameManager {
    // MUNGE STATICS
    // Allowed characters
    public static final String number = "0123456789";
    /**
     * legal lists every character munge keeps, and number lets munge spot a leading digit with one
     * indexOf.
     */
    public static final String legal = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
    // Java reserved words that can't be class names.
    public static final Hashtable reservedWords = new Hashtable(59);
    static {
        Object o = new Object();
        reservedWords.put("abstract",     o);
        reservedWords.put("boolean",      o);
        reservedWords.put("break",        o);
        reservedWords.put("byte",         o);
        reservedWords.put("byvalue",      o);
        reservedWords.put("case",         o);
        reservedWords.put("cast",         o);
        reservedWords.put("default",      o);
        reservedWords.put("do",           o);
        reservedWords.put("double",       o);
        reservedWords.put("else",         o);
        reservedWords.put("extends",      o);
        reservedWords.put("false",        o);
        reservedWords.put("final",        o);
        reservedWords.put("goto",         o);
        reservedWords.put("if",           o);
        reservedWords.put("implements",   o);
        reservedWords.put("import",       o);
        reservedWords.put("inner",        o);
        reservedWords.put("instanceof",   o);
        reservedWords.put("int",          o);
        reservedWords.put("operator",     o);
        reservedWords.put("outer",        o);
        reservedWords.put("package",      o);
        reservedWords.put("private",      o);
        reservedWords.put("protected",    o);
        reservedWords.put("public",       o);
        reservedWords.put("rest",         o);
        reservedWords.put("synchronized", o);
        reservedWords.put("this",         o);
        reservedWords.put("throw",        o);
        reservedWords.put("throws",       o);
        reservedWords.put("transient",    o);
        reservedWords.put("true",         o);
        reservedWords.put("try",          o);
        reservedWords.put("catch",        o);
        reservedWords.put("char",         o);
        reservedWords.put("class",        o);
        reservedWords.put("const",        o);
        reservedWords.put("continue",     o);
        reservedWords.put("finally",      o);
        reservedWords.put("float",        o);
        reservedWords.put("for",          o);
        reservedWords.put("future",       o);
        reservedWords.put("generic",      o);
        reservedWords.put("interface",    o);
        reservedWords.put("long",         o);
        reservedWords.put("native",       o);
        reservedWords.put("new",          o);
        reservedWords.put("null",         o);
        reservedWords.put("return",       o);
        reservedWords.put("short",        o);
        reservedWords.put("static",       o);
        reservedWords.put("super",        o);
        reservedWords.put("switch",       o);
        reservedWords.put("var",          o);
        reservedWords.put("void",         o);
        reservedWords.put("volatile",     o);
        reservedWords.put("while",        o);
    }
	
    /**
     * Maps each registered name to its ObjectMarker, and the keys are unique because registerName
     * adds a suffix on a clash.
     */
    Hashtable names = new Hashtable();
    /**
     * Pairs a registered object with the flag that mark sets and purgeMarks clears.
     */
    class ObjectMarker {
        Object object;
        boolean marker;
        ObjectMarker(Object object, boolean marker) {
            this.object = object;
            this.marker = marker;
        }
    }

	public String registerName(Object object) {
        // Uses the fully qualified class name, whose dots become underscores: java.lang.Object
        // gives "java_lang_Object".
        return registerName(object.getClass().getName(), object);
    }

    public String registerName(String s, Object object) {
        if(s.length() < 1) s = "unnamed";
        // InstallPiece objects get their first letter lowercased.
        String base = munge(s, (object instanceof InstallPiece) ? true : false);
		String name = base;
		// On a clash, counts up from 1 until a free name is found: with "foo" and "foo_1" taken,
		// the new name is "foo_2".
		if(names.containsKey(base)) {
			int i = 1;
			do { name = base + "_" + i++; } while (names.containsKey(name));
		}
		// A new entry starts unmarked, and registering the same object twice gives it two names.
		names.put(name, new ObjectMarker(object, false));
		return name;
	}
	
	/**
	* Turns s into a legal Java identifier; dots are replaced as well.
	*/
	public static String munge(String s, boolean decapitalize) {
		return munge(s, decapitalize, true);
	}
	
	/**
	 * Spaces always become underscores, and dots do too when replaceDots is set. Other characters
	 * outside legal are dropped, except that '.' and '-' are kept when replaceDots is false.
	 * Reserved words and names with a leading digit get a "_" prefix: "1abc" -> "_1abc", "My
	 * File.txt" -> "My_File_txt". If every character is dropped, the result is "_".
	 */
	public static String munge(String s,boolean decapitalize, boolean replaceDots) {
		try {
			s = s.replace(' ', '_');
			if(replaceDots){
				s = s.replace('.', '_');
			}
			// Walks backward so that removing a character does not shift the indexes still to be
			// checked. With replaceDots false, "a-b#" loses only '#' and becomes "a-b".
			for(int i = s.length() - 1; i >= 0; --i) {
				char c = s.charAt(i);
				if(legal.indexOf(c) == -1 && (replaceDots ||!(c == '.' || c == '-')))
					if(i == 0) {
						if(s.length() == 1)   s = "";
						else s = s.substring(i+1);
					} else
						if(i == s.length() - 1)
							s = s.substring(0, i);
						else s = s.substring(0, i) + s.substring(i + 1);
			}
			// Only the first character is lowercased, so "MyFile" becomes "myFile".
			if(decapitalize && s.length() > 0) s = String.valueOf(Character.toLowerCase(s.charAt(0))) + s.substring(1);
			// Checked after lowercasing, so "Class" with decapitalize set becomes "_class". A name
			// with nothing legal left becomes "_".
			if(s.length() == 0 || reservedWords.get(s) != null || number.indexOf(s.charAt(0)) != -1)
				s = "_" + s;
		} catch(Exception e) {
			// A null s makes replace throw, so the error is printed here and null is returned
			// instead of thrown.
			System.err.println("Error in munge while trying to munge "+s);
			e.printStackTrace();
		}
		return s;
	}
	
	public static String munge(String s) {
		return munge(s, false);
	}
	
	public Object getObjectByName(String name) {
		Object o = null;
		// Returns null both for an unknown name and for a name registered with a null object.
		ObjectMarker om = (ObjectMarker)names.get(name);
		if(om != null) o = om.object;
		return o;
	}
	
	public Object releaseName(String name) {
		Object o = null;
		// Frees the name, so a later registerName of the same base can get it back without a
		// suffix.
		ObjectMarker om = (ObjectMarker)names.remove(name);
		if(om != null) o = om.object;
		return o;
	}
	
	public Enumeration names() {
		return names.keys();
	}
	

	//===========================================================
	// Marking
	//===========================================================
	public void mark(String name, boolean value) {
		ObjectMarker m = (ObjectMarker)names.get(name);
		// An unknown name is only logged, and no entry is added.
		if(m != null) m.marker = value;
		else System.err.println("NameManager: No object for name " + name); 
	}

	public boolean isMarked(String name) {
		ObjectMarker m = (ObjectMarker)names.get(name);
		if(m != null) return m.marker;
		else System.err.println("NameManager: No object for name " + name); 
		// An unknown name reads as unmarked after it is logged.
		return false;
	}
	
	public void purgeMarks() {
		String name;
		// Clears every flag and removes no name, so only values change while the keys are
		// enumerated.
		for(Enumeration e = names(); e.hasMoreElements();) {
			name = (String)e.nextElement();
			mark(name, false);
		}
	}
}
