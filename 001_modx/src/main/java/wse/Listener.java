package wse;

import org.json.JSONObject;

/**
 * Told by the Bus of each message received in its session, with the source that sent it.
 */
public interface Listener {
	public void newMessageReceive(String source, JSONObject message);
}
