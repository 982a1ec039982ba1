/*
 * Forwards a click on a view inside a list row to a Handler as a Message. Its what field holds the
 * clicked view's id and arg1 the row position, so one handler can serve several buttons per row.
 */
package CustomEvent;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Des: 自定义的listview中的child 的点击事件
 * 用来实现一个listview中多个button的点击事件
 */
public class OnItemChildClickListener implements View.OnClickListener {
    private int position;//目前是第几个视图
    private Handler mHandler;
    private int ViewID;//视图的ID

    public OnItemChildClickListener(int position,Handler handler){
        this.position=position;
        this.mHandler=handler;
    }

    @Override
    public void onClick(View v) {
        Message msg=new Message();
        msg.what=v.getId();
        msg.arg1=position;
        mHandler.sendMessage(msg);
    }
}
