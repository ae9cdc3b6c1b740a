/*
 * Scope constants instance_level 0 and classifier_level 1, with names in values; the helpers
 * convert between names and constants by index.
 */
package modx.MOF.Model;


public class scopeKind 
{
  public final static int instance_level=0;
  public final static int classifier_level=1;
  
  public final static String[] values={
"instance_level",
"classifier_level"
};
  /**
   * Returns -1 for any string not exactly present in values.
   */
  public static int getCorrespondingValue(String testValue)
  {
  for (int i=0;i<scopeKind.values.length;i++)
    {
    if (values[i].equals(testValue))
     {
      return i;
     }
    }
   return -1;
  }
  
/**
 * True only for 0 and 1.
 */
public static boolean valueIsOk(int value) {   if ((value>-1)&&(value<scopeKind.values.length))
     {
	      return true;
     }
    return false;
  }    
  public static String getCorrespondingString(int value)
   {
    if (valueIsOk(value))
     {
      return values[value];
     }
    return "";
   }		
}
