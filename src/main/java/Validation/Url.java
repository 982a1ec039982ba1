package Validation;

public class Url extends BaseRegex {
	public Url(){
		m_Name="网址";
		// An http or https address with a host, at least 10 characters ("http://a.b").
		m_RegexString = "^https?://[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+(:\\d+)?(/\\S*)?$";
		m_ErrorMessage = "网址格式不正确";
		m_Message = "网址格式正确";
		m_MinLenght = 10;
		// The pattern has no upper bound, so 2048 caps the address length here.
		m_MaxLenght = 2048;
	}
}
