/*
 * Shows one loading dialog shared by nested callers and counts opens in m_OpenCount, so the dialog
 * closes only after as many CloseDialog calls as ShowDialog calls. createLoadingDialog keeps its
 * text view in tipTextView, so later calls can change the message on the dialog already on screen.
 */
package CustomClass;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

public class MyDialog {
	
	Context m_Context = null;

	Dialog mDialog ;
	View v ;
	TextView tipTextView;
	
	public int m_OpenCount = 0 ;
	
	public MyDialog(Context context)
	{
		m_Context = context;
	}
	
	
	/**
	 * 得到自定义的progressDialog
	 * @param context
	 * @param msg
	 * @return
	 */
    public Dialog createLoadingDialog(Context context, String msg) {  
          
        LayoutInflater inflater = LayoutInflater.from(context);  
        v = inflater.inflate(R.layout.layout_loading_dialog, null);// 得到加载view  
        v.setBackground(null);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字  
          
        // 加载动画  
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(  
                context, R.anim.loading_animation);  
        // 使用ImageView显示动画  
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);  
          
        tipTextView.setText(msg);// 设置加载信息  
          
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog  
          
        loadingDialog.setCancelable(true);// 可以用“返回键”取消  
        loadingDialog.setContentView(v);// 设置布局  
        return loadingDialog;  
          
    }  
    
    
	/**
	 * 弹出dialog
	 * 
	 * @param Title
	 *            标题
	 * @param Message
	 *            消息内容
	 */
	public void ShowDialog(String Title, final  String Message) {
		// Only the first open builds the dialog; while it is open, further calls reuse it, e.g.
		// two ShowDialog calls leave m_OpenCount at 2.
		if(m_OpenCount == 0)
		{
			mDialog = createLoadingDialog(m_Context, Message);
		   	mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				 	
					@Override
					public void onCancel(DialogInterface arg0) {
		                // The user can cancel with the back key, so the count is reset here rather
		                // than left above zero after the dialog is gone.
		                m_OpenCount = 0; 			
					}
				});
		}
 	
		tipTextView.setText(Message);
	 	mDialog.show();
	 	m_OpenCount ++ ; 
	}

	/**
	 * 关闭dialog
	 */
	public void CloseDialog() {
		// From 2, the first call leaves 1 and keeps the dialog; the next reaches 0, cancels it and
		// drops the reference so the next ShowDialog builds a new one.
		m_OpenCount -- ;
		if(m_OpenCount <= 0)
		{
		 	if (mDialog != null) {
		 		mDialog.cancel();
				mDialog = null;
			}
		 	m_OpenCount = 0; 
		}
	}

	public void CloseAllDialog() {
		// Zeroing first makes the decrement in CloseDialog go below zero, which forces the dismiss
		// however many opens were counted.
		m_OpenCount = 0;
		CloseDialog();
	}


 
}
