package modx.gui;

import java.io.File;

public class ImageInHTML
{
    public ImageInHTML()
    {
    }

    public static String imageNameForHTML(String imageName) {
        String path = new File(".").getAbsolutePath();
        return  "file:///"
        + path.substring(3,path.length() - 2) + "\\" + imageName;
    }

    public static String imageTagForHTML(String imageName) {
       return "<img src=\"" + imageNameForHTML(imageName) + "\">";
    }

    public static String imageTagForHTML(String imageName,int width,int height) {
       // If the name is not on the class path, getSystemResource returns null and the src text
       // becomes "null".
       return "<img src=\"" + ClassLoader.getSystemResource(imageName) + "\" width="
         + width + " height=" + height + ">";
    }

    public static String imageTagForHTML_absolute(String imageName) {
       return "<img src=\"file:///" + imageName + "\" >";
    }

    public static String imageTagForHTML_absolute(String imageName,int width,int height) {
       return "<img src=\"file:///" + imageName + "\" width="
         + width + " height=" + height + ">";
    }
}
