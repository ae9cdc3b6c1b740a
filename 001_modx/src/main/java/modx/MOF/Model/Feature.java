/*
 * A named model element with visibility and scope values. Each setter ignores a value its kind
 * rejects and fires an event only when it stores a value.
 */
package modx.MOF.Model;

public class Feature extends ModelElement
	{
	
	public Feature()
		{
		}
		
	public Feature(String name)
		{
		set_name(name);
		}



	private int visibility;

	public int get_visibility()
		{
		return visibility;
		}
	public void set_visibility(int value)
		{
		if (!visibilityKind.valueIsOk(value)) return;
		visibility=value;

		fireSetEvent("visibility",value);
		}


	private int scope;
	
	public int get_scope()
		{
		return scope;
		}
	public void set_scope(int value)
		{
		if (!scopeKind.valueIsOk(value)) return;
		scope=value;

		fireSetEvent("scope",value);
		}


		
		
	}
