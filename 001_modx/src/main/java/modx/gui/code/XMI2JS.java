/*
 * Writes a JavaScript file that rebuilds a metamodel and one model's objects. The first pass turns
 * each metaclass into a constructor under a namespace object named after the package, with a
 * prototype that holds a default for each attribute and reference. The second pass walks the
 * objects that the root space's factory holds for each class. It writes one global `new` per
 * object straight into the output, and collects that object's property assignments in a separate
 * buffer. The buffer is appended only after every object exists, so a reference can name an object
 * that is declared later.
 */
package modx.gui.code;

import java.io.File;

import modx.MOF.Base;
import modx.MOF.Instance.AttributeInstance;
import modx.MOF.Instance.Model;
import modx.MOF.Instance.ObjectFactory;
import modx.MOF.Instance.Property;
import modx.MOF.Instance.ReferenceInstance;
import modx.MOF.Model.Attribute;
import modx.MOF.Model.ModelElement;
import modx.MOF.Model.Reference;
import modx.utils.ContentFile;

public class XMI2JS {
    
    public static void generate( modx.MOF.Model.Package metamodel
                               , Model _model
				, File JSfile ) {
        modx.MOF.Model.Class[] classes = metamodel.getAllClasses();
        
	String JSCode  = "// Metamodel " + metamodel.get_name() +"\n//\n\n";

	// The namespace object must be created before any class constructor is attached to it.
	JSCode         += metamodel.get_name()+"=new Object();\n"; 

        for ( int i = 0; i < classes.length; i++ )  {
	    modx.MOF.Model.Class metaClass = classes[i];
	    String className =  metamodel.get_name()+ "." + metaClass.get_name();

	    JSCode       += "// Class "+metamodel.get_name()+ "." + metaClass.get_name()

		+ "\n//\n\n";
	    // Every construction adds itself to its class's instances array. For package M and class
	    // A, this emits `M.A = function () { M.A.instances.push(this); };`.
	    JSCode       += className + " = function () { "+className+".instances.push(this); }; \n";
	    JSCode       += className + ".instances = new Array();\n";



	    JSCode       += ( metamodel.get_name() + "." + metaClass.get_name() + ".prototype = { \n");

	    ModelElement[] contents =  metaClass.get_contents();

	    for ( int j = 0; j < contents.length; j++ )  { // default values on the prototype

                ModelElement modelElement = contents[j];

		if ( modelElement instanceof Attribute ) { 

		    Attribute attribute = (Attribute) modelElement;

		    // This is an identity check against the shared Base.String type, not a name
		    // comparison.
		    if   ( attribute.get_type() == Base.String ) {
		       
			JSCode    += ("  "+attribute.get_name() + " : \"\",\n");

		    } else if ( attribute.get_type() instanceof modx.MOF.Model.Class ) { 
			// Class-typed attributes default to null. Any other non-string type falls through to
			// 0.
			JSCode    += ("  "+attribute.get_name() + " : null,\n");
			} else { 
			    JSCode    += ("  "+attribute.get_name() + " : 0,\n ");
		    }
		   
		}

		if ( modelElement instanceof Reference ) { 
		    Reference reference = (Reference) modelElement;
			// References always default to null on the prototype, whatever their multiplicity.
			JSCode += ("  "+reference.get_name() + " : null,\n");
		}
	    }

	    JSCode += "};\n\n";
	}

	String JSAssignements = ""; 
	for ( int i = 0; i < classes.length; i++ ) { 

	    modx.MOF.Model.Class metaClass = classes[i];

	    // Objects come only from the root space's factory for this metaclass.
	    ObjectFactory factory = _model.getRootSpace()
		.getObjectFactory(metaClass);
	    modx.MOF.Instance.Object[] objs = factory.getObjects();
	    String fullClassName = metamodel.get_name() 
		+   "." + metaClass. get_name();
	    
	    for ( int o=0; 
		    o < objs.length; o++ ) {
		
		modx.MOF.Instance.Object object = objs[o];

		System.out.println( "Object : "+ object.get_name());
		// The object's name becomes an unquoted global identifier. It must be a valid JavaScript
		// name and unique across all classes.
		JSCode += object.get_name()+" = new "+fullClassName+"();\n";

		Property[] properties = object.getProperties();

		for ( int j = 0; j < properties.length; j++ ) {
		    Property property = properties[j];

		    System.out.println( "==> "+ property.get_name() );
		    if ( property instanceof AttributeInstance ) { 

			Attribute attribute = ((AttributeInstance)property).getAttribute();

			 if   ( attribute.get_type() == Base.String ) {
		       
			     JSAssignements +=(object.get_name()+"."+ attribute.get_name() 
						   + " = \"" + escapeJS(object.getString(attribute.get_name())) + "\";\n");

			 } else if ( attribute.get_type() instanceof modx.MOF.Model.Class ) { 
			     // The referenced object is written by name, which resolves because every
			     // construction comes before the assignments.
			     modx.MOF.Instance.Object value = object.get(attribute.get_name());
			     
			     JSAssignements +=(object.get_name()+"."+ attribute.get_name() 
					       + " = " + (value==null?"null":value.get_name()) + ";\n");
			 } else {
			     // Numbers and booleans are written as they are, an enumeration value (an
			     // EnumerationInstance, or a String once a script has set it) as its label.
			     java.lang.Object value = object._get(attribute.get_name());
			     // Null, Number and Boolean are joined as plain text, so 2.5 gives `= 2.5;` and
			     // null gives `= null;`. Anything else is quoted and escaped.
			     JSAssignements +=(object.get_name()+"."+ attribute.get_name() 
					       + " = " + (value == null || value instanceof Number || value instanceof Boolean ? value : "\"" + escapeJS(value.toString()) + "\"") + ";\n");
			 }

		     }

		     if ( property instanceof ReferenceInstance ) { 
			 ReferenceInstance reference =
			     (ReferenceInstance)property;
			 System.out.println( "reference : "+ reference.get_name() + " "
					     + reference.getMultiplicity().upper);

			   // Any upper bound other than 1 is treated as multi-valued. Values [a, b] on
			   // reference r of x give `x.r = new Array(); x.r[0] = a; x.r[1] = b;`. A null result
			   // leaves just the empty array.
			   if ( reference.getMultiplicity().upper != 1 ) {
			       JSAssignements += (object.get_name()+"."+ 
						   reference.get_name() 
						   + " = new Array();\n");
			       modx.MOF.Instance.Object[] values = object.gets(reference.get_name());
			       if (values != null ) { 
				   for ( int v=0; v<values.length; v++ ) { 

			       JSAssignements += (object.get_name()+"."+ 
						   reference.get_name() 
						  + "[" + v +"]"
						  + " = "+ 
						  (values[v] ==null?"null":values[v].get_name())
						  + ";\n");
				   
				   }
				   }

			   } else { 
			       modx.MOF.Instance.Object value = object.get(reference.get_name());
			     JSAssignements +=(object.get_name()+"."+ reference.get_name() 
					       + " = " + (value==null?"null":value.get_name()) + ";\n");
			 }
			
		    }
		    		    
		}
	    }
	}	

	// This is where the deferred assignments go in, after all the `new` lines.
	JSCode += JSAssignements;

	ContentFile.saveContentInFile( JSCode, JSfile );
    }

    // Escapes a value for use inside a double-quoted JavaScript string
    private static String escapeJS( String s ) {
	// A null input returns the bare letters null. The caller then wraps them in quotes.
	if ( s == null ) return "null";
	StringBuilder sb = new StringBuilder();
	for ( int k = 0; k < s.length(); k++ ) {
	    char c = s.charAt(k);
	    switch ( c ) {
	    case '\\': sb.append("\\\\"); break;
	    case '"':  sb.append("\\\""); break;
	    case '\n': sb.append("\\n"); break;
	    case '\r': sb.append("\\r"); break;
	    // U+2028 and U+2029 end a line inside a JavaScript string literal in older engines, so
	    // they are escaped like \n.
	    case '\u2028': sb.append("\\u2028"); break;
	    case '\u2029': sb.append("\\u2029"); break;
	    // Single quotes and other characters pass through unchanged, because the output is always
	    // placed between double quotes.
	    default:   sb.append(c);
	    }
	}
	return sb.toString();
    }
}
