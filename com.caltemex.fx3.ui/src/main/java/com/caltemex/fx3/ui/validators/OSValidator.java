package com.caltemex.fx3.ui.validators;

/**
 * Tells the operating system the workbench runs on, from the os.name system property
 */
public class OSValidator {

	/**
	 * Read once when the class loads and lower-cased, so every check is case-insensitive; "Linux"
	 * becomes "linux" and matches "nux".
	 */
	private static final String OS = System.getProperty("os.name").toLowerCase();

	public static boolean isWindows() {
		return OS.startsWith("windows");
	}

	public static boolean isMac() {
		return OS.startsWith("mac");
	}

	/**
	 * None of the three substrings occurs in names that start with "windows" or "mac", so at most
	 * one check is true.
	 */
	public static boolean isUnix() {
		return OS.contains("nix") || OS.contains("nux") || OS.contains("aix");
	}
}
