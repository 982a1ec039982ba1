package Validation;

public class Password extends BaseRegex {
	public Password(){
		m_Name="密码";
		// 6 to 16 visible ASCII characters: letters, digits and symbols, no spaces.
		m_RegexString = "^[\\x21-\\x7E]+$";
		m_ErrorMessage = "密码须为6-16位字母、数字或符号";
		m_Message = "密码格式正确";
		// The pattern only limits which characters are allowed. The 6 to 16 bounds come from these
		// fields.
		m_MinLenght = 6;
		m_MaxLenght = 16;
	}
}
