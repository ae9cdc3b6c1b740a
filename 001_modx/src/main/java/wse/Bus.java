package wse;

import java.net.ConnectException;
import java.net.Inet4Address;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread that polls the session and passes each received message to every listener, in list order,
 * on this thread.
 */
public class Bus extends Thread {
	
	private String serverUrl;
	private String sessionName;
	private ArrayList<Listener> listeners;
	private Requester requester = null;
	private volatile boolean stopped = false;
	
	public Bus (String serverUrl, String sessionName) throws ConnectException{
		this.serverUrl=serverUrl;
		this.sessionName=sessionName;
		listeners=new ArrayList<Listener>();
		// The session is joined here, so a new Bus is already in it before start(). An unreachable
		// server makes the constructor throw ConnectException, and WSE.connect then returns null.
		requester=new Requester(serverUrl);
		
		//On join la session
		requester.joinSession(sessionName);
	}
	
	public Bus (Inet4Address ip, String sessionName) throws ConnectException{
		this(buildServerUrl(ip), sessionName);
	}

	private static String buildServerUrl(Inet4Address ip) {
		String ip_bis= ip.toString();
		ip_bis = "http://" + ip.getHostAddress() + "/WSE/traceSession.php";
		return ip_bis;
	}
	
	public Requester getRequester() {
		return requester;
	}

	public String getServerUrl(){
		return serverUrl;
	}
	
	public String getSessionName(){
		return sessionName;
	}
	
	public ArrayList<Listener> getListeners() {
		return listeners;
	}

	public void addListener(Listener l){
		synchronized (listeners) {
			listeners.add(l);
		}
	}
	
	public void removeListener(Listener l){
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public void sendBusMessage(JSONObject message) throws JSONException, ConnectException {
		requester.sendMessage(message);
	}
	
	/**
	 * Sends the message, and the polling loop in run() ends before its next request.
	 */
	public void stopBus(JSONObject message) throws JSONException, ConnectException{
		stopped = true;
		sendBusMessage(message);
	}
	
	/* On écoute le canal et on notifie tous les listeners */
	@Override
	public void run(){
		Boolean reception = true ;		
		//Boucle s'ouvrant à la connexion au canal, et se terminant à sa déconnexion
		while (reception && !stopped) { 
			try {
				Messages messages = requester.getMessages();
				if (messages != null){
					// Listeners are called on this thread, so a slow listener delays the next
					// poll.
					for(int i=0; i<messages.getMessages().length;i++){
						
						//On notifie chaque listener
						ArrayList<Listener> snapshot;
						synchronized (listeners) {
							snapshot = new ArrayList<Listener>(listeners);
						}
						for(Listener l : snapshot){
							l.newMessageReceive(messages.getMessages()[i].getSource(), messages.getMessages()[i].getMessageObject());
						}
					}
					messages = null;
				}
				else reception = false;
			} catch (Exception e) {
				System.out.println("Dans run exception : ");
				e.printStackTrace();
				// Any exception ends the loop for good, including one thrown by a listener.
				reception = false;
			}
			
		}
	}
}
