/*
 * Derives a bounded integer score from counts of eight letters in a string, mixed with secret.
 */
package app.radio;

public abstract class StringScore {

    public static String encodeScore(String input, int secret){
        return ""+computeScore(input,secret);
    }

    public static int computeScore(String input, int secret){
        int rawScore = 0;
        rawScore += (AppUtils.countOccurrences(input,"a")+1)
                +3*(AppUtils.countOccurrences(input,"e")+1)
                +5*(AppUtils.countOccurrences(input,"i")+1)
                +7*(AppUtils.countOccurrences(input,"o")+1)
                +11*(AppUtils.countOccurrences(input,"u")+1)
                +13*(AppUtils.countOccurrences(input,"b")+1)
                +17*(AppUtils.countOccurrences(input,"c")+1)
                +19*(AppUtils.countOccurrences(input,"d")+1);
        // If all counts are 0, the sum is 76, so 76*3+secret*7+13; with secret 2 that gives 255,
        // and 255%1733+5 = 260.
        rawScore = rawScore*3+secret*7+13;
        return (rawScore%1733)+5;
    }

}
