package tw.com.dratavia.common.message.format;

import tw.com.dratavia.common.message.format.converter.Converter;

/**
 * A caller's converter: writes the sequence number over the end of a reply, and upper-cases the
 * bytes handed in with an object.
 */
public class TestConverter implements Converter {
	public void doConvert(byte[] input, byte[] output, String sequenceNum) {
		byte[] seq = sequenceNum.getBytes();
		System.arraycopy(seq, 0, output, output.length - seq.length, seq.length);
	}

	public void doConvert(Object input, byte[] output) {
		for (int i = 0; i < output.length; i++) {
			output[i] = (byte) Character.toUpperCase(output[i]);
		}
	}
}
