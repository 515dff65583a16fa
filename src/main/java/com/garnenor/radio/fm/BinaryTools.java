/*
 * Number and string helpers: a weighted letter-count hash folded into a bounded integer, its
 * string form, and a count of non-empty strings in an array.
 */
package com.garnenor.radio.fm;

import app.radio.AppUtils;

public class BinaryTools {
	
	public static String hashIntFromString(String aString, int aInt) {
		String result = "";
		String returnValue = "";
		
		int hashInt = 0;
		// The string form is just the decimal text of the V2 result.
		hashInt	= hashIntFromStringV2(aString,aInt);
		
		
		
		
		result = hashInt + returnValue;
		return result;
	}
	
	
	/**
	 * Each of a, e, i, o, u, b, c, d gets its count plus one, weighted by 1, 3, 5, 7, 11, 13, 17,
	 * 19, so every input adds at least 76. For example, one each of a, b and c with aInt 2 gives
	 * counted 107, then (321 + 14 + 13) % 1733 = 348, plus 5 is 353.
	 */
	public static int hashIntFromStringV2(String aString, int aInt){
		int result = 0;
		 
		//compter les occurrences de chaque lettre
		//a = * 1, e=*3,i=*5,o=*7,u=*11,b=*13,c=*17,d=*19
		
		int nombreOccurencesA = 1	+ AppUtils.countOccurrences(aString, "a");
		int nombreOccurencesE = 1	+ AppUtils.countOccurrences(aString, "e");
		int nombreOccurencesI = 1	+ AppUtils.countOccurrences(aString, "i");
		int nombreOccurencesO = 1	+ AppUtils.countOccurrences(aString, "o");
		int nombreOccurencesU = 1	+ AppUtils.countOccurrences(aString, "u");
		int nombreOccurencesB = 1	+ AppUtils.countOccurrences(aString, "b");
		int nombreOccurencesC = 1	+ AppUtils.countOccurrences(aString, "c");
		int nombreOccurencesD = 1	+ AppUtils.countOccurrences(aString, "d");
		
		
		int countedLetters =	nombreOccurencesA		+ (nombreOccurencesE * 3)		+ (nombreOccurencesI * 5)		+ (nombreOccurencesO * 7)
				+	(nombreOccurencesU * 11)	+ (nombreOccurencesB * 13)		+ (nombreOccurencesC * 17)		+ (nombreOccurencesD * 19)	;
		
		
		//aInt * 7
		//countedLetters * 3
		//et le tout modulo un nombre premier pas trop grand
		
		//Premier osef
		int premierOsef = 13;
		
		// For a non-negative sum the result falls between 5 and 1737; a negative aInt can make the
		// sum, and Java's remainder, negative.
		int secondPartOfHashedInt = (( countedLetters * 3) + (aInt *7) + premierOsef ) % 1733;
		
		//Avoid floor limit
		int secondOsef = 5;
		secondPartOfHashedInt += secondOsef;
		
		result = secondPartOfHashedInt;
		return result;
	}

	/**
	 * Counts entries with at least one character; a null array or a null entry throws
	 * NullPointerException.
	 */
	public static int count(String[] aList) {
		int count = 0;
		for(int i = 0; i < aList.length; i++) { 
		    String s = aList[i];  
		    if (s.length()>0){
		    	count++;
		    }
		}
		return count;
	}
	
	
	
}
