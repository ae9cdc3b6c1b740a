/*
 * Holds one received bus message: the sender's id as text and its JSON body, which Messages builds
 * and Bus passes to each listener.
 */
package wse;

import org.json.JSONObject;

public class Message {
	private String source ;
	private JSONObject messageObject;
		
	public Message(String source, JSONObject messageObject) {
		this.source = source;
		this.messageObject = messageObject;
	}

	public String getSource() {
		return source;
	}

	public JSONObject getMessageObject() {
		return messageObject;
	}

}
