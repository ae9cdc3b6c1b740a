/*
 * Writes a small XML settings file to a temporary path and checks that Init returns each tag's
 * text through its getters.
 */
package utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class InitTest {

	@Test
	public void readsTheSettingsOfItsXmlFile() throws Exception {
		File file = File.createTempFile("init", ".xml");
		Files.writeString(file.toPath(), "<conf>\n"
				+ "  <server_url> http://localhost/WSE/traceSession.php </server_url>\n"
				+ "  <session>home</session>\n"
				+ "  <session_state>homeState</session_state>\n"
				+ "  <dir_conf>conf/</dir_conf>\n"
				+ "  <dir_state>state/</dir_state>\n"
				+ "</conf>\n");
		Init init = new Init(file.getPath());
		// The spaces around the server URL in the file are trimmed away.
		assertEquals("http://localhost/WSE/traceSession.php", init.getServerUrl());
		assertEquals("home", init.getSessionName());
		assertEquals("homeState", init.getSessionStateName());
		// Directory values come back as written, with their trailing slash.
		assertEquals("conf/", init.getDir_conf());
		assertEquals("state/", init.getDir_state());
	}
}
