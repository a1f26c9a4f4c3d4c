package example;

import java.util.TreeSet;

import tw.com.dratavia.common.message.format.MessageFormatCore;
import tw.com.dratavia.common.message.format.MessageFormatException;
import tw.com.dratavia.common.message.format.config.ConfigUtils;
import tw.com.dratavia.common.message.format.config.MessageFormatConfigurator;

/**
 * A caller of the library: builds a request from a bean, reads it back as the host would send it,
 * and answers it with a reply.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		MessageFormatCore core = new MessageFormatCore();
		System.out.println("messages: " + new TreeSet<String>(MessageFormatConfigurator.getFormat().keySet()));
		System.out.println("xsl:      " + MessageFormatConfigurator.getXslTemplate("PAY01"));
		System.out.println("branch:   " + ConfigUtils.ENV_PROPERTIES.getProperty("branch"));

		byte[] request = core.transform(new Payment("D", "8120012345", "15000", "alice"), "REQ");
		System.out.println("request:  [" + new String(request, "US-ASCII") + "]");

		// the host sends the same request in EBCDIC
		byte[] wire = new String(request, "US-ASCII").getBytes("Cp037");
		System.out.println("bean:     " + core.transform(wire, "REQ", Payment.class));
		System.out.println("reply:    [" + new String(core.transform(wire, "REQ", "REPLY", "0007"), "US-ASCII") + "]");

		try {
			core.transform(wire, "REQ", null, "0008");
		} catch (MessageFormatException e) {
			System.out.println("error:    " + e.getMessage());
		}
	}
}
