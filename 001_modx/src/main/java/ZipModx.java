import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import modx.gui.FileChooser;

public class ZipModx {

	/**
	 * Zip du rspository modx
	 */
	public ZipModx() {
		super();
	}

	public static void main(String[] args) {
		try
		{
			// A cancelled dialog returns null and nothing is done.
			String fileName = JOptionPane.showInputDialog(null, "Name of modx zip");

			if (fileName!=null)
			{
				File directory = FileChooser.chooseDirectory("Directory of modx");
				if (directory==null)
					return;
				
				// Deletes and recreates any existing file so the archive starts empty. A relative
				// name resolves against the working directory.
				File file = new File(fileName);
				if(file.exists())
					file.delete();
				file.createNewFile();
				//Preparation de l'enregistrement zip
				ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(fileName));
				try {
					//On boucle et zip
					zipDirectory(directory, directory, zos);
				} finally {
					//On ferme la classe qui s'occupe du zip
					zos.close();
				}
				// Exits only after a successful close; an exception skips this.
				System.exit(0);
	
			}

		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * startDirectory stays fixed through the recursion so entry names stay relative to it. Start
	 * "C:\m" and file "C:\m\a\B.java" give "a\B.java"; the +1 drops the separator.
	 */
	public static void zipDirectory(File startDirectory, File currentDirectory, ZipOutputStream zos)
	{
		try
		{
			System.out.println("New directory = "+currentDirectory.getAbsolutePath());
			//On recupere l'ensemble des fichiers du répertoire
			File[] files = currentDirectory.listFiles();
			//Pour tous les fichiers du répertoire
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory())
				{
					zipDirectory(startDirectory, files[i], zos);
				}
				else if(isAGoodFile(files[i]))
				{
					byte[] buf = new byte[1024];
					FileInputStream fis = new FileInputStream(files[i]);
					try {
					//Pour chaque fichier créer une entrée dans le fichier zippe du même nom
					System.out.println("==> "+files[i].getAbsolutePath().substring(startDirectory.getAbsolutePath().length()+1, files[i].getAbsolutePath().length()));
					zos.putNextEntry(new ZipEntry(files[i].getAbsolutePath().substring(startDirectory.getAbsolutePath().length()+1, files[i].getAbsolutePath().length())));
					//Copier le contenu du fichier dans le fichier zippé
					int len;
					// read returns -1 at end of file, which ends the copy.
					while ((len = fis.read(buf)) > 0) {
						zos.write(buf, 0, len);
					}
		
					//fermer la prochaine entrée du fichier zippé
					zos.closeEntry();
					} finally {
						fis.close();
					}
				}
						
			}
		}catch(Exception ex)
		{
			// An error stops only the rest of this directory; the caller carries on with the next
			// siblings.
			ex.printStackTrace();
		}
	
	}
	
	private static boolean isAGoodFile(File file)
	{
		System.out.println(file.getAbsolutePath());
			// Exclusions are tested first on the whole absolute path, so "svn" or "images"
			// anywhere, even above startDirectory, excludes the file. Suffixes are matched without
			// a dot.
			if(file.getAbsolutePath().indexOf("svn")!=-1)
				return false;
			if(file.getAbsolutePath().indexOf("images")!=-1)
				return false;
			if(file.getAbsolutePath().endsWith("java"))
				return true;
			if(file.getAbsolutePath().endsWith("class"))
				return true;
			if(file.getAbsolutePath().endsWith("png"))
				return true;
			if(file.getAbsolutePath().endsWith("bat"))
				return true;
			if(file.getAbsolutePath().endsWith("jar"))
				return true;
			return false;
	}
}
