/*
 * Builds the source text of a Java class from the parts registered on it (superclass, interfaces,
 * attributes, constructor exceptions and methods) and writes it to a new file. setExtends,
 * addInterface, addAttribut, addExceptionConstructor and addAMethod also record names in
 * aImporter. getPackageAImporter turns those names into the distinct packages, other than the
 * class's own, that are written as wildcard imports. writeIn refuses an existing path and passes a
 * FileWriter to writeInToFile, which writes the package line, imports, header, attributes, a
 * no-argument constructor and then each method in the order it was added. getImplements keeps its
 * position in the shared fields cpt and itImpl, so writeInToFile resets cpt before walking the
 * interfaces.
 */
package bravivan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
*Genere le fichier Java d'une classe
*/
public class GenerateClass extends GenerateType
{
	
	
	/**Attributs**/
	private  String superClass;
	/**
	 * Qualified interface names in insertion order, read one per call through itImpl by
	 * getImplements.
	 */
	private  List    interfaces;
	private  Iterator      itImpl;
	private  List exceps;

	private  List    lesMethods;
	private  Iterator  itException ;
	private  int nbMethod=0;
	private  Iterator itAtt;
	/**
	 * Shared counter: getImplements uses 0 to mean the keyword has not been written yet, while
	 * writeInToFile reuses it to hold the method count.
	 */
	private  int cpt;

	private  List lesAttributs;
	/**
	 * Names whose packages may need importing; getPackageAImporter reads it on each call and never
	 * empties it.
	 */
	private  List aImporter;
	/**
	 * Accumulates distinct packages and is never cleared, so repeated calls of getPackageAImporter
	 * return the same list without duplicates.
	 */
	private  List packageAImporter;
	private  Iterator itAImporter;
	private  Iterator itPkgI;
	
	/**Methode**/
	/**Constructeur*/
	public GenerateClass(String name)
	{
		super(name);
		cpt=0;
		superClass="";
		interfaces =  new ArrayList();
		packageAImporter = new ArrayList();
		aImporter = new ArrayList();
		itPkgI=packageAImporter.iterator();
		
		lesAttributs=new ArrayList();
		itAtt=lesAttributs.iterator();
		exceps = new ArrayList(); //Gestion des exceptions du constructeur
		itException = exceps.iterator();
		
		lesMethods = new ArrayList();
		
	}//
/**getExtends
 *Retourne la super classe
 *sortie:String
 */
public String getExtends()
{
		
	  return superClass;
		
}//
/**setExtends
 *permet d'initialiser la super classe
 *
 */
public void setExtends(String sc)
{
	superClass=sc;
	// The superclass is recorded for import like any other referenced type.
	aImporter.add(sc);
	
}//
/**getType*/
@Override
public Type getType()
{
	return Type.TYPECLASS;
}//
/**getPackageAImporter
*retourne la liste des packages
*a importer
*sortie:ArrayList
*/
public ArrayList getPackageAImporter()
{
	
	itAImporter = aImporter.iterator();
	
	while (itAImporter.hasNext()) 
	{
		String p = getPackageDeJava((String) itAImporter.next());
        
        // Si package differents, alors on a affaire a un import externe
        if ((!p.equals(this.getPackage())) && ((!packageAImporter.contains(p)))  ) 
        {
        	packageAImporter.add(p);  
 
        }
	
	}//fin While packages
	return (ArrayList)packageAImporter;
	
}//
/**getImplements
 *retourne de facon dynamique les interfaces
 * que la classe implemente
 */
public String getImplements(String qui)
 {
	 String res="";
	 // The first call with at least one interface starts a fresh iterator and writes the keyword;
	 // every later call prefixes ", " instead.
	 if(cpt==0 && interfaces.size()!=0)
	 {
		itImpl=interfaces.iterator();
	 	
		if(qui.equals("class"))
		{
			res+=" implements ";
			
		}
		else
		{
			res+=" extends ";
		}
		cpt++;
		
	 }
	 else
	 {
		 res+=", ";		
	 }
	 
	 // With interfaces [a.I, b.J] in class mode, successive calls return " implements " plus the
	 // first name, then ", " plus the second, then null.
	 if(itImpl.hasNext())
	 {
	 	String inter=getShortClassName((String)itImpl.next());
	 	res+=inter;
	 }
	 else
	 {
		 // Null signals the end of the interfaces, and the caller's loop stops on it.
		 res=null;
	 }
	 
	 return res;
	 
 }//
 
