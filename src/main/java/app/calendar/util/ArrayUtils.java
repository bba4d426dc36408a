package app.calendar.util;

import java.util.Arrays;

public class ArrayUtils {

	/**
	 * A new array holding the elements of a followed by those of b, of a's component type.
	 */
	public static <T> T[] concat(T[] a, T[] b) {
		T[] result = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
