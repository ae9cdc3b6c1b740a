/*
 * Shows an image as an HTML img tag inside a label so it can be drawn at any size. setBounds
 * rewrites the tag for the new bounds, either stretched or fitted with the aspect ratio kept, and
 * giveCorrectDimension computes the fitted size without touching the label.
 */
package modx.gui.uml.MOF.Instance;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import modx.gui.ImageInHTML;

public class ModelIcon extends JLabel{
  ImageIcon image;
  String    fileName;
  boolean proportionalDimension;
  /**
   * <p>isProportionalDimension.</p>
   *
   * @return a boolean.
   */
  public boolean isProportionalDimension() {
    return proportionalDimension;
  }
  /**
   * <p>Setter for the field <code>proportionalDimension</code>.</p>
   *
   * @param proportionalDimension a boolean.
   */
  public void setProportionalDimension(boolean proportionalDimension) {
    this.proportionalDimension = proportionalDimension;
  }
  
  /**
   * <p>Constructor for ModelIcon.</p>
   */
  public ModelIcon() {
  }
  /**
   * <p>Constructor for ModelIcon.</p>
   *
   * @param imageName a {@link java.lang.String} object.
   */
  public ModelIcon(String imageName){
    super();
    image = new ImageIcon(imageName);
    fileName = imageName;
  }

  /** {@inheritDoc} */
  @Override
  public Dimension getPreferredSize(){
    // Preferred size is the image's natural size, independent of the current bounds. It relies on
    // image, which only the String constructor sets.
    return new Dimension(image.getIconWidth(),image.getIconHeight());
  }

  /** {@inheritDoc} */
  @Override
  public void setBounds(int x, int y, int _width, int _height){
    super.setBounds(x, y, _width, _height+2); // +2 , trick to not generate scroll
    if(isProportionalDimension()){
      double width   = _width;
      double height  = _height;
      
      double widthImage  = image.getIconWidth();
      double heightImage = image.getIconHeight();
      
      double widthRatio  = width  /  widthImage;
      double heightRatio = height / heightImage;

      // The smaller ratio wins so the image fits both ways: a 200x100 image in 100x100 bounds
      // gives ratios 0.5 and 1.0, so it is drawn at 100x50.
      double ratio = widthRatio;
      if(heightRatio < widthRatio){
        ratio = heightRatio;
      }
      setText("<html><P align=center>"+ImageInHTML.imageTagForHTML_absolute(fileName,(int) (widthImage*ratio), (int) (heightImage*ratio))+"</P></HTML>");
    }
    else {
      setText("<html><P align=center>"+ImageInHTML.imageTagForHTML_absolute(fileName,_width, _height)+"</P></HTML>");
    }
  }
  public Dimension giveCorrectDimension(int _width, int _height){
      // Five pixels are taken from the height before fitting, so 100x100 bounds for a square image
      // yield 95x95.
      _height -= 5;
      double width   = _width;
      double height  = _height;
      
      double widthImage  = image.getIconWidth();
      double heightImage = image.getIconHeight();
      
      double widthRatio  = width  /  widthImage;
      double heightRatio = height / heightImage;

      double ratio = widthRatio;
      if(heightRatio < widthRatio){
        ratio = heightRatio;
      }
      return new Dimension((int) (widthImage*ratio), (int) (heightImage*ratio));
  }
}
