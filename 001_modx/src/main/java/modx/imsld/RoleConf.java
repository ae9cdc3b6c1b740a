/*
 * Holds a role reference string with participant and observer flags; the constructor sets both
 * flags to false and the reference to an empty string.
 */
package modx.imsld;

public class RoleConf {

	public boolean participant = false;
	public boolean observer = false;
	public String ref ;
	
	RoleConf(){
		participant=false;
		observer=false;
		ref = new String("");
	}
	
	public boolean isObserver() {
		return observer;
	}
	public void setObserver(boolean observer) {
		this.observer = observer;
	}
	public boolean isParticipant() {
		return participant;
	}
	public void setParticipant(boolean participant) {
		this.participant = participant;
	}
	public String getRef() {
		return ref;
	}
	public void setRef(String ref) {
		this.ref = ref;
	}
	
	
	/**
	 * Each flag prints as V when true and F when false, so a participant-only role with ref "r1"
	 * gives "REF:r1 P=V O=F".
	 */
	public String toString(){
		String aff= new String("REF:"+ref+" P=");
		if (participant)
			aff+="V";
		else
			aff+="F";
		if (observer)
			aff+=" O=V";
		else
			aff+=" O=F";
			
		return aff;
	}
}
