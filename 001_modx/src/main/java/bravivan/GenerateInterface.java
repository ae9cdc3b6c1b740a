package bravivan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the Java source of one interface. It collects the interfaces it extends, its attributes
 * and methods, and the full names of the types to import.
 */
public class GenerateInterface extends GenerateType{
	/*====================== Les attributs de la classe ======================*/
	private List interfaces;//les interfaces etendues
	private Iterator itImpl;//le parcours des interfaces etendues
	
	//-------------------------String des classes a importer------------------
	private List aImporter;//les classes qu'on va importer
	private Iterator itAImporter;

	private List packageAImporter;//les package des classes qu'on va importer
	private Iterator itPkgI;
	
	/**
	 * Stays 0 until getImplements writes the keyword. After that, each call writes ", " instead.
	 * writeInToFile resets it before writing the extends clause.
	 */
	private int cpt=0;//pour savoir si le mot "extends" est deja ecrit
	
	//-------------------------les attributs de la classe--------
	private List lesAttributs;//l'ensemble des attributs
	private Iterator itAtt;

	//-----------------------methode-----------------------------	
	private int nbMethod=0;
	private List lesMethods;
	
	//====================================================================
	//Les methodes publics
	//====================================================================
	
	
	/*====================constructeurs======================*/
	
	public GenerateInterface(String name)
	{
		super(name);
		interfaces=new ArrayList();
		
		//=========les package qu'on va importer===========
		packageAImporter=new ArrayList();
		
		//=========les class qu'on va importer==============
		aImporter=new ArrayList();
		itPkgI=packageAImporter.iterator();
		
		//======================les atrribus de classe=====================================
		lesAttributs=new ArrayList();
		itAtt=lesAttributs.iterator();
		
		
		lesMethods=new ArrayList();
		
	}
	
	/*===================fonction=============*/
	public Type getType()
	{
		return Type.TYPEINTERFACE;
	}
	
	/**
	 * Each call scans every queued full name and adds its package unless it is this type's own
	 * package or is already listed. Repeated calls therefore add nothing new.
	 */
	public ArrayList getPackageAImporter()
	{
		itAImporter=aImporter.iterator();
		
		while(itAImporter.hasNext())
		{
			
			String p=getPackageDeJava((String)itAImporter.next());
			
			if((!p.equals(getPackage()))&&(!packageAImporter.contains(p)))
			{
				packageAImporter.add(p);
			}
		}
			
		// This cast holds because the constructor always creates the list as an ArrayList.
		return (ArrayList)packageAImporter;

	}
		
	/**
	 * Returns one fragment per call. The first call restarts the iterator and writes " implements
	 * " for "class", otherwise " extends ". Example: [a.B, c.D] with "interface" gives " extends
	 * B", then ", D", then null once all are used.
	 */
	public String getImplements(String qui)
	{
		String res="";
		
		if(cpt==0&&interfaces.size()!=0)
		{
			itImpl=interfaces.iterator();
			if(qui.equals("class"))
				res+=" implements ";
			else
				res+=" extends ";

			cpt++;
		}
		else
		{
			res+=", ";
		}
		
		if(itImpl.hasNext())
		{
			
			String inter=getShortClassName((String)itImpl.next());
			res+=inter;
		}
		else
		{
			
			res=null;
		}
		
		return res;
	}
	
	/**
	 * The full name is kept twice: once to be imported, once to be written after the keyword.
	 */
	public boolean addInterface(String impl)
	{
		aImporter.add(impl);
		
		return interfaces.add(impl);
	}
	
	public void addAttribut(Feature fea)
	{
		lesAttributs.add(fea);
		// Queues the attribute's type so its package gets imported.
		aImporter.add(fea.getType());
	}
	/**
	 * Returns null only for an empty list. Any out-of-range index on a non-empty list throws
	 * IndexOutOfBoundsException.
	 */
	public Feature getAttribut(int i)
	{
		if(lesAttributs.size()==0)
		{
			return null;
		}
		else
		{
			return (Feature)lesAttributs.get(i);
		}
	}
	/*===========Les methodes manipulons==========*/
	
	public void setNbMethod(int nb)
	{
		nbMethod=nb;
	}
	public int getNbMethod()
	{
		return nbMethod;
	}
	public void addAMethod(GenerateMethod genem)
	{
		lesMethods.add(genem);
		// Only exceptions already on the method are queued for import. The addAMethod...Param
		// helpers queue none, so exceptions added later to their result are not imported.
		aImporter.addAll(genem.getAllException());
	}
	/**
	 * The count passed to setNbParams must match the parameters added, because writeIntoFile reads
	 * exactly that many.
	 */
	public GenerateMethod addAMethodZeroParam(String modifier,String typeM,String nameM)
	{
		GenerateMethod gmz=new GenerateMethod();
		gmz.setModifier(modifier);
		gmz.setTypeReturn(typeM);
		gmz.setName(nameM);
		gmz.setNbParams(0);
		lesMethods.add(gmz);
		return gmz;
	}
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
	}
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
	}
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
	}
	public GenerateMethod getAMethod(int i)
	{
		if(lesMethods.size()==0)
		{
			return null;
		}
		else
		{
			return (GenerateMethod)lesMethods.get(i);
		}
	}
	
	//==============================================================
	//Write in to the file
	//==============================================================
	/**
	 * Cree une fichier avec l'extension ".java"
	 * @param fileName
	 * @throws FileExistException
	 * @throws NotFileButDirectoryException
	 * @throws IOException
	 */
	public void writeIn(String fileName)
	throws FileExistException,NotFileButDirectoryException,IOException
	{
		File f=new File(fileName);
		
		// An existing file is never overwritten. This check runs before anything is opened.
		if(f.exists())
			throw new FileExistException();
		
		// Failures while opening, writing or closing are thrown to the caller.
		FileWriter fw=new FileWriter(f);
		writeInToFile(fw);
		fw.close();
	}
	/**
	 * Ecrire contenu dans la fichier avec le FileWriter passe comme parametre
	 * @param fw
	 */
	public void writeInToFile(FileWriter fw)
	{
		//……Ecrire le package……
		try{
		fw.write("package "+getPackage()+";"+"\n");
		
		//……ecrire le importer de package……
		String pkg="";
		int cc=0;
		// The post-increment makes cc-1 run from 0 to size-1. The list is rebuilt on each pass,
		// but its size stays the same because duplicates are skipped.
		while(cc++<this.getPackageAImporter().size())
		{
			fw.write("import "+this.getPackageAImporter().get(cc-1)+".*;"+"\n");
		}
		fw.write("public interface "+this.getName());
		
		//……distinguer le extends etle suite……
		String toWrite="";
		cpt=0;
		int cp=0;
		// Bounded by the interface count, so getImplements is called at most once per extended
		// interface.
		while(cp++<this.interfaces.size())
		{
			toWrite=getImplements("interface");
			if(toWrite==null)
				break;
			else
				fw.write(toWrite);
		}
		
		//……le debut d'interface……
		fw.write("{"+"\n");
			
		//……attribut……
		int n=lesAttributs.size();
		for(int i=0;i<n;i++)
		{
			fw.write("\t"+getAttribut(i).toString());
		}
		
		//……les methods……
		int nbM=lesMethods.size();
		// Methods are written with their throws clause and with no body.
		for(int i=0;i<nbM;i++)
		{
			
			(getAMethod(i)).writeIntoFile(fw,true,true);
			
		}
		
		//……la dernier de classe……
		fw.write("\n"+"}");
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		
	}

}