 /**addInterface
 *permet d'ajouter une interface dans la classe
 *sortie: bollean
 */
 public boolean addInterface(String impl)
 {
	aImporter.add(impl);
 	return interfaces.add(impl);
 	
 }//
 
 
 /**addAttribut
*permet d'ajouter un attribut dans une classe
*entree:Feature
*/
public void addAttribut(Feature fea)
{

        lesAttributs.add(fea);
        aImporter.add(fea.getType());
}//
/**addAttributInit
*permet d'initialiser directement les variables 
* d'un attribut sans creer une instance 
* de Attribut a partir d'autre class
*entree:String
*/
public void addAttributInit(String modifier,String type, String name)
{
	// Argument order differs from this method's own: Feature's three-string constructor takes
	// type, name, modifier.
	Feature fea= new Feature(type, name, modifier);
	this.addAttribut(fea);
}//
/**getAttribut
*retourne l'attribut voulu
*entree:int
*sortie:Feature
*/
public Feature getAttribut(int i)
{
	// An empty list gives null; otherwise an index out of range makes the list throw.
	if(lesAttributs.size()==0)
        return null;
    else
    	return (Feature) lesAttributs.get(i);
	
}//
/**addExceptionConstructor
*permet de d'ajouter une exeption
*pour le constructeur de la classe
*entree:String
*/
public void addExceptionConstructor(String e)
{
	exceps.add(e);
	aImporter.add(e);
}//
/**getExceptionConstructor*/
public String getExceptionConstructor()
{
		itException = exceps.iterator();
	String res = "";
		// This local shadows the field cpt, so building the throws list does not disturb
		// getImplements.
		int cpt=0;
		while (itException.hasNext())     {
                        cpt++;
		String tmp = (String)itException.next();
                // Every exception but the last gets a trailing ", ": [p.E1, q.E2] gives the two
                // short names separated by a comma.
                if (cpt < exceps.size())
                    res = res + getShortClassName(tmp) + ", ";
                else
                    res = res + getShortClassName(tmp);
                 
     	}
		
		 return res;
		 
	}//
	
	public void setNbMethod(int nb)
	{
		this.nbMethod=nb;
	}//
	
	public int getNbMethod()
	{
		return this.nbMethod;
		
	}
	/**addAMethodZeroParam
	*permet d'ajouter une methode,
	*sans paramatres,dans une classe
	*entree:String
	*sortie:GenerateMethod
	*/
	public GenerateMethod addAMethodZeroParam(String modifier,String typeM,String nameM)
	{
		
		// The zero- to three-parameter helpers add the method but record nothing in aImporter,
		// unlike addAMethod, which records the method's exceptions.
		GenerateMethod gmz=new GenerateMethod();
		gmz.setModifier(modifier);
		gmz.setTypeReturn(typeM);
		gmz.setName(nameM);
		gmz.setNbParams(0);
		
		lesMethods.add(gmz);
		return gmz;
		
	}//
	/**addAMethodOneParam*/
	public GenerateMethod addAMethodOneParam(String modifier,String typeM,String nameM,String typeP,String nameP)
	{

		GenerateMethod gmOne=new GenerateMethod();
		gmOne.setModifier(modifier);
		gmOne.setTypeReturn(typeM);
		gmOne.setName(nameM);
		gmOne.setNbParams(1);
		Feature f=new Feature(typeP,nameP);
		gmOne.addParam(f);
		
		lesMethods.add(gmOne);
		return gmOne;
	}//
	
    public GenerateMethod addAMethodTwoParam(String modifier,String typeM,String nameM,String typeP1,String nameP1,String typeP2,String nameP2)
	{
		GenerateMethod gmTwo=new GenerateMethod();
		gmTwo.setModifier(modifier);
		gmTwo.setTypeReturn(typeM);
		gmTwo.setName(nameM);
		gmTwo.setNbParams(2);
		Feature f1=new Feature(typeP1,nameP1);
        Feature f2=new Feature(typeP2,nameP2);
		gmTwo.addParam(f1);
        gmTwo.addParam(f2);
		lesMethods.add(gmTwo);
		return gmTwo;
	}//
	
