/*
 * Static helpers for fixed-width message fields: padding and aligning text as bytes in an encoding
 * (Big5 by default), zero-padded random ids, dates in Gregorian and year-minus-1911 forms, byte
 * slicing, a hex dump and a half-to-full-width mapping. The id and date methods share NumberFormat
 * instances configured once in the static block, and align(String, Field) feeds a field's own
 * type, init and alignment into the encoding-aware align.
 */
package tw.com.dratavia.common.message.format.util;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.apache.commons.codec.binary.Hex;

import tw.com.dratavia.common.message.format.element.Field;
import tw.com.dratavia.common.message.format.element.Message;

public abstract class MessageUtils {
	
	private static String HALF_WIDTH_TABLE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ ";
	private static char[] FULL_WIDTH_TABLE = {
		 '\uff10','\uff11','\uff12','\uff13','\uff14','\uff15','\uff16','\uff17','\uff18','\uff19',
		 '\uff21','\uff22','\uff23','\uff24','\uff25','\uff26','\uff27','\uff28','\uff29','\uff2a',
		 '\uff2b','\uff2c','\uff2d','\uff2e','\uff2f','\uff30','\uff31','\uff32','\uff33','\uff34',
		 '\uff35','\uff36','\uff37','\uff38','\uff39','\uff3a','\u3000'
	};
	
	public static final String DEFAULT_ENCODING = "Big5";
	
	private static final NumberFormat cf = NumberFormat.getInstance();
	private static final NumberFormat nf20 = NumberFormat.getInstance();
	private static final NumberFormat nf = NumberFormat.getInstance();
	private static final NumberFormat ef6 = NumberFormat.getInstance();
	private static final NumberFormat ef = NumberFormat.getInstance();
	private static final NumberFormat yf = NumberFormat.getInstance();
	private static final NumberFormat twnyf = NumberFormat.getInstance();

	static {
		// Each pattern sets a minimum digit count with zero padding and no grouping, so ef formats
		// 7 as 007; a formatter that is not a DecimalFormat keeps its default pattern.
		if (cf instanceof DecimalFormat) {
			((DecimalFormat)cf).applyPattern("000000000000000000000000");
		}
		if (nf20 instanceof DecimalFormat) {
			((DecimalFormat)nf20).applyPattern("00000000000000000000");
		}
		if (nf instanceof DecimalFormat) {
			((DecimalFormat)nf).applyPattern("0000000000000000");
		}
		
		if (yf instanceof DecimalFormat) {
			((DecimalFormat)yf).applyPattern("0000");
		}
		if (ef6 instanceof DecimalFormat) {
			((DecimalFormat)ef6).applyPattern("000000");
		}
		if (ef instanceof DecimalFormat) {
			((DecimalFormat)ef).applyPattern("000");
		}
		if (twnyf instanceof DecimalFormat) {
			((DecimalFormat)twnyf).applyPattern("00");
		}
	}

	/**
	 * A null message is ignored, while a null list or an index outside it makes set throw.
	 */
	public static void setField(Message message, Field field, int index) {
		if (message != null) {
			message.getFields().set(index, field);
		}
	}

	public static final void align(String data, Field field) {
		field.setValue(align(data, field.getType(), field.getInit(), field.getAlign()));
	}
	
	public static String getDay() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * The year minus 1911 is zero-padded to four digits by yf and month and day by hand, so a year
	 * of 2015 gives the prefix 0104 in an eight-character result.
	 */
	public static String getSystemDayInTWNYear() {
		StringBuffer dateStr = new StringBuffer();
		Calendar changedDate;
		changedDate = Calendar.getInstance();
		changedDate.setTime(new Date());
		int year = changedDate.get(Calendar.YEAR)-1911;
		int month = changedDate.get(Calendar.MONTH)+1;
		int day = changedDate.get(Calendar.DAY_OF_MONTH);
		dateStr.append(yf.format(year));
		if(month < 10) {
			dateStr.append("0");	
		}
		dateStr.append(month);
		if(day < 10) {
			dateStr.append("0");	
		}
		dateStr.append(day);
		return dateStr.toString();
	}
	
