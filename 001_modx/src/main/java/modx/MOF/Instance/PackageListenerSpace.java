/*
 * Mirrors a package's structure into a space. The constructor registers it on the package with
 * addAtTopModxListener, so "contents" events of that package reach it. An added association, class
 * or package gives the space a link factory, an object factory or a sub-space. A removed one takes
 * the matching element out of the space. All other events are ignored.
 */
package modx.MOF.Instance;

import modx.core.ModxEvent;
import modx.core.ModxListener;

/**
 * PackageListenerSpace gets notified about the elements added to
 * a certain package, to accordingly do the same for the space 
 * associated with the package
 * @see modx.MOF.Instance.Space 
 */

public class PackageListenerSpace implements ModxListener {
    modx.MOF.Model.Package _package;
    Space space;
    
    public PackageListenerSpace(modx.MOF.Model.Package _package, Space space) {
        this._package = _package;
        // Registration happens in the constructor, so the space follows the package for as long as
        // this listener exists.
        this._package.addAtTopModxListener(this);
        this.space = space;
    }
    
    public modx.MOF.Model.Package get_package() {
        return _package;
    }
    
    public Space getSpace() {
        return space;
    }
        
	public void setPerformed(ModxEvent event) { }
	
	public void addPerformed(ModxEvent event) {
        // Only "contents" events are handled. Each type is tested with its own if, so a value
        // matching several types triggers each matching branch.
        if (event.propertyName.equals("contents")) {
            if (event.modxObjectValue instanceof modx.MOF.Model.Association) {
                modx.MOF.Model.Association association = (modx.MOF.Model.Association)event.modxObjectValue;
                getSpace().addLinkFactory(association);
            }
            if (event.modxObjectValue instanceof modx.MOF.Model.Class) {
                modx.MOF.Model.Class _class = (modx.MOF.Model.Class)event.modxObjectValue;
                getSpace().addObjectFactory(_class);
            }
            if (event.modxObjectValue instanceof modx.MOF.Model.Package) {
                modx.MOF.Model.Package _package = (modx.MOF.Model.Package)event.modxObjectValue;
                getSpace().addSpace(_package);
            }            
        }
	}
	
	public void removeAtPerformed(ModxEvent event) { }
	
	/**
	 * Removing an association or class drops its factory from the space, and removing a package
	 * drops its sub-space.
	 */
	public void removePerformed(ModxEvent event) {
        // Mirrors addPerformed with the corresponding remove calls, again only for "contents"
        // events.
        if (event.propertyName.equals("contents")) {
            if (event.modxObjectValue instanceof modx.MOF.Model.Association) {
                modx.MOF.Model.Association association = (modx.MOF.Model.Association)event.modxObjectValue;
                getSpace().removeLinkFactory(association);
            }
            if (event.modxObjectValue instanceof modx.MOF.Model.Class) {
                modx.MOF.Model.Class _class = (modx.MOF.Model.Class)event.modxObjectValue;
                getSpace().removeObjectFactory(_class);
            }
            if (event.modxObjectValue instanceof modx.MOF.Model.Package) {
                modx.MOF.Model.Package _package = (modx.MOF.Model.Package)event.modxObjectValue;
                getSpace().removeSpace(_package);
            }            
        }
	}
    
    public void insertAtPerformed(ModxEvent event) { }
         
}
