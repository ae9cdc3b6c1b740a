package modx.gui;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import modx.utils.GenericFileFilter;

/**
 * Class used as a frame to choose a file in the file system
 */
public class FileChooser{
	
	/**
	 * Shared by all dialogs of this class. It starts as the working directory and changes only
	 * when a file dialog is approved.
	 */
	static File currentDirectory = null;
	
	/**
	 * Open a dialog to choose a file to open
	 * @return the chosen file, or null if the dialog was not approved
	 */
	public static File chooseFile(String extension){
		return chooseFile(extension, MainFrame.mainFrame);
	}
	
	/**
	 * Open a dialog to choose a file to open
	 * @param c owner of the dialog
	 * @return the chosen file, or null if the dialog was not approved
	 */
	public static File chooseFile(String extension, Component c){
		
		JFileChooser fc = null;
		if (currentDirectory == null)
			fc = new JFileChooser(".");
		else fc = new JFileChooser(currentDirectory);
		fc.setFileFilter(new GenericFileFilter(extension));
		int returnVal = 0;
		returnVal = fc.showOpenDialog(c);
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String fileName = file.getAbsolutePath();
			// The extension is appended when the path lacks it. For example, "model" with "xml"
			// becomes "model.xml". The check is case-sensitive, so "model.XML" becomes
			// "model.XML.xml". An empty extension leaves the name as chosen.
			if (!fileName.endsWith("." + extension))
				try{
					if (!"".equals(extension)){
						file = new File(fileName + "." + extension);
					}
					else file = new File(fileName);
				}
			catch(Exception e){};
			// When a FileName is chosen, change the current directory
			currentDirectory = file.getParentFile();
			return file;
		}
		else return null;
	}
	
	/**
	 * When a folder has to be added, use it
	 * If it exists, it won't be created
	 */
	public File addDirectory(File directory, String newDirectoryName){
		// mkdir creates only the last level, and its failure is not reported. The returned File
		// may not exist.
		File newDirectory = new File(directory, newDirectoryName);
		if (!newDirectory.exists()) newDirectory.mkdir();
		return newDirectory;
	}
	
	public File addFileInDirectory(File directory, String newFileName){
		File newFile = new File(directory, newFileName);
		try{
			// An existing file is returned untouched, not truncated. Null is returned only when
			// creation throws.
			if (!newFile.exists()) newFile.createNewFile();
			return newFile;
		}
		catch(IOException e){
			System.out.println("Creating " + newFileName + " failed.");
			return null;
		}
	}
	
	public static File chooseDirectory(String title){
		JFileChooser fc = null;
		if (currentDirectory == null)
			fc = new JFileChooser(".");
		else fc = new JFileChooser(currentDirectory);
		fc.setDialogTitle(title);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = 0;
		returnVal = fc.showOpenDialog(MainFrame.mainFrame);
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File directory = fc.getSelectedFile();
			directory.getAbsolutePath();
			// Returns null when the approved selection is not an existing directory, for example a
			// typed path that does not exist.
			if (!directory.isDirectory())
				return null;
			return directory;
		}
		else return null;
	}
	
	
	public static File chooseFileS(String extension){
		
		JFileChooser fc = new JFileChooser(".");
		if (currentDirectory == null)
			fc = new JFileChooser(".");
		else fc = new JFileChooser(currentDirectory);
		fc.setFileFilter(new GenericFileFilter(extension));
		int returnVal = 0;
		returnVal = fc.showSaveDialog(MainFrame.mainFrame);
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String fileName = file.getAbsolutePath();
			if (!fileName.endsWith("." + extension))
				try{
					file = new File(fileName + "." + extension);
			}
			catch(Exception e){};
			// When a FileName is chosen, change the current directory
			currentDirectory = file.getParentFile();
			return file;
		}
		else return null;
	}
	
	public static File chooseFileS(String extension, String proposedFile){
		
		JFileChooser fc = new JFileChooser(".");
		if (currentDirectory == null)
			fc = new JFileChooser(".");
		else fc = new JFileChooser(currentDirectory);
		// The proposed name is only preselected; the user may change it before approving.
		fc.setSelectedFile(new File(proposedFile));
		fc.setFileFilter(new GenericFileFilter(extension));
		int returnVal = 0;
		returnVal = fc.showSaveDialog(MainFrame.mainFrame);
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String fileName = file.getAbsolutePath();
			if (!fileName.endsWith("." + extension))
				try{
					file = new File(fileName + "." + extension);
			}
			catch(Exception e){};
			// When a FileName is chosen, change the current directory
			currentDirectory = file.getParentFile();
			return file;
		}
		else return null;
	}
	
}
