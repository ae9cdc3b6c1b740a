/*
 * Checked exception with no members; GeneratePackage.write rethrows it wrapped in a
 * RuntimeException.
 */
package bravivan;

public class NotFileButDirectoryException extends Exception{

}
