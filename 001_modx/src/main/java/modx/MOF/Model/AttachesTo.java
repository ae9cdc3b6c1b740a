/*
 * Keeps links between model elements and tags in one static list shared by the program, and
 * mirrors each link on the tag: adding a link registers it with the tag through both its plain and
 * _Event methods, and removing it unregisters it the same way. A null tag leaves the link only in
 * the static list. No multiplicity is enforced, so the same pair can be linked more than once. The
 * beginsWith variants only reorder arguments and forward to addLink, insertLink or removeLink.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxObjectWithEvents;

public class AttachesTo extends  ModxObjectWithEvents 
{

// ---------------------------------------------------------------------------------------

public ModelElement			modelElement;
public Tag			tag;

// ---------------------------------------------------------------------------------------

static Vector 			links = new Vector();

// ---------------------------------------------------------------------------------------

public	 AttachesTo( ModelElement modelElement, Tag tag )
	{ 
	this.modelElement = modelElement;
	this.tag = tag;
	}
	
// --------------------------------------------------------------------------
//
//	addLink
//
// --------------------------------------------------------------------------
public static AttachesTo		addLink( 	ModelElement modelElement						// peut etre null
					 	, 	Tag tag					// peut etre null
					 	)
	{
	AttachesTo retour = new AttachesTo( modelElement, tag ); 

	links .add( retour ); 
	// With a null tag there is no inverse side to update.
	if ( tag == null ) return retour;
	// ajout colonne inverse
	tag.addALinkToA_modelElement( retour );
    // Both the plain and the _Event method are called, in that order, for the same link.
    tag.addALinkToA_modelElement_Event( retour );
	return retour;
	}

// --------------------------------------------------------------------------
//
//	addLink_beginsWith
//
// --------------------------------------------------------------------------
public static AttachesTo		addLink_beginsWith_modelElement ( 	ModelElement 				modelElement
												, 	Tag 				tag 
												)
	{ return addLink(modelElement,tag); }
	
public static AttachesTo		addLink_beginsWith_tag ( 	Tag 				tag 
												, 	ModelElement 				modelElement
										)
	{ return addLink(modelElement,tag); }
	
// --------------------------------------------------------------------------
//
//	insertLink
//
// --------------------------------------------------------------------------
public static AttachesTo		insertLink( ModelElement modelElement						// peut etre null
						 	, Tag tag					// peut etre null
						 	, int index_for_modelElement
						 	, int index_for_tag
						 	)
	{
	AttachesTo retour = new AttachesTo( modelElement, tag );
	
	links .add( retour ); 

	if ( tag == null ) return retour;
	// Only index_for_modelElement is used, as the position in the tag's list, with -1 meaning
	// append; index_for_tag is never read, so insertLink_beginsWith_tag, which passes -1 here,
	// always appends.
	if ( index_for_modelElement == -1 )
		tag.addALinkToA_modelElement( retour );
	else
		tag.insertALinkToA_modelElement( retour, index_for_modelElement );

	if ( index_for_modelElement == -1 )
		tag.addALinkToA_modelElement_Event( retour );
	else
		tag.insertALinkToA_modelElement_Event( retour, index_for_modelElement );

	return retour;
	}

// --------------------------------------------------------------------------
//
//	insertLink_beginsWith
//
// --------------------------------------------------------------------------
public static AttachesTo		insertLink_beginsWith_modelElement ( 	ModelElement 				modelElement
										, 	Tag 				tag 
										,	int 			 	index
										)
	{ return insertLink(modelElement,tag,index,-1); }
	
public static AttachesTo		insertLink_beginsWith_tag ( 	Tag 				tag 
										, 	ModelElement 			modelElement
										,	int 			 	index
								)
	{ return insertLink(modelElement,tag,-1,index); }

public static AttachesTo		removeLinkTo_modelElement( ModelElement modelElement )
	{ 
	for( int i=0 ; i< links.size() ; i++ ) 
		{ 
		AttachesTo link	 = ((AttachesTo) links .get(i));
		// i-- keeps the scan on the element shifted into slot i by the removal, so consecutive
		// matches are all removed.
		if ( link.modelElement == modelElement ) { remove_link(i); i--; }
	}
	return null;
	}
	
public static AttachesTo		removeLinkTo_tag( Tag tag )
	{ 
	for( int i=0 ; i< links.size() ; i++ ) 
		{ 
		AttachesTo link	 = ((AttachesTo) links .get(i));
		if ( link.tag == tag ) { remove_link(i); i--; }
	}
	return null;
	}
	
public static AttachesTo		removeLink( ModelElement modelElement						// peut etre null
						 	, Tag tag					// peut etre null
						 	)
	{ 
	
	for( int i=0 ; i< links.size() ; i++ ) 
		{ 
		AttachesTo link	 = ((AttachesTo) links .get(i));
		// Both sides compare by identity, so a null argument matches only links holding null.
		if ( link.modelElement == modelElement && link.tag == tag) { remove_link(i); i--; }
	}
	return null;
	}
	
	
public static AttachesTo		removeLink_beginsWith_modelElement ( 	ModelElement 				modelElement
									, 	Tag 				tag 
									)
	{ return removeLink(modelElement,tag); }
	
public static AttachesTo		removeLink_beginsWith_tag ( 	Tag 				tag 
									, 	ModelElement 			modelElement
						)
	{ return removeLink(modelElement,tag); }
	
static void remove_link( int i )
	{ 	AttachesTo link = (AttachesTo) links.get(i);
		// The link leaves the static list before the tag is updated, and a null tag skips that
		// update.
		links.remove(i);
		if ( link.tag == null ) return;
		// colonne inverse - enlever le lien
		link.tag.removeALinkToA_modelElement( link );
		link.tag.removeALinkToA_modelElement_Event( link );
	}

}
