package generated;

// Helpers for writing the elements of a list one after the other
public class List {

	/**
	 * Returns the separator to write before an element: nothing before the first one, text before
	 * the others. ("a", [a, b], ",") gives "" and ("b", [a, b], ",") gives ",".
	 */
	public static String textWhenFirst(Object element, java.util.List<?> list, String text) {
		return (list.indexOf(element) > 0) ? text : "";
	}
}
