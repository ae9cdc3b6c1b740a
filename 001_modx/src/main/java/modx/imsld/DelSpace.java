package modx.imsld;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * This class permits to del all space of XML file
 * (used for IMS-LD model because complexity of document)
 *
 */
public class DelSpace {
	
	File f;
	  
	DelSpace(){
		f=null;		 
	}

	DelSpace(String path){
		f = new File(path);		  
	}
	  
	public DelSpace(File fp){
		f=fp;
	}
	  
	/**
	 * Text between '>' and the next '<' is kept only if it holds a non-whitespace character.
	 * Markup is copied unchanged, and text after the last '>' is dropped. Example: "<a>\n
	 * <b>x</b>" becomes "<a><b>x</b>". The file is read and overwritten as ISO-8859-1, which
	 * maps each byte to one char and back, so the characters of any ASCII-based encoding are kept.
	 */
	public void delAllSpace(){
		if(f!=null && f.exists()){
	       
	       boolean save=true;
	       String result=null;
	       
	       try{
	    	   FileInputStream src = new FileInputStream(f);
	    	   try{
	    		   byte[] b = new byte[src.available()];
	    		   src.read(b);
	    		   result = new String(b, StandardCharsets.ISO_8859_1);
	    	   }
	    	   finally{
	    		   src.close();
	    	   }
	       }
	       catch (IOException e){
	       	e.printStackTrace();
	       	return;
	       }

	       int l = result.length();

	       String result2 = new String("");
	  	 
	       String tmp =new String("");

	       for (int i = 0;i<l;i++){
	    	   if (save && result.charAt(i)=='>'){
	    		   save=false;
	    		   result2+=result.charAt(i);
	    	   }
	    	   else if (!save && result.charAt(i)=='<'){
	    		   if (tmp.trim().length()>0) result2+=tmp;
	    		   tmp="";
	    		   save=true;
	    		   result2+=result.charAt(i);
	    	   }
	    	   else if (save){
	    		   result2+=result.charAt(i);
	    	   }
	    	   else if (!save){
	    		   tmp+=result.charAt(i);
	    	   }
	       }

	       try{
	    	   FileOutputStream dest = new FileOutputStream(f, false);
	    	   try{
	    		   dest.write(result2.getBytes(StandardCharsets.ISO_8859_1));
	    		   dest.flush();
	    	   }
	    	   finally{
	    		   dest.close();
	    	   }
	       }
	       catch (IOException e){
	    	   e.printStackTrace();
        }
	  }
	  else System.out.println("Error file");
	}
}
