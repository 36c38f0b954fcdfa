package net.obreto;

public final class Checks {
	/**
	 * Returns the argument when it is not null; otherwise throws IllegalArgumentException naming
	 * it.
	 */
	public static <T> T notNull(final T argument, final String name) {
		if (argument == null) {
			throw new IllegalArgumentException(name + " may not be null");
		}
		return argument;
	}

}
