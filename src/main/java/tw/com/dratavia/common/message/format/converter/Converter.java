/*
 * Declares two conversions that write into a caller-supplied output byte array.
 */
package tw.com.dratavia.common.message.format.converter;

public interface Converter {
	public void doConvert(byte[] input, byte[] output, String sequenceNum);
	public void doConvert(Object input, byte[] output);
}
