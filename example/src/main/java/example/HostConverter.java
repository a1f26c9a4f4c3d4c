package example;

import tw.com.dratavia.common.message.format.converter.Converter;

/**
 * Writes the sequence number into the last bytes of a reply, and upper-cases the bytes of a
 * request, as the host expects them.
 */
public class HostConverter implements Converter {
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
