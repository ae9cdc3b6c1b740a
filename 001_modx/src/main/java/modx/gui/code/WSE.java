/*
 * Script-facing static helpers: connect creates and starts a Bus, returning null after printing
 * the stack trace on any exception; createJSONObject returns an empty JSONObject.
 */
package modx.gui.code;

import org.json.JSONObject;

import wse.Bus;

public class WSE {


    static public Bus connect(String url, String topic) {
        try {
            Bus bus = new Bus(url, topic);
            bus.start();
            return bus;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    static public JSONObject createJSONObject() {
        return new JSONObject();
    }
}
