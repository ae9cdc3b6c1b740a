/*
 * File-chooser filter that accepts directories, so they stay browsable, and files whose names end
 * with the given extension, matched case-sensitively.
 */
package modx.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class GenericFileFilter extends FileFilter {

	String extension;
	
	public GenericFileFilter(String s) {

		extension = s;
	}

	public boolean accept(File f) {
	
		
	
		if (f.getName().endsWith(extension) || f.isDirectory())
			return true;
		else
			return false;
	}

	public String getDescription() {
		return new String(extension+" file");
	}

}
