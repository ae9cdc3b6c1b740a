package bravivan;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Plain model of a method: return type, name, parameters and exception names. Duplicates are
 * rejected on add.
 */
public class Method {
	
	
	/**
	 * Creates a new <code>Method</code>
	 * with given return type and method's name
	 *
	 * @param typeReturn the <code>String</code> returned value
	 * @param methodName the method's name
	 */
	public Method(String typeReturn,String methodName)
	{
		this.typeReturn=typeReturn;
		this.methodName=methodName;
		params=new LinkedList();
		lesExceptions=new ArrayList();
			
	}

	public List getLesException()
	{
		return lesExceptions;
	}
	
	public void addException(String e)
	{
		if(!this.lesExceptions.contains(e))
		{
			this.lesExceptions.add(e);
		}
	}
	
	public void removeException(String e)
	{
		if(this.lesExceptions.contains(e))
		{
			this.lesExceptions.remove(e);
		}
	}
	
	/**
	 * Sets the type of the value returned
	 */
	public void setType(String type)
	{
		this.typeReturn=type;
	}
	
	/**
	 * Gets the type of the value returned
	 */
	public String getType()
	{
		return this.typeReturn;
	}
	
	/**
	 * Returns the name of the method
	 *
	 * @return Method name
	 */
	public String getMethodName()
	{
		return methodName;
	}

	/**
	 * Return parameters list
	 *
	 * @return the list of parameters
	 */
	public List getParamList()
	{
		return params;
	}

	/**
	 * Returns the number of parameters
	 *
	 * @return the number of parameters
	 */
	public int getParamsNb()
	{
		return this.params.size();
	}

	/**
	 * Checks if the given parameter exists in the method
	 * basing on Feature's equals() method
	 *
	 * @param fea the parameter to check
	 * @return <code>true</code> if the parameter already exists;
	 * <code>false</code> otherwise
	 */
	public boolean paramExist(Feature fea)
	{
		if(this.params.size()==0)
			return false;
		
		Iterator it=this.params.iterator();
		Feature des;
		
		while(it.hasNext())
		{
			des=(Feature)it.next();
			if(des.equals(fea))
				return true;
		}
		
		return false;
	}

	/**
	 * Adds parameter to the method. If this parameter
	 * already exists, a user message is displayed in
	 * console.
	 *
	 * @param fea the Feature object do declare the parameter
	 * @return <code>true</code> if parameter added sucessfully;
	 * <code>false</code> otherwise
	 */
	public boolean addParameter(Feature fea)
	{
		// Duplicates are found with Feature.equals. The parameter is not added and false is
		// returned.
		if(this.paramExist(fea))
		{
			System.out.println("Parametre existe d\u00c8j\u2021,change un nom svp!");
			return false;
		}

		this.params.add(fea);
		return true;
	}

	/**
	 * Removes the parameter from method. If the parameter
	 * doesn't exist, a <code>false</code> is returned.
	 *
	 * @return <code>true</code> the parameter was found and removed
	 * successfully; <code>false</code> otherwise.
	 */
	public boolean removeParameter(Feature fea)
	{
		if(this.params.contains(fea))
       	{
           	this.params.remove(fea);
           	return true;
		}
		return false;
	}

	/**
	 * Compares two methods based on methods' name and
	 * parameter numbers
	 *
	 * @param m the second method to compare
	 * @return true if both methods' names and parameter
	 * numbers are equal; false are other way
	 */
	public boolean equals(Method m)
	{
		// This overloads equals rather than overriding Object.equals, so collections never call
		// it. Return type and parameter types are not compared.
		if((this.getMethodName().equals(m.getMethodName()))&&
		(this.getParamsNb()==m.getParamsNb()))
			return true;
		else
			return false;
	}

	/**
	 * <code>String</code> returned value
	 */
	private String typeReturn;

	/**
	 * Method's name
	 */
	private String methodName;

	/**
	 * List of the method's parameters
	 */
	private List params;
	
	//les exceptions levees
	private List lesExceptions;
}
