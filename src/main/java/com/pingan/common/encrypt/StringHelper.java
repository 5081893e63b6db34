/*
 * Static string utility offering an exact-match linear search over an array.
 */
package com.pingan.common.encrypt;

public final class StringHelper {

	/**
	 * Class should not be instantiated.
	 */
	private StringHelper(){}

	/**
	 * Returns true if List contains tmpString.
	 */
	public static boolean arrayContainsString(String[] list, String tmpString){
		boolean resultFound = false;

		for(String tmpRoleString : list){
			// Each element's equals is called, so a null element throws, while a null tmpString
			// simply never matches.
			if(tmpRoleString.equals(tmpString)){
				resultFound = true;

				break;
			}

		}

		return resultFound;
	}

}
