/*
 * Downloads a JSON configuration text over a URL as soon as the object is built and keeps it as a
 * string. The constructor builds the address from the server URL and the name, then getJson reads
 * the response line by line into jsonText. If the URL is malformed or the read fails, the stack
 * trace is printed and jsonText stays null.
 */
package utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class GetJsonConfFile {
	private String jsonText;
	private String confJsonFileName;
	private String serverUrl;

	
	public GetJsonConfFile(String domotName, String serverUrl) {
		// No separator is inserted, so serverUrl must end with its own slash or the file name runs
		// into its last path segment.
		this.confJsonFileName = serverUrl+"domoConf_"+domotName+".json";
		this.serverUrl=serverUrl;
		// Must follow the assignment of confJsonFileName, which getJson reads as its URL.
		getJson();
	}	
	
	public String getJsonText() {
		return jsonText;
	}
	
	public void setJsonText(String text) {
		this.jsonText = text;
	}
	
	public String getServerUrl() {
		return serverUrl;
	}
	
	public void setServerUrl(String url) {
		this.serverUrl = url;
	}
	
	
	public String getConfJsonFileName() {
		return confJsonFileName;
	}
	
	/**
	 * Changing the name later does not refetch; jsonText keeps the earlier content.
	 */
	public void setConfJsonFileName(String fila) {
		this.confJsonFileName = fila;
	}


	private void getJson() {
		URL dataUrl;
		try {
			dataUrl = new URL(this.confJsonFileName);
			URLConnection yc = dataUrl.openConnection();
			yc.setDoOutput(true);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream()))) {

			String inputLine;
			String buff = "";
			inputLine = in.readLine();
			while (inputLine != null) {
				// readLine strips line terminators, so the lines are joined with nothing between
				// them.
				buff += inputLine;
				inputLine = in.readLine();
			}
			this.jsonText = buff;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
