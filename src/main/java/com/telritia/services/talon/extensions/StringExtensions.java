package com.telritia.services.talon.extensions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class StringExtensions {

	public static String toHex(String string) {
		// Uses the platform default charset, the same one fromHex decodes with.
		return ByteExtensions.toHex(string.getBytes());
	}

	public static String fromHex(String string) {
		return new String(toByte(string));
	}
	
	/**
	 * Reads two hex digits per byte, so an odd trailing character is dropped: "4a6" gives one byte
	 * 0x4a. "ff" gives 255, which is cast to -1. Any non-hex pair throws NumberFormatException.
	 */
	public static byte[] toByte(String string) {
	
		byte[] bts = new byte[string.length() / 2];
		for (int i = 0; i < bts.length; i++) {
			bts[i] = (byte) Integer.valueOf(string.substring(2 * i, 2 * i + 2),
					16).intValue();
		}
		return bts;
	
	}

    public static String convertIso8601UTCToShortUSFormat(String date) {
        return convertIso8601UTCToFormat(date, "MMM d, yyyy hh:mm:ssa");
    }

    public static String convertIso8601UTCToShortUSDateFormat(String date) {
        return convertIso8601UTCToFormat(date, "MMM d, yyyy");
    }

    /**
     * Parses in UTC. The formatter has no zone set, so it prints in the device default zone.
     * Unparseable input returns null.
     */
    public static String convertIso8601UTCToFormat(String date, String format) {
        SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'");
        dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
        return convertDateFromFormatToFormat(date, dateParser, dateFormatter);
    }

    /**
     * Neither format sets a zone, so parsing and printing both use the device default.
     */
    public static String convertIso8601ToFormat(String date, String format) {
        SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormatter = new SimpleDateFormat(format);
        return convertDateFromFormatToFormat(date, dateParser, dateFormatter);
    }

	/**
	 * A null string throws when toCharArray is called.
	 */
	public static Boolean containsUpperCase(String string){
		char[] chars = string.toCharArray();
		for (char c: chars)
		{
			if (Character.isUpperCase(c))
			{
				return true;
			}
		}
		return false;
	}
	public static Boolean containsLowerCase(String string){
		char[] chars = string.toCharArray();
		for (char c: chars)
		{
			if (Character.isLowerCase(c))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Each character is tested on its own, so only the digits 0-9 count. A lone sign or dot never
	 * matches.
	 */
	public static Boolean containsNumeric(String string){
		char[] chars = string.toCharArray();
		for(char c : chars){
			if(StringExtensions.isNumeric(String.valueOf(c))) {
				return true;
			}
		}
		return false;
	}
	/**
	 * The pattern repeats signed numbers back to back, so "1.5-2" matches, while an empty string
	 * does not.
	 */
	public static Boolean isNumeric(String string){
		if(string.matches("((-|\\+)?[0-9]+(\\.[0-9]+)?)+")) {
			return true;
		}
		return false;
	}

    private static String convertDateFromFormatToFormat(String date, SimpleDateFormat dateParser, SimpleDateFormat dateFormatter) {
        Date parsedDate = null;
        try {
            parsedDate = dateParser.parse(date);
        } catch (ParseException e) {
            return null;
        }
        return dateFormatter.format(parsedDate);
    }

	/**
	 * An empty string passes because no character is rejected.
	 */
	public static Boolean containsValidPasswordCharacters(String string){

		if(string.indexOf("*") !=-1 || string.indexOf("\"")!=-1 || string.indexOf("\'") !=-1){
			return false;
		}

		// only characters from '!' (0x21) to 0x7f are allowed
		char[] chars = string.toCharArray();
		for (char c : chars) {
			if(c < 33 || c > 127) {
				return false;
			}
		}

		return true;
	}


    /**
     * Comments are removed before tags because "<.*?>" would otherwise stop at the first '>'
     * inside a comment. It does not cross newlines, so a tag split across lines is left in place.
     */
    public static String purgeHtml(String html) {
        if ( html == null ) {
            return html;
        }

        // Replace stripped non breaking space with actual space
        html = html.replaceAll("[\\u00A0]", " ");

        // regular expression which allows
        // anything between the start of an html comment "<!--"
        // and the end of an html comment "-->", even if "-->"
        // is on the next line, etc.
        html = html.replaceAll("(?s)<!--.*?-->", "");

        // strip html tags
        html = html.replaceAll("<.*?>", "");

        // replace \r\n and \r with \n
        for( String s : new String[] { "\r\n", "\r" } ) {
            // Line endings must be normalised before the "\n{3,}" collapse, so that "\r\n" runs
            // are counted as breaks.
            html = html.replace(s, "\n");
        }

        // replace 3 or more line breaks with 2 line breaks - no more than one blank line between paragraphs, line breaks
        html = html.replaceAll("\n{3,}", "\n\n");

        // replace 2 or more spaces with 1 space
        html = html.replaceAll(" {2,}", " ");

        //trim spaces from beginning and end of string
        html = html.trim();

        return html;
    }

    public static String returnStringOrDefault(String value, String defaultValue) {
        return (value != null) ? value : defaultValue;
    }

}
