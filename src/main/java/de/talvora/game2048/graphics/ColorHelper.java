/*
 * Converts between "#RRGGBB" colour strings and their red, green and blue components as ints from
 * 0 to 255.
 */
package de.talvora.game2048.graphics;

public class ColorHelper {

    // htmlColor: #FFAA00
    public static int getRedFromColorCode(String htmlColor) {
        // Reads characters 1 to 2 as base 16, e.g. "#FFAA00" gives 255; the leading # is skipped,
        // not checked.
        return Integer.parseInt(htmlColor.substring(1, 3), 16);
    }

    // htmlColor: #FFAA00
    public static int getGreenFromColorCode(String htmlColor) {
        return Integer.parseInt(htmlColor.substring(3, 5), 16);
    }

    // htmlColor: #FFAA00
    public static int getBlueFromColorCode(String htmlColor) {
        return Integer.parseInt(htmlColor.substring(5, 7), 16);
    }

    /**
     * Each component becomes upper-case hex padded to two digits, e.g. (255, 170, 0) gives
     * "#FFAA00" and (10, 0, 5) gives "#0A0005".
     */
    public static String buildColorCode(int red, int green, int blue) {

        String r = String.format("%X", red);
        String g = String.format("%X", green);
        String b = String.format("%X", blue);

        return "#" + twoDigits(r) + twoDigits(g) + twoDigits(b);
    }

    // private

    // bring a hex value to exactly two digits
    private static String twoDigits(String in) {
        // For values 0 to 255 the format yields one or two digits, so only the padding branch
        // applies.
        String out = in;

        if (in.length() == 0) {
            out = "00";
        } else if (in.length() == 1) {
            out = "0" + out;
        }

        if (in.length() > 2) {
            out = in.substring(0, 2);
        }

        return out;
    }


}
