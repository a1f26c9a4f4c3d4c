/*
 * Loads META-INF/env.properties from the classpath once, when the class is first initialized, into
 * the shared public ENV_PROPERTIES. An I/O failure is only printed, leaving whatever entries were
 * read.
 */
package tw.com.dratavia.common.message.format.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * <p>Utility class for loading the configuration settings.</p>
 */
public abstract class ConfigUtils {
	
	public static Properties ENV_PROPERTIES = new Properties();
	
	static {
		InputStream is = null;
		try {
			// Load environment file
			is = ConfigUtils.class.getClassLoader().getResourceAsStream("META-INF/env.properties");
			ENV_PROPERTIES.load(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if( is != null ) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				is = null;
			}
		}
	}
}
