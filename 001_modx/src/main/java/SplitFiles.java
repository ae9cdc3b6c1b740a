/*
 * Interactive utility that cuts one file into numbered pieces. It asks for a source file, an end
 * tag, an output directory and a naming pattern, and a cancel at any prompt ends the run. It then
 * writes each chunk that ends with the tag to its own file.
 */
import java.io.File;

import javax.swing.JOptionPane;

import modx.gui.FileChooser;
import modx.gui.code.Frame;
import modx.utils.ContentFile;

public class SplitFiles {
  public static void main(String[] a) {
    
    File f = FileChooser.chooseFile("");
    if (f == null) {
      return;
    }
    
    String end_tag = JOptionPane.showInputDialog(null, "End tag text");
    // an empty end tag would never shorten the content
    if (end_tag == null || end_tag.length() == 0) {
      return;
    }
    
    File d = FileChooser.chooseDirectory("Directory of subFiles");
    if (d == null) {
      return;
    }
    
    String pattern = JOptionPane.showInputDialog(null, "Pattern naming file (ex: File$.txt)");
    if (pattern == null) {
      return;
    }
    
    String content = ContentFile.getContentsOfFile(f);
    System.out.println("content:" + content);
    
    int indice = 0;
    // Each pass takes everything up to and including the first tag and keeps the rest. For
    // example, content "a;b;c" with tag ";" yields "a;" as piece 0 and "b;" as piece 1, while the
    // trailing "c" is never written.
    while (content.indexOf(end_tag) != -1) {
      int debut = content.indexOf(end_tag);
      int fin = debut + end_tag.length();
      System.out.println(debut + " - " + fin);
      String subcontent = content.substring(0, fin);
      System.out.println("subcontent " + (indice) + " = " + subcontent);
      content = content.substring(fin, content.length());
      
      // The index starts at 0 and goes up by one per piece. It is combined with the pattern
      // through Frame.replaceAll, and the resulting name is placed inside the chosen directory.
      String nameFile = d.getAbsolutePath() + File.separator + Frame.replaceAll("$", indice++ + "", pattern);
      System.out.println("nameFile = " + nameFile);
      ContentFile.saveContentInFile(subcontent, nameFile);
    }

  }
}
