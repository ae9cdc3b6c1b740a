/*
 * Direction constants 0 to 3, each the index of its name in values, converted both ways by the
 * static helpers.
 */
package modx.MOF.Model;


public class directionKind 
{
  public final static int in_dir=0;
  public final static int out_dir=1;
  public final static int inout_dir=2;
  public final static int return_dir=3;
  public final static String[] values={
"in_dir",
"out_dir",
"inout_dir",
"return_dir"
};
  /**
   * Example: "inout_dir" returns 2, while "inout" returns -1.
   */
  public static int getCorrespondingValue(String testValue)
  {
  for (int i=0;i<directionKind.values.length;i++)
    {
    if (values[i].equals(testValue))
     {
      return i;
     }
    }
   return -1;
  }
  
public static boolean valueIsOk(int value) {   if ((value>-1)&&(value<directionKind.values.length))
     {
	      return true;
     }
    return false;
  }    
  /**
   * Guarded by valueIsOk, so 4 or -1 yield an empty string instead of an
   * ArrayIndexOutOfBoundsException.
   */
  public static String getCorrespondingString(int value)
   {
    if (valueIsOk(value))
     {
      return values[value];
     }
    return "";
   }		
}
