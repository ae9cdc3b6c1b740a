/*
 * Visibility constants 0 to 2 with their names in values; Reference.jsGetDescription indexes
 * values directly with a visibility, so each constant must stay equal to its name's position.
 */
package modx.MOF.Model;


public class visibilityKind
{
  public final static int public_vis=0;
  public final static int protected_vis=1;
  public final static int private_vis=2;
  
public final static String[] values={
"public_vis",
"protected_vis",
"private_vis"
};  
  /**
   * Example: "protected_vis" returns 1; unknown names return -1.
   */
  public static int getCorrespondingValue(String testValue)
  {
  for (int i=0;i<visibilityKind.values.length;i++)
    {
    if (values[i].equals(testValue))
     {
      return i;
     }
    }
   return -1;
  }
  
  public static boolean valueIsOk(int value)
   {
    if ((value>-1)&&(value<visibilityKind.values.length))
     {
      return true;
     }
    return false;
   }    
  
  /**
   * Unlike direct indexing of values, this returns an empty string for out-of-range values.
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
