package Validation;

public class Email extends BaseRegex {
	public Email(){
		m_Name="邮箱";
		// name@domain.tld; the bounds differ so no exact length is demanded.
		m_RegexString = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";
		m_ErrorMessage = "邮箱格式不正确";
		m_Message = "邮箱格式正确";
		// The pattern sets no length limit. The 6 to 64 bounds come from these fields.
		m_MinLenght = 6;
		m_MaxLenght = 64;
	}
}
