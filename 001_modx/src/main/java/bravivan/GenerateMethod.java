package bravivan;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Describes one method and renders it as source text through a Method copy.
 */
public class GenerateMethod {
	//=======================les data member========================
	private String typeReturn="";//le type de retourné
	private String name;//le nom de méthode
	/**
	 * Set separately from params. Only the first nbparams entries are copied when writing, and a
	 * count above params.size() makes getParam throw.
	 */
	private int nbparams=0;//le nombre de parametre
	private List params;//les parametres
	private String modifier="public";//defaut
	private List exps;//les exceptions de méthode
	
	//le contenu de la methode
	private String methodContent="";
	
	public GenerateMethod()
	{
		
		params=new ArrayList();
		exps=new ArrayList();
	}
	
	//charger le contenu de la methode
	public void chargeContent(String content)
	{
		methodContent=content;
	}
	public String getMethodContent()
	{
		return methodContent;
	}
	
	//setter le modifier de la methode, defaut=="public"
	public void setModifier(String m)
	{
		modifier=m;
	}
	//return modifier
	public String getModifier()
	{
		return modifier;
	}
	
	public void setName(String name)
	{
		this.name=name;
	}
	public String getName()
	{
		return name;
	}
	
	public void setTypeReturn(String type)
	{
		typeReturn=type;
	}
	public String getTypeReturn()
	{
		return typeReturn;
	}
	//definir les methodes manipulant les exceptions
	public void addException(String e)
	{
		// Duplicate exception names are ignored.
		if(!exps.contains(e))
		{
			exps.add(e);
		}
	}
	public String getException(int i)
	{
		return (String)exps.get(i);
	}
	public List getAllException()
	{
		return exps;
	}
	
	//note:parametre est decrit par Feature
	//methode manipulant les parametres
	public void setNbParams(int nbp)
	{
		nbparams=nbp;
	}
	
	public int getNbParams()
	{
		return nbparams;
	}
	
	public void addParam(Feature fea)
	{
		params.add(fea);
	}
	public Feature getParam(int i)
	{
		return (Feature)params.get(i);
	}
	
	//retourne le dernier element d'un nom separe par '.'
	public String getShortClassName(String s)
	{
		// "java.io.IOException" gives "IOException". An empty or all-dot string has no tokens, so
		// stab[nb-1] throws ArrayIndexOutOfBoundsException.
		StringTokenizer st = new StringTokenizer(s,".");
		
		int nb=st.countTokens();
		
		String[] stab=new String[nb];
		
		int index=0;
		while(st.hasMoreTokens())
		{
			stab[index++]=st.nextToken();
		}
		
		return stab[nb-1];

	}

	//valeur retournee par defaut selon le type
	private String defaultReturnValue(String type)
	{
		if(type.equals("boolean"))
			return "false";
		if(type.equals("int")||type.equals("long")||type.equals("short")||type.equals("byte")
			||type.equals("char")||type.equals("float")||type.equals("double"))
			return "0";
		return "null";
	}

	//Ecrire dans la fichier
	/**
	 * Beneficiant la methode de Method.java
	 * @param fw le FileWriter
	 * @param excp savoir si il y a besoin de traiter avec les exceptions . true =oui; false=non
	 * @param inter savoir si la methode est ecrite sans corps (interface)
	 *  true=si; false=non
	 */
	public void writeIntoFile(FileWriter fw,boolean excp,boolean inter)
	{
		String typeR="";
		Method newMethod=null;
		try{

			typeR=this.getTypeReturn();
			String methodName=this.getName();
		
			//Convertir en Method
			newMethod=new Method(typeR,methodName);
			int nbparams=this.getNbParams();
		
		//ajouter les parameters
			Feature fea;
			// Method.addParameter drops parameters equal to one already added, so the written list
			// can be shorter than nbparams.
			for(int i=0;i<nbparams;i++)
			{
				fea=this.getParam(i);
				newMethod.addParameter(fea);
			}
		
			if(exps.size()!=0)
			{
				String ep="";
				Iterator ite=exps.iterator();
				while(ite.hasNext())
				{
					ep=(String)ite.next();
					newMethod.addException(ep);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
			
		//============================================================
		//Ecrire le modifier
		//============================================================
		String methodToWrite="\n\t"+this.getModifier()+" ";
		
		//============================================================
		//Ecrire typeReturn
		//================================================================
		methodToWrite+=newMethod.getType()+" ";
		//============================================================
		//Ecrire methodName
		//===============================================================
		methodToWrite+=newMethod.getMethodName()+"("; 
		
		//============================================================
		//Ecrire la liste des parameters
		//=================================================================
		int nbparams=newMethod.getParamsNb();
		List listParams=newMethod.getParamList();
		
		Iterator it=listParams.iterator();
		
		
		// Commas go only between parameters, never after the last one.
		for(int i=0;i<nbparams;i++)
		{
			
			Feature fea=(Feature)it.next();
			methodToWrite+=fea.toString();
			if(i!=nbparams-1)
				methodToWrite+=",";
		}
		
		//=================================================================
		//Ecrire les exception si <code>excp</code> est true
		//==================================================================
		if(excp)
		{
			methodToWrite+=")";
			//Ecrire les exceptions
			ArrayList l=(ArrayList)newMethod.getLesException();
			
			// With exceptions [java.io.IOException, a.B] this appends "throws IOException,B"
			// straight after ")".
			if(l.size()!=0)
			{
				methodToWrite+="throws ";
			}
			for(int i=0;i<l.size();i++)
			{
				
				methodToWrite+=this.getShortClassName((String)l.get(i));
				//ecrire les comma si necesseret
				if(i!=l.size()-1)
				{
					methodToWrite+=",";
				}
			}
			// Interface declarations end with ";" and methodContent is ignored.
			if(inter)
			{
				methodToWrite+=";\n";
			}
			else
			{
			
				if(!this.methodContent.equals(""))
					{
						methodToWrite+="{\n\t\t";
						methodToWrite+=this.getMethodContent();
						methodToWrite+="\n\t}\n";
					}
					else
					{
						// With no content, a void method gets a bare "return;" and any other
						// return type returns a default value (false, 0 or null).
						if((typeR.equals("void")))
						{
							methodToWrite+="{\n\t\treturn;\n\t}\n";
						}
						else
						{
							methodToWrite+="{\n\t\treturn "+this.defaultReturnValue(typeR)+";\n\t}\n";
						}
					}
			}
		}
		else//sinon
		{
			// Same body rules as above, but no throws clause is written.
			methodToWrite+=")";
			if(inter)
				{ 
					methodToWrite+=";\n";
				}
				else
				{
				
					if(!this.methodContent.equals(""))
						{
							methodToWrite+="{\n\t\t";
							methodToWrite+=this.getMethodContent();
							methodToWrite+="\n\t}\n";
						}
					else
						{
							if((typeR.equals("void")))
							{
								methodToWrite+="{\n\t\treturn;\n\t}\n";
							}
							else
							{
								methodToWrite+="{\n\t\treturn "+this.defaultReturnValue(typeR)+";\n\t}\n";
							}
						}
				
				}
		}
			//Ecrire et completer la methode dans la fichier
		try{
			fw.write(methodToWrite);
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

}
