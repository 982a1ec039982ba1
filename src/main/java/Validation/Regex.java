/*
 * Static factories, each returning a new instance of the validator it names.
 */
package Validation;

public class Regex {

	public static Email Email() {
		return new Email();
	}

	public static Password Password() {
		return new Password();
	}

	public static MobileNumber MobileNumber() {
		return new MobileNumber();
	}

	public static Url Url() {
		return new Url();
	}

}
