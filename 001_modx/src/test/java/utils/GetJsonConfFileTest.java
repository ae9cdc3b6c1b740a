/*
 * Checks that the configuration of a named domotic is read from domoConf_<name>.json under a
 * folder URL with its line breaks dropped, and that a name with no file gives null text.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class GetJsonConfFileTest {

	@Test
	public void fetchesTheConfigurationOfADomoticFromAFolderUrl() throws Exception {
		File folder = Files.createTempDirectory("conf").toFile();
		Files.writeString(new File(folder, "domoConf_salon.json").toPath(), "{\"peripheriques\":\n[]}\n");
		// The URI of an existing directory ends with a slash, so appending the file name gives a
		// valid URL.
		String serverUrl = folder.toURI().toString();

		GetJsonConfFile conf = new GetJsonConfFile("salon", serverUrl);
		assertEquals(serverUrl+"domoConf_salon.json", conf.getConfJsonFileName());
		assertEquals("{\"peripheriques\":[]}", conf.getJsonText());
		// No file for this name: the error is printed and there is no text.
		assertNull(new GetJsonConfFile("cuisine", serverUrl).getJsonText());
	}
}
