package bravivan;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A package folder holding classes, interfaces and sub-packages. write creates the folder first,
 * then writes each entry in the order it was added.
 */
public class GeneratePackage extends GenerateType{
	
	//les sub_package et les classs qu'il y a dans le package
	private List contentOfPackage;
	
	//le repertoire ou on va mettre le dossier du package
	private String inDirectory="";
	private File packageDir;//le dossier du package, cree a base du chemin de inDirectory
	private File currDir=new File(".");
	
	
	//les sous-packages du package
	private List subPackages;
	
	public GeneratePackage(String name)
	{
		super(name);
		contentOfPackage=new ArrayList();
		subPackages=new ArrayList();
	}
	
	//ajouter un sub_package
	public GeneratePackage addSubPackage(String name)
	{
		GeneratePackage gp=new GeneratePackage(name);
		// The sub-package's package is set to this package's simple name. write uses that name as
		// a folder.
		gp.setPackage(this.name);
		contentOfPackage.add(gp);
		subPackages.add(gp);
		return gp;
	}
	
	//Gerer le repertoire de package
	public boolean inDirectoryEmpty()
	{
		return inDirectory.equals("");
	}
	public String getDirectory()
	{
		return inDirectory;
	}

	public void  setDirectory(String d)
	{
		inDirectory=d;
	}
	
	//creer le repertoire
	public void createPackage() 
	throws FileExistException {
		try{
			if(inDirectoryEmpty())
			{
				// An empty directory means the package folder goes under the current working
				// directory.
				packageDir = new File(currDir.getCanonicalFile()+"/"+this.getName());
			}
			else
			{
				packageDir = new File(this.getDirectory()+"/"+this.getName());
			} 
		
			// This exception is passed on to the caller when the folder exists or cannot be created.
			if(packageDir.exists()) 
				throw new FileExistException();
			else if(!packageDir.mkdir())
				throw new FileExistException();
		} catch(FileExistException e)
		{
			throw e;
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public Type getType()
	{
		return Type.TYPEPACKAGE;
	}
	
	/*********Methodes manipulant class***********/
	public GenerateClass addClass(String name)
	{
		GenerateClass gc=new GenerateClass(name);
		gc.setPackage(this.getName());
		contentOfPackage.add(gc);
		return gc;
	}
	
	public GenerateInterface addInterface(String name)
	{
		GenerateInterface gi=new GenerateInterface(name);
		gi.setPackage(this.getName());
		contentOfPackage.add(gi);
		
		return gi;
	}
	
	public GenerateException addException()
	{
		// Always returns null.
		return null;
	}
	
	/**************Methodes manipulant packages*******/
	public void write(String directory)
	throws FileExistException
	{
		Iterator it=this.contentOfPackage.iterator();
		GenerateType gt;//l'element courant
		GenerateInterface gi;//pour ouvrir <GenerateInterface>
		GenerateClass gc;//pour ouvrir GenerateClass
		GeneratePackage gp;//pour ouvrir GeneratePackage
		
		//d'abord nous devons creer le package
		this.setDirectory(directory);
		this.createPackage();
		
		try{
			//recuperer touts les elements de content
			while(it.hasNext())
			{
				gt=(GenerateType)it.next();
				//verifier le type
				if(gt.getType()== Type.TYPEINTERFACE)
				{
					//si c'est interface ecrire la interface
					gi=(GenerateInterface)gt;
					
					gi.writeIn(packageDir.getCanonicalPath()+"/"+gi.getName()+".java");
				}
				else
					if(gt.getType()==Type.TYPECLASS)
					{
						//si c'est la classe ecrire la classe
						gc=(GenerateClass)gt;
						
						gc.writeIn(packageDir.getCanonicalPath()+"/"+gc.getName()+".java");

					}
					else
						if(gt.getType()==Type.TYPEPACKAGE)
						{
							gp=(GeneratePackage)gt;
							// Example: write("out") on package a with sub-package b creates out/a,
							// then calls b.write("out/a"), which creates out/a/b.
							gp.write(directory.equals("") ? gp.getPackage() : directory+"/"+gp.getPackage());
						
						}
				//sinon ne fait rien
			}
		}catch(FileExistException e)
		{
			throw e;
		}catch(NotFileButDirectoryException e)
		{
			throw new RuntimeException(e);
		}catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}

}
