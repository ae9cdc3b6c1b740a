package bravivan;

/**
*Exeption Personnalise
*pour eviter d'ecrire dans un fichier 
*deja existant.
*@see Exception
*/
public class FileExistException extends Exception{
	
	
	/**Constructeur de FileExistException
	 */
	public FileExistException()
	{
		// Thrown by writeIn when the target file already exists.
		super();
	}//
}//Fin FileExistException
