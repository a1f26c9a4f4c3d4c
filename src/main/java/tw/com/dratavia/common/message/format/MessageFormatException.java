package tw.com.dratavia.common.message.format;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The message text is "code : formatted text", built from the resource bundle.
 */
public class MessageFormatException extends Exception {
	private static final long serialVersionUID = -3788651072047288469L;
	private String errorCode;
	private String errorMessage;
	private static final Locale DEFAULT_LOCALE = Locale.TAIWAN;
	private static final String BUNDLE_NAME = "tw.com.dratavia.message.format.MessageFormatMessage";
	private static ResourceBundle MESSAGE_SOURCE = null;

	static {
		try {
			// The bundle for Locale.TAIWAN is loaded once. A load failure is only printed.
			MESSAGE_SOURCE = ResourceBundle.getBundle(BUNDLE_NAME, Locale.TAIWAN);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public MessageFormatException(String errorCode) {
		this(errorCode, null, DEFAULT_LOCALE);
	}

	public MessageFormatException(String errorCode, Object[] args) {
		this(errorCode, args, DEFAULT_LOCALE);
	}

	public MessageFormatException(String errorCode, Locale locale) {
		this(errorCode, null, locale);
	}

	/**
	 * args fill the {0}-style placeholders of the errorCode entry. A missing key throws
	 * MissingResourceException. errorMessage holds the text without the code prefix. The text
	 * comes from the bundle for locale; null means Taiwan.
	 */
	public MessageFormatException(String errorCode, Object[] args, Locale locale) {
		super(errorCode + " : " + MessageFormat.format(getMessageSource(locale).getString(errorCode), args));
		this.errorCode = errorCode;
		this.errorMessage = MessageFormat.format(getMessageSource(locale).getString(errorCode), args);
	}

	private static ResourceBundle getMessageSource(Locale locale) {
		return locale == null || DEFAULT_LOCALE.equals(locale) ? MESSAGE_SOURCE : ResourceBundle.getBundle(BUNDLE_NAME, locale);
	}

	public String getErrorCode() {
		return this.errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
