package wse;

import org.json.JSONObject;

/**
 * Receives each message a Bus reads from its session, with the source that sent it.
 */
public interface Listener {

	public void newMessageReceive(String source, JSONObject message);
}
