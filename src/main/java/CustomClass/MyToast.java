/*
 * Shows short toasts, either plain platform toasts from a string or custom, vertically centered
 * toasts built by createToast with an optional image. The overloads taking SocketTransferData pick
 * the text in a fixed order: the response message if not blank, then the text for a non-zero code,
 * then a default. Error codes become text by passing their hexadecimal form, with the context, to
 * CodeToString.
 */
package CustomClass;

import Utils.CodeToString;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevex.chedeer.R;

import services.SocketTransferData;

public class MyToast {
	
	
	Context m_Context = null;
	
	public MyToast(Context context)
	{
		m_Context = context;
	}
	
	
	/**
	 * 弹出消息
	 * 
	 * @param Message
	 *            消息内容
	 */
	public void ShowToast(String Message) {
		Toast.makeText(this.m_Context.getApplicationContext(), Message,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出消息
	 * 
	 * @param Message
	 *            消息内容
	 */
	public void ShowToast( String Message, int ResImage) {
		createToast(this.m_Context.getApplicationContext(), Message,     
                ResImage).show(); 
	}

	/**
	 * 弹出消息
	 * 
	 * @param data
	 *            响应的返回数据
	 */
	public void ShowToast(SocketTransferData data, int ResImage) {
		 
		 createToast(this.m_Context.getApplicationContext(), GetDateString(data),     
                ResImage).show(); 
	}
	
	/**
	 * 弹出消息
	 * 
	 * @param data
	 *            响应的返回数据
	 * @param defaultMessage
	 *            默认描述
	 */
	public void ShowToast(SocketTransferData data, String defaultMessage, int ResImage) {
		try {
			// A blank response message with code 0 and a blank defaultMessage shows nothing; a
			// non-zero code's text is appended to defaultMessage on a new line.
			if (!data.GetMessage().trim().equals("")) {
				ShowToast(data.GetMessage(), ResImage );
			} else if (data.GetCode() != 0) {
				defaultMessage += "\n"
						+ GetErrorString(data.GetCode());
				ShowToast(defaultMessage, ResImage );
			} else if (!defaultMessage.trim().equals("")) {
				ShowToast(defaultMessage, ResImage );
			}              
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Toast	 createToast(Context context, String msg, int ResImage) {  
       
        LayoutInflater inflater = LayoutInflater.from(context);  
        View toastview = inflater.inflate(R.layout.layout_toast, null);// 得到加载view  
       
		 ImageView spaceshipImage = (ImageView) toastview.findViewById(R.id.iv);
		 // A ResImage of 0 leaves the layout's own image unchanged; ShowToast(data) relies on this
		 // by passing 0.
		 if(ResImage != 0)
			 spaceshipImage.setBackgroundResource(ResImage);
         
		 TextView toastText = (TextView) toastview.findViewById(R.id.text);// 提示文字  
        
         
		 toastText.setText(msg);
		 Toast toast = new Toast(context.getApplicationContext());     
		 toast.setDuration(Toast.LENGTH_SHORT);     
		 // Centered vertically with no offset, instead of the platform's default toast position.
		 toast.setGravity(Gravity.CENTER_VERTICAL,0,0);     
		 toast.setView(toastview);
		 
		 return toast;
	}  

  
	/**
	 * 弹出消息
	 * 
	 * @param Title
	 *            标题
	 * @param Message
	 *            消息内容
	 */
	public void ShowToast(String Title, String Message) {
		ShowToast(Message);
	}

	/**
	 * 弹出消息
	 * 
	 * @param iCode
	 *            错误代码
	 */
	public void ShowToast(int iCode) {
		String strMessage = GetErrorString(iCode);
		ShowToast(strMessage);
	}

	/**
	 * 弹出消息
	 * 
	 * @param data
	 *            响应的返回数据
	 */
	public void ShowToast(SocketTransferData data) {
		 ShowToast(data, 0);
	}
	
	public String GetDateString(SocketTransferData data) {

		// Unlike the defaultMessage overloads, this never returns empty: a response with a blank
		// message and code 0 yields the fixed success text.
		if (!data.GetMessage().trim().equals("")) {
			return data.GetMessage() ;
		} else if (data.GetCode() != 0) {
			 return GetErrorString(data.GetCode());
		} else {
			return "操作成功";
		}

	}
	
	/**
	 * 弹出消息
	 * 
	 * @param data
	 *            响应的返回数据
	 * @param defaultMessage
	 *            默认描述
	 */
	public void ShowToast(SocketTransferData data, String defaultMessage) {
		 
		try {
			if (!data.GetMessage().trim().equals("")) {
				ShowToast(data.GetMessage());
			} else if (data.GetCode() != 0) {
				defaultMessage += "\n" + GetErrorString(data.GetCode());
				ShowToast(defaultMessage);
			} else if (!defaultMessage.trim().equals("")) {
				ShowToast(defaultMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出异常消息
	 * 
	 * @param defaultMessage
	 *            标题
	 * @param iCode
	 *            错误代码
	 */
	public void ShowErrorToast( String defaultMessage, int iCode) {
		String strMessage = GetErrorString(iCode);
		ShowToast(defaultMessage + "\n" + strMessage);
	}

	/**
	 * 获取错误提示字符串
	 * 
	 * @param iCode
	 * @return
	 */
	public String GetErrorString(int iCode) {
		// The code is passed as lower-case hex without a prefix, e.g. 255 becomes "ff" and -1
		// becomes "ffffffff".
		return CodeToString.GetErrorString(m_Context, Integer.toHexString(iCode));
	}

 
}
