/*
 * Keeps every link between a reference and an association end in one static vector shared by all
 * instances, while the referent also holds its own link. Adding first removes the referent's
 * existing links, so adding replaces its previous end, then informs the referent through the plain
 * setter and then the event setter. Each removal goes through remove_link, which clears the
 * referent's link and fires its null event.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxObjectWithEvents;

public class RefersTo extends ModxObjectWithEvents
 {
  public Reference referent;
  public AssociationEnd referencedElement;

  /**
   * Shared by all instances; every add and remove scans it linearly, comparing by identity.
   */
  static Vector links=new Vector();

  public RefersTo(Reference referent1, AssociationEnd referencedElement1)
   {
    referent=referent1;
    referencedElement=referencedElement1;
   }

  public static RefersTo addLink(Reference referent1, AssociationEnd referencedElement1)
  {
    RefersTo link=new RefersTo(referent1, referencedElement1);
    // Removing before adding means the old link's null event fires before the new link's event.
    RefersTo.removeLinkTo_referent(referent1);
    links.add(link);
    // The plain setter runs first so get_referencedEnd already returns the new end to anything
    // reacting to the event.
    referent1.setLinkTo_referencedElement(link);
    referent1.setLinkTo_referencedElement_Event(link);

    return link;
  }
  public static RefersTo addLink_beginsWith_referent(Reference referent1, AssociationEnd referencedElement1)
   {return RefersTo.addLink(referent1, referencedElement1);}
  public static RefersTo addLink_beginsWith_referencedElement(AssociationEnd referencedElement1, Reference referent1)
   {return RefersTo.addLink(referent1, referencedElement1);}
  public static RefersTo insertLink(Reference referent1, AssociationEnd referencedElement1, int referent1Index, int referencedElement1Index)
   {
    // Builds and registers the link in the same order as addLink.
    RefersTo link=new RefersTo(referent1, referencedElement1);
    RefersTo.removeLinkTo_referent(referent1);
    links.add(link);
    referent1.setLinkTo_referencedElement(link);
    referent1.setLinkTo_referencedElement_Event(link);
    return link;
   }
  public static RefersTo insertLink_beginsWith_referent(Reference referent1, AssociationEnd referencedElement1, int indice)
   {return RefersTo.insertLink(referent1, referencedElement1, indice, -1);}
  public static RefersTo insertLink_beginsWith_referencedElement(AssociationEnd referencedElement1, Reference referent1, int indice)
   {return RefersTo.insertLink(referent1, referencedElement1, -1, indice);}

  /**
   * Matches the referent by identity, not equals; the method always returns null.
   */
  public static RefersTo removeLinkTo_referent(Reference referent1)
   {
    RefersTo current;
    for (int i=0;i<links.size();i++)
     {
      current=(RefersTo)links.get(i);
      if (current.referent==referent1)
       {
        remove_link(i);
       }
     }
    return null;
   }
  /**
   * Can remove several links, since many references may point to one end; the i-- re-checks the
   * slot the removal shifted down.
   */
  public static RefersTo removeLinkTo_referencedElement(AssociationEnd referencedElement1)
   {
    RefersTo current;
    for (int i=0;i<links.size();i++)
     {
      current=(RefersTo)links.get(i);
        if (current.referencedElement==referencedElement1)
          {remove_link(i);i--;}
     }
    return null;
   }
  public static RefersTo removeLink(Reference referent1, AssociationEnd referencedElement1)
  {
    RefersTo current;
    for (int i=0;i<links.size();i++)
     {
      current=(RefersTo)links.get(i);
      if ((current.referent==referent1)&&(current.referencedElement==referencedElement1))
       {
        remove_link(i);
       }
     }
    return null;
  }
  public static RefersTo removeLink_beginsWith_referent(Reference referent1, AssociationEnd referencedElement1)
   {return RefersTo.removeLink(referent1, referencedElement1);}
  public static RefersTo removeLink_beginsWith_referencedElement(AssociationEnd referencedElement1, Reference referent1)
   {return RefersTo.removeLink( referent1, referencedElement1);}

  /**
   * After dropping entry i, the referent clears its stored link and then fires a null
   * referencedEnd event, which also detaches its association listener.
   */
  static void remove_link(int i)
  {
    RefersTo current=(RefersTo)links.get(i);
    links.remove(i);
    current.referent.setLinkTo_referencedElement(null);
    current.referent.setLinkTo_referencedElement_Event(null);
  }
 }
