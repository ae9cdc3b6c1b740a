package wse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Requester {

	
	private String serverUrl;
	private String sessionName;
	/**
	 * Stays 0 until a join reply gives "lastIndex".
	 */
	private int indexLastMessage = 0;
	private long id_req;

	public Requester (String serverUrl){
		
		this.serverUrl=serverUrl;
		// Creation time in milliseconds, sent as "source" with every message. Two requesters made
		// in the same millisecond share it.
		id_req = new Date().getTime();
	}
	
	public void joinSession(String sessionName) throws ConnectException {
		try {
			this.sessionName=sessionName;
			//On join la session
			final String[] tabMessageJoinSession = {
				"action", "joinSessionForJava", "sessionName", this.sessionName};
			final String messageRetourServeur = makeRequest(tabMessageJoinSession);
			
			//Récupération de l'index du dernier message
			if (messageRetourServeur != null) {
				// With no reply the index is kept. A malformed reply keeps it too and is only
				// printed.
				indexLastMessage=new JSONObject(messageRetourServeur).getInt("lastIndex");
			}
		} catch (JSONException e) {
			System.out.println("Erreur joinSession");
		}
	}
	
	public Messages getMessages() throws ConnectException{
		boolean reception = false;
		Messages messages = null;
		
		// Malformed JSON is asked again after a one-second pause, until the thread is interrupted.
		// A null reply ends the loop and returns null; a network failure throws ConnectException.
		while (!reception) {
			
			try{
				//Requête demandant messages depuis indexLastMessage
				final String[] tabMessageDemandeMessages = {
					"action", "getMessagesForJava", "sessionName", this.sessionName, "since", indexLastMessage + ""};
				final String messageRequetteMessages = makeRequest(tabMessageDemandeMessages);
				if (messageRequetteMessages != null) {
					final JSONObject reponseJson = new JSONObject(messageRequetteMessages);
					final String messageBlocMessages = reponseJson.getString("lastMessages");
					// The index is stored before the block is parsed, so a block that cannot be
					// parsed is skipped and the next request asks from the new index.
					indexLastMessage = reponseJson.getInt("lastIndex");
					
					//affectation classe messages avec bloc message et index du dernier message 
					messages = new Messages(messageBlocMessages, indexLastMessage);
				}
				reception = true;
				
			}catch(JSONException e){
				//Réponse invalide : on redemande après une pause
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					reception = true;
				}
			}
			
		}
		//return les messages
		return messages;
	}
		
	
	
	public void sendMessage (JSONObject message) throws JSONException, ConnectException {
				
		final JSONObject messageEnvoi = new JSONObject();
		messageEnvoi.put("message", message);
		messageEnvoi.put("source", id_req);
		
		final String[] tabEnvoi = {"action", "sendMessage", "sessionName", this.sessionName, "message", messageEnvoi + ""};
		makeRequest(tabEnvoi);
	}
	
	
	
	/**
	 * tabParam alternates name and value and must have even length. {"action","x","since","3"}
	 * encodes to "action=x&since=3".
	 */
	public String makeRequest( String[] tabParam) throws ConnectException{
		try {
			String quoi = "";
			//Encodage de la requête 
			for(int i = 0; i < tabParam.length; i = i+2){
				quoi = quoi + URLEncoder.encode(tabParam[i], "UTF-8") + "=" + URLEncoder.encode(tabParam[i+1], "UTF-8") ;
				if (i != tabParam.length -2) {
					quoi = quoi + "&";
				}
			} 

			//connection au serveur  
			final URL urlServeur = new URL(serverUrl);
			final URLConnection connServeur = urlServeur.openConnection();
			// Turns the HTTP request into a POST with the parameters as its body.
			connServeur.setDoOutput(true);
			final OutputStreamWriter out = new OutputStreamWriter(connServeur.getOutputStream());
			try {
				//write parameters
				out.write(quoi);
				out.flush();

				//Récupération réponse serveur
				final BufferedReader bufReader = new BufferedReader(new InputStreamReader(connServeur.getInputStream()));
				try {
					// Only the first line of the reply is returned, so replies must be single-line JSON.
					final String messageServeurBrut=bufReader.readLine(); 
					return messageServeurBrut;
				} finally {
					bufReader.close();
				}
			} finally {
				out.close();
			}
		}
		catch( UnsupportedEncodingException e){
			System.out.println("Encodage Exception");
		}
		catch( MalformedURLException e){
			System.out.println("Url server malformed");
		}
		catch( IOException e){
			// Every I/O failure, including a refused connection, ends up here and is passed on
			// to callers as a ConnectException.
			System.out.println("IOException");
			final ConnectException ce = new ConnectException(e.getMessage());
			ce.initCause(e);
			throw ce;
	}
		return null;
	}
}
