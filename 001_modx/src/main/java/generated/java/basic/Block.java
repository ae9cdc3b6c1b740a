/*
 * Holds an ordered list of generated statements and nested blocks for a method or constructor
 * body. Each add method appends one element and returns it when it can take more content, such as
 * a for loop or a try-catch. write then emits the elements in insertion order between braces.
 */
package generated.java.basic;

import generated.Content;
import generated.Types;

import java.util.Vector;

public class Block extends Element 
{
	protected Vector<Element> elements = new Vector<Element>();

	public ForBlock addFor(String indication) {
		ForBlock forBlock = new ForBlock(indication);
		elements.add(forBlock);
		return forBlock; 
	}
	
	public ForEachBlock addForEach(String indication) {
		ForEachBlock forBlock = new ForEachBlock(indication);
		elements.add(forBlock);
		return forBlock; 
	}

	public void addInstruction(String instruction) { 
		// The semicolon is added here, so callers pass bare statements: "i++" is emitted as
		// "i++;".
		elements.add(new Element(instruction+";"));
	}

	// This is just for blocks  like try-catch
	public void addInstructionWithoutEnd(String instruction) { 
		elements.add(new Element(instruction));
	}
	
	public void addComment(String comment) {
		this.addInstructionWithoutEnd("//"+comment);
	}

	public void addBigComment(String comment) {
		// Frames the text with two empty "//" lines, giving three comment lines.
		this.addComment("");
		this.addComment(comment);
		this.addComment("");
	}
	
	public Instanciation addInstanciation(String object, String className) {
		Instanciation instanciation = new Instanciation(object, className);
		elements.add(instanciation);
		return instanciation;
	}

	
	public Invocation addInvocation(String object, String method) {
		Invocation invocation = new Invocation(object,method);
		elements.add(invocation);
		return invocation;
	}

	public Invocation addInvocation(String object, String method, String parameter1) {
		// The overloads chain, so parameters are added left to right once the invocation is
		// already in the list.
		Invocation invocation = addInvocation(object, method);
		invocation.addParameter(parameter1);
		return invocation;
	}

	
	public Invocation addInvocation(String object, String method, String parameter1, String parameter2) {
		Invocation invocation = addInvocation(object, method, parameter1);
		invocation.addParameter(parameter2);
		return invocation;
	}
	
	public void addPrint(String message) { 
		Invocation invocation = addInvocation("System.out", "println");
		invocation.addQuotedParameter(message);
	}

	public void addAssignment(String name, String value) {
		// Name and value are joined verbatim: ("this.bus", "bus") emits "this.bus = bus;".
		this.elements.add(new Element (name+" = "+value + ";"));
	}
	
	public void addLocalVariable(String type, String name, String value) {
		this.elements.add(new Element (type+" "+name+" = "+value + ";"));		
	}
	
	public void addLocalVariable(int type, String name, String value) {
		// The int type goes through Types.toString, so (Types.INT, "x", "0") emits "int x = 0;".
		addLocalVariable(Types.toString(type), name, value);
	}
	
	public TryCatch addTryCatch() {
		TryCatch tryCatch = new TryCatch();
		elements.add(tryCatch);
		return tryCatch;
	}
	
	public VolatileClass addVolatileObject(String className, String variableName) {
		VolatileObject vo = new VolatileObject(className, variableName);
		this.elements.add(vo);
		// The list stores the object, but the caller receives its class so it can keep filling it.
		return vo.getVolatileClass();
	}
	
	
	public void write(Content content) {
		// startBlock opens the brace on the current line and indents; endBlock closes it at the
		// outer level.
		content.startBlock();
		for (Element element : elements) {
			element.write(content);
		}
		content.endBlock();
	}



	// Adds an if block whose tests are joined with "and"
	public IfBlockAndedTests addIfBlockAndedTests() {
		IfBlockAndedTests ifBlock = new IfBlockAndedTests();
		elements.add(ifBlock);
		return ifBlock;
	}
	

}
