package modx.zip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import modx.gui.uml.MOF.Model.viewType.ViewType;
import modx.gui.uml.MOF.Model.viewType.ViewTypeElement_Class;
import modx.gui.uml.MOF.Model.viewType.ViewTypes;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Metamodel {

	/**
	 * Ends with "xmi.xml", which is how dezipAllEntries picks this entry out for the image path
	 * rewrite.
	 */
	private static final String metamodelFileName = "metamodel.M2.xmi.xml";

	static String internalSeparator = "$$$";
	static String systemSeparator = File.separator;

	/**
	 * Create the ZipFile corresponding to the Metamodel, containing the images
	 * used by the metamodel and the metamodel file; false when it could not be written
	 */
	public static boolean createZipForMetaModel(File zipFile, modx.MOF.Model.Package metamodel, File metamodelFile) {
		try {

			// Each path is listed once, because ZipOutputStream throws ZipException on a repeated
			// entry name.
			String[] images = getAllUsedImages(metamodel);

			// The ZipFile
			ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
			try {
				// The original files
				createZipEntries(images, zos);

				// the 'Metamodel' file;
				ToZip.addEntry(zos, metamodelFileName, metamodelFile);
			} finally {
				// complete the ZipFile
				zos.close();
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Extracts the zipped metamodel and returns the extracted metamodel file
	 */
	public static File deployedZippedMetaModel(File zipFile, File _directory) {
		try {
			// Let's create a directory for the deployed metamodel, named after the
			// zip file, inside the given directory
			String destinationDirectoryName = zipFile.getName().substring(0, zipFile.getName().length() - 4);
			File destinationDirectory = new File(_directory, destinationDirectoryName);
			// The result of mkdir is not checked, so an existing directory is reused.
			destinationDirectory.mkdir();

			File imagesDirectory = new File(destinationDirectory, "images");
			imagesDirectory.mkdir();

			File metamodelFile = null;

			File directory = _directory;

			// Stays null when no entry ends with "xmi.xml". With several such entries, the last
			// one processed is returned.
			metamodelFile = dezipAllEntries(zipFile, destinationDirectory, imagesDirectory, metamodelFile);

			return metamodelFile;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}// end deployedZippedMetaModel

	/**
	 * @param images
	 * @param zos
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private static void createZipEntries(String[] images, ZipOutputStream zos)
			throws FileNotFoundException, IOException {
		for (int i = 0; i < images.length; i++) {
			// Creating a file for the image of the class
			File file = new File(images[i]);

			String imageName = file.getName();
			// A trailing dot is dropped from the entry name; "icon.png." is stored as "icon.png".
			// updateImagesPathInMetamodel applies the same rule when it rewrites paths.
			if (imageName.charAt(imageName.length() - 1) == '.') {
				imageName = imageName.substring(0, imageName.length() - 1);
			}

			// Creating a new entry in the zip-file
			ToZip.addEntry(zos, imageName, file);
		}
	}// end createZipEntries

	/**
	 * @param metamodel
	 */
	private static String[] getAllUsedImages(modx.MOF.Model.Package metamodel) {
		// Collects distinct, non-null image file names across all class elements of all view
		// types, in first-seen order.
		ViewType[] viewTypes = ViewTypes.getViewTypes(metamodel);

		ViewTypeElement_Class[] vtClasses = null;
		Vector _images = new Vector();

		for (int i = 0; i < viewTypes.length; i++) {
			vtClasses = viewTypes[i].getViewTypeElement_Classes();
			for (int j = 0; j < vtClasses.length; j++) {
				if (vtClasses[j].getAssociatedImageFileName() != null) {
					if (!_images.contains(vtClasses[j].getAssociatedImageFileName())) {
						_images.add(vtClasses[j].getAssociatedImageFileName());
					}
				}
			}
		}

		String[] images = (String[]) _images.toArray(new String[0]);

		return images;
	}// end getAllUsedImages

	/**
	 * The metamodelFile argument is only the value returned when no metamodel entry is found.
	 */
	private static File dezipAllEntries(File zipFile, File destinationDirectory, File imagesDirectory, File metamodelFile)
			throws ZipException, IOException, FileNotFoundException, ParserConfigurationException, SAXException,
			TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException {
		ZipFile z = new ZipFile(zipFile);
		try {
		Enumeration entries = z.entries();
		File tmpFile;

		// First, we extract the file in the right directory
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			// Only the file name is kept so that entries cannot escape the target directory
			String entryName = new File(entry.getName()).getName();
			// XML files go to the destination directory, the others are images
			if (entry.getName().endsWith("xml")) {
				tmpFile = new File(destinationDirectory, entryName);
			} else {
				tmpFile = new File(imagesDirectory, entryName);
			}
			InputStream input = z.getInputStream(entry);
			tmpFile.createNewFile();
			dezipEntry(tmpFile, input);
			// Runs only after dezipEntry has written and closed the file, so the parser reads
			// complete content.
			if (tmpFile.getName().endsWith("xmi.xml")) {
				// We have to update the path of the images (directory)
				metamodelFile = updateImagesPathInMetamodel(imagesDirectory, tmpFile);
			}
		}
		} finally {
			z.close();
		}

		return metamodelFile;
	}// end dezipAllEntries

	/**
	 * @param imagesDirectory
	 * @param tmpFile
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerConfigurationException
	 * @throws FileNotFoundException
	 * @throws TransformerException
	 */
	private static File updateImagesPathInMetamodel(File imagesDirectory, File tmpFile)
			throws ParserConfigurationException, SAXException, IOException, TransformerFactoryConfigurationError,
			TransformerConfigurationException, FileNotFoundException, TransformerException {
		// Rewrites the image attribute of every UmlElement to the images directory plus the file
		// name, then overwrites the file in place.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// External entities of the extracted file are not resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(tmpFile);

		NodeList list = document.getElementsByTagName("UmlElement");

		for (int n = 0; n < list.getLength(); n++) {
			Node node = list.item(n).getAttributes().getNamedItem("image");
			if (node == null) {
				continue;
			}
			String image = node.getNodeValue();

			if (image.equals("")) {
				continue;
			}
			// Takes the last separator of either kind, so values written with '/' or '\' are both
			// handled.
			int startImageName = Math.max(image.lastIndexOf('/'), image.lastIndexOf('\\'));
			// Values with no separator are left as they are.
			if (startImageName == -1) {
				continue;
			}
			// Only the file name is kept and joined to the absolute images path with the platform
			// separator; "C:\img\a.png" becomes "a.png".
			image = image.substring(startImageName + 1);
			if (image != null && !image.equals("")) {

				String imageName = imagesDirectory.getAbsolutePath() + File.separator + image;

				// Strips a trailing dot the same way createZipEntries does, so the rewritten path
				// matches the extracted entry name.
				if (imageName.charAt(imageName.length() - 1) == '.') {
					imageName = imageName.substring(0, imageName.length() - 1);
				}

				node.setNodeValue(imageName);

			}
		}

		// Use a Transformer for output
		TransformerFactory tFactory = TransformerFactory.newInstance();
		Transformer transformer = tFactory.newTransformer();

		DOMSource source = new DOMSource(document);

		// Opened only after parsing has finished, because FileOutputStream truncates the file
		// being read.
		FileOutputStream fileOS = new FileOutputStream(tmpFile);

		try {
			StreamResult result = new StreamResult(fileOS);
			transformer.transform(source, result);
		} finally {
			fileOS.close();
		}

		File metamodelFile = tmpFile;

		return metamodelFile;
	}

	/**
	 * @param tmpFile
	 * @param input
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private static int dezipEntry(File tmpFile, InputStream input) throws FileNotFoundException, IOException {
		// Copies the stream into the file and returns the number of bytes written.
		FileOutputStream output = new FileOutputStream(tmpFile);
		byte[] buf = new byte[100000];
		int len;
		int j = 0;
		int old_pacifier = -1;
		int new_pacifier;
		try {
			while ((len = input.read(buf)) > 0) {
				j = j + len;
				output.write(buf, 0, len);

				new_pacifier = (j / 100000) * 100000;
				if (new_pacifier != old_pacifier) {
					old_pacifier = new_pacifier;
				}
			}
		} finally {
			output.close();
		}

		return j;

	}// end dezipEntry

}
