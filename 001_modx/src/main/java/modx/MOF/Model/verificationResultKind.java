/*
 * Verification result constants 0 to 2, with names stored at the matching indexes of values.
 */
package modx.MOF.Model;


public class verificationResultKind 
{
  public final static int valid=0;
  public final static int invalid=1;
  public final static int published=2;
  
  public final static String[] values={
"valid",
"invalid",
"published"
};  
  /**
   * Example: "published" returns 2, while "Valid" returns -1 because matching is case-sensitive.
   */
  public static int getCorrespondingValue(String testValue)
  {
  for (int i=0;i<verificationResultKind.values.length;i++)
    {
    if (values[i].equals(testValue))
     {
      return i;
     }
    }
   return -1;
  }
  
public static boolean valueIsOk(int value) {   if ((value>-1)&&(value<verificationResultKind.values.length))
     {
	      return true;
     }
    return false;
  }    
    /**
     * Any value outside 0 to 2 returns an empty string.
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
