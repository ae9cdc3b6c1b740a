/*
 * Loads startup settings from an XML file with JDOM, keeping the trimmed text of the root's
 * server_url, session, session_state, dir_conf and dir_state children. The constructor calls init,
 * which can also be called again to reload. Any exception is caught and printed, so callers get
 * whatever fields were set before the failure and null for the rest.
 */
package utils;

import java.io.File;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Init {
	private String serverUrl;
	private String sessionName;
	private String sessionStateName;
	private String dir_conf;
	private String dir_state;
	private String fileListConfName;
	private Element racine;
	private Document document;


	public String getServerUrl() {
		return serverUrl;
	}

	public String getSessionName() {
		return sessionName;
	}

	public String getSessionStateName() {
		return sessionStateName;
	}

	public String getDir_conf() {
		return dir_conf;
	}
	
	public String getDir_state() {
		return dir_state;
	}

	public String getFileListConfName() {
		return fileListConfName;
	}

	public Init(String file) {
		init(file);

	}

	public void init(String file) {

		SAXBuilder sxb = new SAXBuilder();
		// do not resolve external entities from the configuration file
		sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		try {
			document = sxb.build(new File(file));
			racine = document.getRootElement();
			// getChild returns null for a missing element, so an absent tag raises a
			// NullPointerException. That exception is caught below and leaves this field and every
			// later one unassigned.
			serverUrl = racine.getChild("server_url").getTextTrim();
			sessionName = racine.getChild("session").getTextTrim();
			sessionStateName = racine.getChild("session_state").getTextTrim();
			dir_conf = racine.getChild("dir_conf").getTextTrim();
			dir_state = racine.getChild("dir_state").getTextTrim();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
