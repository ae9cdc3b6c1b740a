/*
 * Static helpers that read text from a file, reader, stream or class-path resource, write a string
 * to a file, and delete directory trees. The File, InputStream and resource readers all pass their
 * input to the Reader version, which joins lines with "\n". Read failures are printed and give an
 * empty or partial string rather than an exception. Write failures are rethrown as
 * UncheckedIOException.
 */
package modx.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;

public class ContentFile {
	
	public static  String getContentsOfFile(File file){
		try{
			if (file==null) return "";
			FileReader fr = null;
				fr = new FileReader(file);
			return getContentsOfFile(fr);
			
		}catch(Exception ex){ex.printStackTrace();}
		
		return 	"";	
	}
	
	/**
	 * Every line, including the last, gets a trailing "\n" whatever its original ending, so
	 * "a\r\nb" reads as "a\nb\n". The reader is closed even when a read fails, and any text read
	 * before the failure is returned.
	 */
	public static  String getContentsOfFile(Reader fr){
		String contents="";
		try{
			BufferedReader br = null;
			br = new BufferedReader(fr);
				String l;
				contents+="";
				try {
				for (l = br.readLine(); l != null; l = br
						.readLine())
					contents+=l + "\n";
				} finally {
				br.close();
				}
				return contents;
			
		}catch(Exception ex){ex.printStackTrace();}
		
		return 	contents;	
	}	
		
	public static  String getContentsOfFile(InputStream inputStream){
		try{

			if (inputStream==null) return "";
			
			InputStreamReader fr = null;
			fr = new InputStreamReader(inputStream);
			return getContentsOfFile(fr);
			
		}catch(Exception ex){ex.printStackTrace();}
		
		return 	"";	
	}	

	public static  String getContentsOfFile(String name){
		ClassLoader classLoader = ClassLoader.getSystemClassLoader();
		// The resource is read as a stream, so its location's path is never opened as a file.
		return ContentFile.getContentsOfFile(classLoader.getResourceAsStream(name));
	}
	
	
	/**
	 * Deletes depth-first, removing children before their directory, because File.delete fails on
	 * a non-empty directory.
	 */
	public static void removeContents(File file){
		if (!file.isDirectory()){
			file.delete();
			return;
		}
		
		File[] files = file.listFiles();
		for (int i=0;i<files.length;i++)
			ContentFile.removeContents(files[i]);
		file.delete();
		
	}
	
	public static  void saveContentInFile(String content, File file){
		try{
			if (file.exists()) file.delete();
			file.createNewFile();
			FileOutputStream toWriteFic = new FileOutputStream(file);
			PrintStream _out = new PrintStream(toWriteFic);
			_out.print(content);
			toWriteFic.close();
		}catch(IOException ex){throw new UncheckedIOException(ex);}
		
	}
	
	public static  void saveContentInFile(String content, String fileName){
		ContentFile.saveContentInFile(content, new File(fileName));
		
	}
	
	
	/**
	 * Clears the relative tmp tree and recreates an empty tmp directory in the working directory.
	 */
	public static void removeTempDirectories(){
		ContentFile.removeContents(new File("tmp"));
		new File(".".concat(System.getProperties().getProperty("file.separator")).concat("tmp")).mkdir();
	}
	
	
}
