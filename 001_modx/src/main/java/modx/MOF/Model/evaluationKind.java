/*
 * Evaluation kinds as int constants, immediate 0 and deferred 1, with their names held in values
 * at the matching index.
 */
package modx.MOF.Model;


public class evaluationKind 
{
  public final static int immediate =0;
  public final static int deferred=1;
  public final static String [] values={
"immediate",
"deferred"
};
  /**
   * Linear scan of values; the first index whose name equals testValue is returned, else -1.
   */
  public static int getCorrespondingValue(String testValue)
  {
  for (int i=0;i<evaluationKind.values.length;i++)
    {
    if (values[i].equals(testValue))
     {
      return i;
     }
    }
   return -1;
  }
  
public static boolean valueIsOk(int value) {   if ((value>-1)&&(value<evaluationKind.values.length))
     {
	      return true;
     }
    return false;
  }   
  /**
   * Example: 1 gives "deferred", 2 gives an empty string.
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
