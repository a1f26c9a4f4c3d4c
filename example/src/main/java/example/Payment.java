package example;

/**
 * The caller's bean: the library reads and writes its private fields by name.
 */
public class Payment {
	private String kind;
	private String account;
	private String amount;
	private String name;

	public Payment() {
	}

	public Payment(String kind, String account, String amount, String name) {
		this.kind = kind;
		this.account = account;
		this.amount = amount;
		this.name = name;
	}

	public String toString() {
		return "Payment[kind=" + kind + ", account=" + account + ", amount=" + amount + ", name=" + name + "]";
	}
}
