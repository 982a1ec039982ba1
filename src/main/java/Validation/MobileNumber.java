/*
 * Validator for an 11-character string made of a 1 followed by ten digits.
 */
package Validation;

public class MobileNumber  extends BaseRegex {
	public MobileNumber(){
        m_Name="手机号码";
		m_RegexString = "^[1]\\d{10}$";
		m_ErrorMessage = "手机号码格式不正确";
		m_Message = "手机号码格式正确";
		m_MinLenght = 11;
		m_MaxLenght = 11;		
	}
}
