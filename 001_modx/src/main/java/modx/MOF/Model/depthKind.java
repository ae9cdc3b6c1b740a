/*
 * Maps the two depth constants to their names by array index: shallow is 0 and deep is 1.
 */
package modx.MOF.Model;


public class depthKind 
{
  public final static int shallow=0;
  public final static int deep=1;
  public final static String[] values={
"shallow",
"deep"
};
  /**
   * Returns -1 when no name matches; matching is exact and case-sensitive, and null matches
   * nothing.
   */
  public static int getCorrespondingValue(String testValue)
  {
  for (int i=0;i<depthKind.values.length;i++)
    {
    if (values[i].equals(testValue))
     {
      return i;
     }
    }
   return -1;
  }
  
/**
 * Accepts only 0 and 1, the indexes of values.
 */
public static boolean valueIsOk(int value) {   if ((value>-1)&&(value<depthKind.values.length))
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
