/*
 * Builds generated source text in one growing string and tracks an indentation level so each line
 * gets two-space tabs. Callers append with add or addLine, wrap blocks with startBlock and
 * endBlock, then save the text with writeInFile or read it through toString.
 */
package generated;

import java.io.File;

import modx.utils.ContentFile;

// This class allows to manage the tabulation when writing generated files
public class Content {
	static final String RC = "\n";
	static final String tab = "  ";
	static final String block_start = "{";
	static final String block_end = "}";
	
	String content; 
	int currentIndentation;
	/**
	 * True right after a line break, so the first add on that line inserts the one tab doTab
	 * leaves out.
	 */
	boolean noWriteOnThisLine = true; 
	
	public static Content createContent (){
		return new Content();
	}
	
	public static Content staticObject = new Content();
	
	public void writeInFile(String fileName) {
		ContentFile.saveContentInFile(content, fileName);
	}
	
	public void writeInFile(File file) {
		ContentFile.saveContentInFile(content, file);
	}


	public Content (){
		content = ""; 
		currentIndentation=0;
	}
	
	public void endLine (){
		content+=RC;
		doTab();
		noWriteOnThisLine=true;
	}
	
	public void doTab() {	
		// Writes one tab fewer than the level, and add supplies the last one: at level 2, text
		// gets two tabs. When endBlock follows a level-2 break, its brace keeps the single tab and
		// aligns with the level-1 text.
		for (int i =0;i<currentIndentation-1;i++) content+=tab;
	}
	
	public void indent(){
		currentIndentation++;
	}
	
	public void desindent(){
		currentIndentation--;
	}
	
	
	public void startBlock() {
		content+= block_start;
		indent(); 
		endLine();
	}
	
	public void endBlock() {
		desindent();
		content+= block_end;
		endLine();
	}
	
	public void add(String text) {
        if(noWriteOnThisLine) {
            noWriteOnThisLine = false;
            if(this.currentIndentation > 0) {	
                doOneTab();
            }
        }
		content+=text;
	}

	private void doOneTab() {
		content+=tab;
	}

	public void addLine(String line){
		add(line);
		endLine();		
	}
	
	public String toString(){
		return content;
	}
	
	public void addLine() {
		endLine();
	}
	
	public static String surroundWithQuote(String value){
		return "\""+value+"\"";
	}
}
