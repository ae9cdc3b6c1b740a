/*
 * Records links between an Import and the Namespace it imports, all held in one static list shared
 * by the whole program. Adding a link first removes every link with the same importer, so each
 * importer maps to at most one namespace, and a null importer counts as one more such key. The
 * insert variants ignore their indexes and behave as add, and the beginsWith variants only reorder
 * arguments. Removal scans the list and deletes every match, returning null.
 */
package modx.MOF.Model;

import java.util.Vector;

import modx.core.ModxObjectWithEvents;

public class Aliases extends  ModxObjectWithEvents 
{

// ---------------------------------------------------------------------------------------

public Import			importer;
public Namespace		imported;

// ---------------------------------------------------------------------------------------

static Vector 			links = new Vector();

// ---------------------------------------------------------------------------------------

public	 Aliases( Import importer, Namespace imported )
	{ 
	this.importer = importer;
	this.imported = imported;
	}
	
// --------------------------------------------------------------------------
//
//	addLink
//
// --------------------------------------------------------------------------
public static Aliases		addLink( 	Import importer						// peut etre null
					 	, 	Namespace imported					// peut etre null
					 	)
	{
	Aliases retour = new Aliases( importer, imported ); 
	// garde-fou
	
	// multiplicite 0..1
	removeLinkTo_importer(importer);

	links .add( retour ); 
	return retour;
	}

// --------------------------------------------------------------------------
//
//	addLink_beginsWith
//
// --------------------------------------------------------------------------
public static Aliases		addLink_beginsWith_importer ( 	Import 				importer
												, 	Namespace 			imported 
												)
	{ return addLink(importer,imported); }
	
public static Aliases		addLink_beginsWith_imported ( 	Namespace 			imported 
												, 	Import 				importer
										)
	{ return addLink(importer,imported); }
	
// --------------------------------------------------------------------------
//
//	insertLink
//
// --------------------------------------------------------------------------
public static Aliases		insertLink( Import importer						// peut etre null
						 	, Namespace imported					// peut etre null
						 	, int index_for_importer
						 	, int index_for_imported
						 	)
	{
	// Both index arguments go unused; the link is appended at the end exactly as in addLink.
	Aliases retour = new Aliases( importer, imported );
	// garde-fou
	
	// multiplicite 0..1
	removeLinkTo_importer(importer);

	links .add( retour ); 
	return retour;
	}

// --------------------------------------------------------------------------
//
//	insertLink_beginsWith
//
// --------------------------------------------------------------------------
public static Aliases		insertLink_beginsWith_importer ( 	Import 				importer
										, 	Namespace 			imported 
										,	int 			 	index
										)
	{ return insertLink(importer,imported,index,-1); }
	
public static Aliases		insertLink_beginsWith_imported ( 	Namespace 			imported 
										, 	Import 			importer
										,	int 			 	index
								)
	{ return insertLink(importer,imported,-1,index); }

public static Aliases		removeLinkTo_importer( Import importer )
	{ 
	for( int i=0 ; i< links.size() ; i++ ) 
		{ 
		Aliases link	 = ((Aliases) links .get(i));
		// i-- undoes the loop's increment because the removal shifts the next element into slot i;
		// without it adjacent matches would be skipped.
		if ( link.importer == importer ) { remove_link(i); i--; }
	}
	return null;
	}
	
public static Aliases		removeLinkTo_imported( Namespace imported )
	{ 
	for( int i=0 ; i< links.size() ; i++ ) 
		{ 
		Aliases link	 = ((Aliases) links .get(i));
		if ( link.imported == imported ) { remove_link(i); i--; }
	}
	return null;
	}
	
public static Aliases		removeLink( Import importer						// peut etre null
						 	, Namespace imported					// peut etre null
						 	)
	{ 
	
	for( int i=0 ; i< links.size() ; i++ ) 
		{ 
		Aliases link	 = ((Aliases) links .get(i));
		// Both sides compare by identity, so a null argument only matches links whose field is
		// null.
		if ( link.importer == importer && link.imported == imported) { remove_link(i); i--; }
	}
	return null;
	}
	
	
public static Aliases		removeLink_beginsWith_importer ( 	Import 				importer
									, 	Namespace 			imported 
									)
	{ return removeLink(importer,imported); }
	
public static Aliases		removeLink_beginsWith_imported ( 	Namespace 			imported 
									, 	Import 				importer
						)
	{ return removeLink(importer,imported); }
	
/**
 * Only the static list changes; no other object is updated.
 */
static void remove_link( int i )
	{ 	Aliases link = (Aliases) links.get(i);
		links.remove(i);
	}

}