	public static String getSystemDate() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	public static String getTime() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}
	
	public static boolean nil(String input) {
		if (input == null) {	
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean nil(Object input) {
		if(input == null) {	
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * True for null, an empty Collection or Map, or a String that is blank after trim, so "  "
	 * counts as empty; any other object, such as 0, does not.
	 */
	public static boolean empty(Object input) {
		if(input instanceof Collection) {
			if (input == null || ((Collection)input).size() == 0) {	
				return true;
			} else {
				return false;
			}
		}else if(input instanceof Map) {
			if (input == null || ((Map)input).size() == 0) {	
				return true;
			} else {
				return false;
			}
		}else if(input instanceof String) {
			if (input == null||"".equals(((String)input).trim())) {	
				return true;
			} else {
				return false;
			}
		} else if (input == null) {	
			return true;
		} else {
			return false;	
		}
	}

	/**
	 * The random value below 10^15 is rounded to a whole number and zero-padded to 16 digits by
	 * nf.
	 */
	public static final String getMessageId() {
		return nf.format(Math.abs(Math.random() * 1000000000000000.0));
	}
	
	/**
	 * Only 20 and 6 select their own width; any other length falls back to the 16-digit nf
	 * pattern, so getMessageId(8) still returns at least 16 digits.
	 */
	public static final String getMessageId(int length) {
		if (length == 20) {
			return nf20.format(Math.abs(Math.random() * 1000000000000000000.0));
		} else if (length == 6) {
			return ef6.format(Math.abs(Math.random() * 1000000));
		} else {
			return nf.format(Math.abs(Math.random() * 10000000000000000.0));			
		}
	}

	/**
	 * A non-negative long has at most 19 digits, so the 24-digit cf pattern pads it with at least
	 * five leading zeros.
	 */
	public static final String getCorrelationId() {
		return cf.format(Math.abs(new Random().nextLong()));
	}

	/**
	 * A numeric code is an error when not zero, so "0000" gives false and "12" true; non-numeric
	 * text gives false, and null, which parseInt rejects, gives true.
	 */
	public static final boolean error(String errorCode) {
		boolean flag = false;
		try {
			flag = Integer.parseInt(errorCode) != 0;
		} catch(NumberFormatException nfex){
			flag = nil(errorCode); 
		}
		return flag;
	}

	/**
	 * The year minus 1911 is printed with yy, so 2015 becomes 104 and prints as 04, followed by
	 * MMddHHmmss for 12 characters.
	 */
	public static final String getTWNDate() {
		Calendar changedDate;
		changedDate = Calendar.getInstance();
		changedDate.setTime(new Date());
		int year = changedDate.get(Calendar.YEAR)-1911;

		changedDate.set(Calendar.YEAR, year);
		return new SimpleDateFormat("yyMMddHHmmss").format(changedDate.getTime());
	}
		
	/**
	 * Expects day as yyyyMMdd and time as HHmmss, shorter strings making substring throw; the
	 * result is the two-digit offset year, month, day and time, 12 characters in all.
	 */
	public static final String getTWNDate(String day, String time) {
		StringBuffer dateStr = new StringBuffer();
		int year =0;
		if(!nil(day)) {
			// Offsets of 100 and above drop a century so the year fits two digits: 2015 gives 104,
			// written 04.
			year = Integer.parseInt(day.substring(0,4))-1911;
			dateStr.append(twnyf.format(year>=100?year-100:year)).append(day.substring(4,6)).append(day.substring(6,8));
		} else {
			// Today's four-digit offset year keeps its last two digits, as a given day does.
			dateStr.append(getSystemDayInTWNYear().substring(2));
		}
		if(!nil(time)) {
			dateStr.append(time.substring(0,2)).append(time.substring(2,4)).append(time.substring(4,6));
		}else{
			dateStr.append("000000");
		}
		return dateStr.toString();
	}

	/**
	 * The leading 2, 3 or 4 digits of a 6, 7 or 8 character value are a year offset by 1911 and
	 * the rest is MMdd, so a 7-character value starting 104 gets year 2015. Other lengths, null or
	 * a ParseException give null, but a non-numeric year throws NumberFormatException.
	 */
	public static final Date parseTWNDate(String date) {
		int year = 0;
		StringBuffer dateStr = new StringBuffer();
		int dayIndex = 0;
		if (!nil(date)) {
			switch(date.length()) {
			case 6:
				// yyMMdd
				year = Integer.parseInt(date.substring(0, 2)) + 1911;
				dayIndex = 2;
				break;
			case 7:
				// yyyMMdd
				year = Integer.parseInt(date.substring(0, 3)) + 1911;
				dayIndex = 3;
				break;
			case 8:
				// yyyyMMdd
				year = Integer.parseInt(date.substring(0, 4)) + 1911;
				dayIndex = 4;
				break;
			default:
				year = 0;
			}
		}	
		if(!nil(date) && year > 0) {
			dateStr.append(Integer.toString(year)).append(date.substring(dayIndex));
			try{
				return new SimpleDateFormat("yyyyMMdd").parse(dateStr.toString());
			}catch(ParseException nfex){ 
				return null;
			}
		}else{
			return null;
		}
	}

	/**
	 * True unless input parses as a positive int: null, "abc" and "-5" all give true, "7" gives
	 * false.
	 */
	public static boolean zero (String input) {
		boolean flag = true;
		try {
			if (Integer.parseInt(input)>0) flag = false;
		} catch (Exception ex) {}
		return flag;
	}
	
	/**
	 * @param data
	 * @param align --"L" or "R"
	 * @param length
	 * @return
	 */
	public static final String align(String data, String padding, String align, int length){	
		
		byte[] dest = null;
		byte[] source = null;
		String result = null;
		
		// Every byte starts as the first byte of padding, so padding must be non-empty; e.g. data
		// "12", padding "0", "R" and length 5 give 00012.
		dest = new byte[length];
		Arrays.fill(dest, padding.getBytes()[0]);
		// Null data returns all padding, and empty data ends the same way since nothing is copied.
		if(nil(data)) return new String(dest);
		// Bytes come from the platform charset, and binToStr turns any zero byte into 0x30 before
		// copying. "R" right-justifies and anything else left-justifies, and data too long keeps
		// only its first length bytes either way.
		source = data.getBytes();
		// filter the binary zero
		MessageUtils.binToStr(source);
		
		if("R".equalsIgnoreCase(align)){	
			if (source.length <= dest.length) {
				System.arraycopy(source, 0, dest, dest.length-source.length, source.length);
			} else {
				System.arraycopy(source, 0, dest, 0, dest.length);				
			}
		} else if (source.length <= dest.length) {
			System.arraycopy(source, 0, dest, 0, source.length);
		} else {
			System.arraycopy(source, 0, dest, 0, dest.length);
		}
		
		result = new String(dest);
		return result;
	}
	
	/**
	 * @param data
	 * @param type
	 * @param init
	 * @param align --"L" or "R"
	 * @param encoding
	 * @return
	 */
	public static final String align(String data, String type, String init, String align, String encoding){	
		
		byte[] dest = null;
		byte[] source = null;
		String result = null;
		
		// Null or empty data or init gives null. init's bytes in the platform charset form the
		// template, and data's bytes in encoding are laid over it.
		if(data == null || "".equals(data) || init == null || "".equals(init)) return null;
		dest = init.getBytes();
		try {
			source = data.getBytes(encoding);
		} catch(UnsupportedEncodingException e) {
			source = data.getBytes();
		}
		
		// "R" right-aligns data that fits; otherwise type X left-aligns and every other type is
		// still right-aligned, so type 9, init 00000, data 12 and align L give 00012. In any
		// branch, data longer than the template makes arraycopy throw.
		if("R".equalsIgnoreCase(align)){	
			if (source.length <= dest.length) {
				System.arraycopy(source, 0, dest, dest.length-source.length, source.length);
			} else {
				System.arraycopy(source, 0, dest, 0, source.length);	
			}
		} else {
			// not align right
			if ("X".equalsIgnoreCase(type)) {
				System.arraycopy(source, 0, dest, 0, source.length);					
			} else if (source.length <= dest.length) {
				System.arraycopy(source, 0, dest, dest.length-source.length, source.length);
			} else {
				System.arraycopy(source, 0, dest, 0, source.length);					
			}
		}
		// With an unsupported encoding, init is returned unchanged.
		try {
			result = new String(dest, encoding);
		} catch(UnsupportedEncodingException e) {
			result = init;
		}		
		return result;
	}
	
	/**
	 * @param data
	 * @param type
	 * @param init
	 * @param align --"L" or "R"
	 * @return
	 */
	public static final String align(String data, String type, String init, String align){
		return align(data, type, init, align, DEFAULT_ENCODING);
	}
	
	/**
	 * A range past the end of input throws ArrayIndexOutOfBoundsException.
	 */
	public static byte[] subArray(byte[] input, int offset, int length){
		byte[] dest = new byte[length];
		for(int i=0;i < length;i++){
			dest[i] = input[offset+i];
		}
		return dest;
	}
	
	/**
	 * begin and length count bytes in encoding, not characters; any failure, such as a bad
	 * encoding or a range past the end, returns null.
	 */
	public static String subString(String input, int begin, int length, String encoding){
		if (nil(input)) return null;
		try {
			byte[] src = input.getBytes(encoding);
			byte[] dest = new byte[length];
			for (int i = 0; i < length; i++) {
				dest[i] = src[begin + i];
			}
			return new String(dest, encoding);
		}catch(Exception ex){
			return null;
		}
	}
	
	/**
	 * X gives length spaces and 9 gives length zeros, so init("9", 3) is 000; D, T and TWND ignore
	 * length and return today's yyyyMMdd, HHmmss or eight-character offset date; any other type
	 * gives spaces.
	 */
	public static String init(String type, int length){
		String base = null;
		StringBuffer buf = new StringBuffer();
		if ("X".equalsIgnoreCase(type) || "9".equalsIgnoreCase(type)) {
			if ("X".equalsIgnoreCase(type)) base = " ";
			else if ("9".equalsIgnoreCase(type)) base = "0";
			for (int i = 0; i < length; i++) {
				buf.append(base);
			}
		} else if ("D".equalsIgnoreCase(type)) {
			buf.append(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		} else if ("T".equalsIgnoreCase(type)) {
			buf.append(new SimpleDateFormat("HHmmss").format(new Date()));
		} else if ("TWND".equalsIgnoreCase(type)) {
			buf.append(getSystemDayInTWNYear());
		} else {
			base = " ";
			for (int i = 0; i < length; i++) {
				buf.append(base);
			}
		}
		return buf.toString();
	}
	
	/**
	 * A negative length means the rest of inData from src: 10 bytes with src 4 and length -1 give
	 * 6 bytes.
	 */
	public static byte[] fetch(byte[] inData, int length, int src) {
		if(length<0) length = inData.length - src;
		byte[] rst = new byte[length];
		System.arraycopy(inData, src, rst, 0, length);
		return rst;
	}

	/**
	 * Each byte is two hex chars, so i%32 starts a new row every 16 bytes, including before the
	 * first, and i%16 adds a tab after the eighth byte of a row.
	 */
	public static void logArray(byte[] src){
        char[] tmp = Hex.encodeHex(src);
        for(int i=0; i< tmp.length; i+=2){
            if((i % 32) == 0)
                System.out.println("\n");
            else if((i % 16) == 0)
                System.out.print("\t");
            System.out.print(Character.toUpperCase(tmp[i]));
            System.out.print(Character.toUpperCase(tmp[i+1]));
            System.out.print(" ");
        }
        System.out.println();
    }
	
	/**
	 * Rewrites the array in place; null is ignored.
	 */
	public static void binToStr(byte[] data){
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				if(data[i] == 0x0) data[i] = 0x30;
			}
		}
	}

	public static String getDaysAgo(int daysAgo){
		Calendar changedDate = Calendar.getInstance();
		// The 1000L factor keeps the product in long range, and a negative count gives a later
		// day.
		long millis = changedDate.getTimeInMillis() - daysAgo * 1000L * 60 * 60 * 24;
		Date dueDay = new Date(millis);
		return new SimpleDateFormat("yyyyMMdd").format(dueDay);
	}
	
	/**
	 * Decodes with inEncoding and re-encodes with outEncoding; null or empty input, or an
	 * unsupported encoding, gives null.
	 */
	public static byte[] translate(byte[] inData, String inEncoding, String outEncoding){
		if(inData == null || inData.length == 0) return null;
		try {
			return (new String(inData, inEncoding)).getBytes(outEncoding);
		}catch (UnsupportedEncodingException e) {
			return null;
		}
	}
	
	public static String helfToFull(String input){
		// Shorter input is filled to 20 characters; longer input keeps its own length.
		char[] tmp = new char[input == null || input.length() < 20 ? 20 : input.length()];
		for(int i=0; i<tmp.length; i++)
			tmp[i] = '\u3000';
		if (input == null) return new String(tmp);
		char[] inputChar = input.toCharArray();
	    // Each character found in HALF_WIDTH_TABLE becomes the entry at the same index of
	    // FULL_WIDTH_TABLE, while lowercase letters and other characters pass through; positions
	    // past the input keep the padding character, which is also that table's last entry.
	    for (int i = 0; i < inputChar.length; i++){
	        if (HALF_WIDTH_TABLE.indexOf(inputChar[i]) >= 0){
	            tmp[i] = FULL_WIDTH_TABLE[HALF_WIDTH_TABLE.indexOf(inputChar[i])];
	        } else {
	            tmp[i] = inputChar[i];
	        }
	    }
	    return new String(tmp);
	}
	
}
