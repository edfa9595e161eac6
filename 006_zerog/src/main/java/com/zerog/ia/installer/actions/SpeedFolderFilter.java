/*
 * FilenameFilter that matches names by suffix against a Vector of strings. include decides whether
 * a match accepts or rejects the name, and ignoreCase lowercases both sides before they are
 * compared.
 */
package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

class SpeedFolderFilter implements FilenameFilter{

	private Vector fVector;
	private boolean include;
	private boolean ignoreCase;

	public SpeedFolderFilter (Vector vec, boolean inc, boolean ignoreCaseSensitivity){
		fVector = vec;
		include = inc;
		ignoreCase = ignoreCaseSensitivity;
	}

	public boolean accept(File dir, String path){
		// with no suffixes given, nothing matches
		if(fVector==null || fVector.size()<1){
			// So an empty list rejects every name when including and accepts every name when
			// excluding.
			return !include;
		}
		// With [".txt"], include true and ignoreCase true, "README.TXT" is accepted and "a.doc" is
		// rejected.
		for(int i=0;i<fVector.size();i++){
			if(ignoreCase){
				if(path.toLowerCase().endsWith(((String)fVector.elementAt(i)).toLowerCase())){
					return include;
				}
			}else{
				if(path.endsWith((String)fVector.elementAt(i))){
					return include;
				}
			}
		}
		return !include;		
	}
}