    public GenerateMethod addAMethodThreeParam(String modifier,String typeM,String nameM,String typeP1,String nameP1,String typeP2,String nameP2,String typeP3,String nameP3)
	{
		GenerateMethod gmThree=new GenerateMethod();
		gmThree.setModifier(modifier);
		gmThree.setTypeReturn(typeM);
		gmThree.setName(nameM);
		gmThree.setNbParams(3);
		Feature f1=new Feature(typeP1,nameP1);
        Feature f2=new Feature(typeP2,nameP2);
        Feature f3=new Feature(typeP3,nameP3);
		gmThree.addParam(f1);
        gmThree.addParam(f2);
        gmThree.addParam(f3);
		lesMethods.add(gmThree);
		return gmThree;
		
	}//
	/**addAMethod*/
	public void addAMethod(GenerateMethod genem)
	{
		lesMethods.add(genem);
		
                aImporter.addAll(genem.getAllException());
		
	}//
	/**getAMethod*/
	public GenerateMethod getAMethod(int i)
	{
		
		if(lesMethods.size()==0)
                return null;
            else
                return (GenerateMethod)lesMethods.get(i);
		
	}//
	
	/**writeIn*/
	public void writeIn(String fileName) throws FileExistException, NotFileButDirectoryException, IOException
	{
		File f=new File(fileName);
		
		// Refusing an existing path means a class file is never overwritten.
		if(f.exists()) 
		{
			throw new FileExistException();
		}
		else  
		{	
		FileWriter fw=null;
		
			try
            {
                fw=new FileWriter(f);
		writeInToFile(fw);
                fw.close();                
            }catch(IOException e)
             {
                 e.printStackTrace();
                 // The error is printed and then rethrown so the caller still sees the failure.
                 throw e;
             }
		}//end else
	}//
	  
	 
	/**writeInToFile*/
	public void writeInToFile(FileWriter fw)
	{
		
		try
         {
			fw.write("package " + getPackage() + ";\n");
                        String pkg = "";
			int cc=0;
			
			 // getPackageAImporter is recomputed on every pass, which is harmless because it adds
			 // no duplicates.
			 while (cc++ < getPackageAImporter().size())
                        {
                            fw.write("import " + getPackageAImporter().get(cc -1) + ".*" +";\n");
			}
				
			fw.write("public class "+getName()+"");
			
			// An empty superClass, the constructor default, means no extends clause.
			if(!superClass.equals(""))
			fw.write((" extends ") + getShortClassName(getExtends()) + " ");	
			
			//interfaces
			int cp=0;
			// Without this reset, a second write would find cpt nonzero and start the interface
			// list with ", " instead of the keyword.
			cpt=0;
			String toWrite = "";
			// Bounded by the interface count, and also left early when getImplements returns null.
			while(cp++ < interfaces.size())
			{
				toWrite = getImplements("class");
                if (toWrite == null)
                    break;
                fw.write(toWrite);
			}//			
			
			fw.write("{\n");
			
			int n=lesAttributs.size();
			//ecriture des attributs
			for(int i=0;i< n;i++)
			{
				// Feature.toString ends the line with ";" and a newline only when the attribute
				// has a non-empty modifier.
				fw.write("\t"+getAttribut(i).toString());
			}//
			
                        // The generated constructor is always empty and declares the registered
                        // exceptions only when there are any.
                        if (exceps.size() != 0)
                            fw.write("\n\tpublic "+getName()+ "()" + "throws " + this.getExceptionConstructor()+"{\n\n\t}\n");
                        else
                            fw.write("\n\tpublic "+getName()+ "()" +"{"+"\n\n\t}\n");

                       //Les methodes
			cpt=lesMethods.size();
			// Methods are written in the order they were added, each through its own
			// writeIntoFile.
			for(int i=0;i<cpt;i++)
			this.getAMethod(i).writeIntoFile(fw,true, false); //Ecriture du code des methodes 
                        
			fw.write("\n}");
		
         }
         catch(Exception e)
         {
         	e.printStackTrace();
         	// Any failure, including an IOException from the writer, is wrapped in an unchecked
         	// exception, so it is not caught by the IOException handler in writeIn.
         	throw new RuntimeException(e);
         }
        		
		
	}//end writeInToFile
	         
	
	
}
