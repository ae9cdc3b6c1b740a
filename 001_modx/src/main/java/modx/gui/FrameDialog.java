/*
 * Builds Swing windows for browsing text and shows them at once: a single scrolled text area,
 * several text areas as tabs, or a tabbed listing of the public methods of classes loaded by name.
 * The class listing turns each method into a signature line, sorts the lines alphabetically and
 * passes one text area per class to the tabbed builder. Every frame opens at (10,10), 500 by 400
 * pixels.
 */
package modx.gui;

import java.awt.GridLayout;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class FrameDialog
{
    public FrameDialog() {}

    static public JFrame createFrameForTextArea(String title,
        JTextArea textArea) {
         JFrame frame = new JFrame(title);
         // A one-cell grid makes the scroll pane fill the whole content area.
         frame.getContentPane().setLayout(new GridLayout(1,1));
         frame.getContentPane().add(new JScrollPane(textArea));
         frame.setBounds(10,10,500,400);
         frame.setVisible(true);
         return frame;
    }

    static public JFrame createFrameForTextAreas(String title,
        String[] names,JTextArea[] textAreas)
    {
         JFrame frame = new JFrame(title);
         frame.getContentPane().setLayout(new GridLayout(1,1));
         JTabbedPane tabPane = new JTabbedPane();
         frame.getContentPane().add(tabPane);
         // Names and text areas are paired by index, and the loop counts text areas, so names
         // needs at least as many entries.
         for (int i = 0; i < textAreas.length; i++) {
            tabPane.add(names[i],new JScrollPane(textAreas[i]));
         }
         frame.setBounds(10,10,500,400);
         frame.setVisible(true);
         return frame;
    }

    static public JFrame createFrameForClasses(String title,
        String[] classNames)
    {
       try {
        Vector names = new Vector();
        Vector contents = new Vector();
        Vector methodList = new Vector();
        for (int i = 0; i < classNames.length; i++) {
           // Class.forName throws for an unknown name; the catch then returns a frame with no
           // tabs, dropping any tabs already built for earlier names.
           Class _class = Class.forName(classNames[i]);
           methodList = new Vector();
           // getMethods lists public methods, including inherited ones.
           Method[] methods = _class.getMethods();
           String content = "";
           for (int m = 0; m < methods.length; m++) {
              // For a method "int size()" this builds "size (  ) ==>  int" followed by a blank
              // line, and a String[] parameter shows as "java.lang.String[ ]".
              String contentMethod = methods[m].getName() + " ( ";
              Class[] parameters = methods[m].getParameterTypes();
              for (int p = 0; p < parameters.length;p++) {
                 contentMethod += parameterLabel(parameters[p])
                    +  (p == parameters.length - 1 ? "" : " , ");
              }
              contentMethod += " ) ==>  "
                  + parameterLabel(methods[m].getReturnType());
              contentMethod += "\n\n";
              methodList.add(contentMethod);
           }
           String[] methodListString = (String[]) methodList.toArray(new String[0]);
           // Whole lines are sorted, so the order follows method names and overloads sit together.
           Arrays.sort(methodListString);
           for (int m = 0; m < methodListString.length; m++) {
              content += methodListString[m];
           }
              names.add(_class.getName());
              contents.add(new JTextArea(content,10,50));
        }
        return createFrameForTextAreas(title,
               (String[]) names.toArray(new String[0]),
               (JTextArea[]) contents.toArray(new JTextArea[0]));
       } catch(Exception ex) {
            ex.printStackTrace();
            return createFrameForTextAreas(title,
               new String[0],new JTextArea[0]);
        }
     }

     /**
      * Rewrites one-dimensional array names: "[Ljava.lang.String;" loses its leading "[L" and
      * trailing ";" to give "java.lang.String[ ]", and int, double and boolean arrays get fixed
      * labels. Primitives and other arrays, such as "[[I", come back exactly as Class.getName
      * gives them.
      */
     public static String parameterLabel(Class _class) {
        String name = _class.getName();
        if (name.startsWith("[L")) {
           return name.substring(2,name.length() - 1) + "[ ]";
        } else if (name.startsWith("[I")) {
           return "int [ ]";
        } else if (name.startsWith("[D")) {
           return "double [ ]";
        } else if (name.startsWith("[Z")) {
           return "boolean [ ]";
        }
        return name;
    }

}
