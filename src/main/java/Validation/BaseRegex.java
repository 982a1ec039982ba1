/*
 * Checks a string first against length bounds and then against a full-match regular expression;
 * subclasses set the bounds, pattern and messages in their constructors. Contrast returns a yes/no
 * answer, while ContrastMessage returns text that is empty when the string is valid.
 */
package Validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 基础验证类
public class BaseRegex {
	String m_RegexString = "";
	int m_MinLenght = 0;
	int m_MaxLenght = 0;
	String m_ErrorMessage = "格式不正确";
	String m_Message = "格式正确";
	String m_Name ="";
	public String getM_ErrorMessage() {
		return m_ErrorMessage;
	}

	public void setM_ErrorMessage(String m_ErrorMessage) {
		this.m_ErrorMessage = m_ErrorMessage;
	}

	public boolean Contrast(String s) {
		if (ContrastLenght(s)) {
			return  ContrastRegex(s);
		}
		return false;
	}

	public boolean ContrastLenght(String s) {
		// A bound of 0 turns that bound off. The maximum applies only when it is above the
		// minimum, so with min=max=11 a 12-character string passes here and is left to the regex.
		if (m_MinLenght > 0 && s.length() < m_MinLenght) {
			return false;
		}
		if (m_MaxLenght > 0 && m_MaxLenght > m_MinLenght
				&& s.length() > m_MaxLenght) {
			return false;
		}
		return true;
	}

	public boolean ContrastRegex(String s) {
		// An empty pattern accepts every string.
		if (m_RegexString.equals("") == false) {
			return Regex(m_RegexString, s);
		}
		return true;
	}

	public boolean Regex(String regex, String s) {
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(s);
		// matches() requires the whole string to fit the pattern, not just a substring; the
		// pattern is compiled again on each call.
		return m.matches();
	}

	public String ContrastMessage(String s) {
		String message = ContrastLenghtMessage(s);
		if (message.equals("")) {
			if (!ContrastRegex(s)) {
				message = m_ErrorMessage;
			} else {
				m_Message = "";
				message = m_Message;
			}
		}
		return message;
	}

	public String ContrastLenghtMessage(String s) {
		String message = "";
		// The equal-bounds case is tested first, so min=max gives one exact-length message instead
		// of the separate min or max message.
		if (m_MaxLenght > 0 && m_MinLenght == m_MaxLenght && s.length() != m_MaxLenght) {
			message = m_Name+"必须等于"+m_MinLenght+"位";		
		}else if (m_MinLenght > 0 && s.length() < m_MinLenght) {
			message = m_Name+"长度不能小于" + m_MinLenght + "位字符";
		} else if (m_MaxLenght > 0 && m_MaxLenght > m_MinLenght
				&& s.length() > m_MaxLenght) {
			message = m_Name+"长度不能大于" + m_MaxLenght + "位字符";
		}
		return message;
	}

}
