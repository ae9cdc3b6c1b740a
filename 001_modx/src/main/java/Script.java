/*
 * Swing tool that inserts a typed snippet into Java sources. Pressing the button copies the upper
 * text area into monScript, walks the working directory tree with scrute, and rewrites each .java
 * file through insertScript so that the snippet follows its first semicolon. The lower area lists
 * every directory and file visited, indented by depth, and ends with the count held in compteur.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class Script extends JFrame
{
/**
 * Incremented once per processed .java file and never reset, so the total reported after each
 * click includes earlier clicks.
 */
int compteur=0;
JTextArea texte = new JTextArea();
JTextArea script= new JTextArea();
/**
 * Replaced by the script area's text at the start of each button press, before any file is
 * changed.
 */
String monScript="//toto tata titi";
JButton b=new JButton("Remplacer");

 public Script()
 {
  JPanel p = (JPanel)this.getContentPane();
  p.setBackground (new Color (0xff, 0x64, 0));
  p.setLayout (new BorderLayout ());
  p.setBorder (
   BorderFactory.createCompoundBorder (
    BorderFactory.createTitledBorder ("Ajouter un script"),
    BorderFactory.createEmptyBorder (5, 5, 5, 5)));
 JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
 p.add(split,BorderLayout.CENTER);
 p.add(b,BorderLayout.SOUTH);

   texte.setLineWrap(true);
   texte.setWrapStyleWord( true );
   script.setLineWrap(true);
   script.setWrapStyleWord( true );
   b.addActionListener( new AL() );
   split.setOneTouchExpandable( true );
   split.setDividerLocation( 150 );
   
   Dimension minimumSize = new Dimension( 100, 50 );
   JScrollPane scroller = new JScrollPane(script);
   scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
   JScrollPane scroller2= new JScrollPane(texte);
   scroller2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
   
   scroller.setBorder (
   BorderFactory.createCompoundBorder (
    BorderFactory.createTitledBorder("Script à ajouter"),
    BorderFactory.createEmptyBorder (5, 5, 5, 5)));
   scroller2.setBorder (
   BorderFactory.createCompoundBorder (
    BorderFactory.createTitledBorder ("Résultat"),
    BorderFactory.createEmptyBorder (5, 5, 5, 5)));
    
	 split.add(scroller);
	 split.add(scroller2);
     
	texte.setBackground(Color.white);
	texte.setForeground(Color.blue);
	script.setBackground(Color.white);
	script.setForeground(Color.red);
       	 texte.append("Ajout du commentaire après le premier point virgule.\n");
	  
 }


/**
 * Reads the whole file into memory, puts a line break and monScript right after the first
 * semicolon, and writes the result back over the same file. Any exception is printed and the
 * method returns.
 */
public void insertScript(File f)
{
  try
  {
   DataInputStream is=new DataInputStream(new FileInputStream(f));
   byte[] b2;
   try {
   b2 = new byte[is.available()];
        is.readFully(b2);
   } finally {
   is.close();
   }
   String tempo=new String(b2,0,b2.length);
   
   // The pattern ";" matches a literal semicolon, and quoteReplacement keeps any $ or backslash
   // typed in the script literal. A file with no semicolon is written back unchanged.
   tempo=tempo.replaceFirst(";",Matcher.quoteReplacement(";\r\n"+monScript));
   
   // The file is counted whether or not a semicolon was found.
   compteur++;
   
    FileWriter fw=new FileWriter(f);
   fw.write(tempo);
   fw.close();
  
  }
  catch(Exception e)
  {
   System.out.println(e.toString());
  }
}

 public class AL implements ActionListener
 {
  public void actionPerformed (ActionEvent e)
  {
   monScript=script.getText();
   scrute(".","");
   texte.append("\nTexte ajouté dans "+compteur+" fichiers!!\n");
  }
 }
 
 /**
  * Recursive walk in which a is the directory path and com is the indentation prefix, which grows
  * by "--" per level. Top-level entries get no prefix, entries of a subdirectory get "--", and
  * entries one level deeper get "----".
  */
 public void scrute(String a,String com)
 {
  int i;
  String s=com;
  File f=new File(a);
  System.out.println(f.getAbsolutePath());
  // tableau des fichiers 
  String[] t = f.list();
  // list() returns null when a is not a readable directory, which ends that branch.
  if (t == null)
      return;
  for( i=0;i<t.length;i++)
  {
           File g = new File(a+"/"+t[i]);
          if (g.isDirectory())
          {
                  texte.append(s+"Dossier \t"+t[i]+"\n");
		  // recursion
		  if(a.equals("."))
		     scrute(t[i],s+"--");
		  else
	             scrute(a+"/"+t[i],s+"--");
          }
          else
          {
                  texte.append(s+t[i]+"\n");
		  if(t[i].endsWith(".java"))
		  {
		    insertScript(g);
		  }
          }
  }
 }


 public static void main (String[] args)
 {
  Script myWindow = new Script ();
  myWindow.addWindowListener (
   new WindowAdapter ()
   {
    public void windowClosing (WindowEvent e)
    {
     System.exit (0);
    }
   }
  );
  myWindow.pack ();
  myWindow.setSize(600,600);
  myWindow.setVisible (true);
 }
}
