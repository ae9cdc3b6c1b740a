package wse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messages {
	
	private Message[] messages;
	private int indexOfLastMessage;
	
	public Messages(String messages, int indexOfLastMessage) throws JSONException {
		//Convertion de la chaine json en réelle Objet JSon
		final JSONArray jsonArrayMessagesRaw = new JSONArray(messages);
		
		this.messages = new Message[jsonArrayMessagesRaw.length()];
		for(int i=0; i<this.messages.length; i++){
			// Each array element is itself a JSON string, so it is parsed a second time. It needs
			// a "source" (Requester sends it as a number, read here as its text) and a "message"
			// object, or a JSONException is thrown. An empty array gives zero messages.
			final JSONObject messageJson = new JSONObject (jsonArrayMessagesRaw.getString(i));
			this.messages[i]=new Message (messageJson.get("source").toString(), messageJson.getJSONObject("message"));
		}
		this.indexOfLastMessage = indexOfLastMessage;
	}

	public Message[] getMessages() {
		return messages;
	}

	public int getIndexOfLastMessage() {
		return indexOfLastMessage;
	}
	
	

}
