/*
 * Shows the details of one wash order. The order id comes from the launching intent, and the order
 * is requested once the service binds, again on each onStart when a bound service exists, and
 * after an action mode ends. Replies arrive in onReceiveDataEvent: a Chedeer.GetWashOrder reply
 * replaces m_WashOrder and SetData redraws every section from it. Cancel and pay replies trigger a
 * reload, so the screen is always redrawn from a freshly fetched order. After every reply the
 * three action buttons are enabled again and all dialogs are closed.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomDialog.MyAlertDialog;

import DataClass.OrderItem;
import DataClass.OrderStateItem;

import Utils.DateTimeConversion;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

import java.math.BigDecimal;

public class WashOrderInfoActivity extends NewBaseActivity implements
        View.OnClickListener {

    /**
     * Set in onCreate from the "id" intent extra. It is the key sent by LoadData and CheckOut,
     * while cancel and share use the id of the loaded order instead.
     */
    private String OrderInfoID = "";
    private TextView tv_garage_name, tv_order_type, tv_car_num, tv_pay_type,
            tv_service_price;// 顶部头布局
    private LinearLayout ll_bottom;
    private TextView tv_service_item, tv_reservation_time, tv_order_checkoutcode;
    private LinearLayout ll_reservation_time, ll_order_checkoutcode;
    private View line_reservation_time, line_order_checkoutcode;

    // 评分及评论
    private TextView tv_Content;
    private LinearLayout ll_ReplyContent;
    private TextView tv_ReplyContent;
    private LinearLayout ll_state_list;
    private Button bt_quxiaodingdan, bt_query_pay, bt_pingjia, bt_share;

    /**
     * Starts as an empty OrderItem and is replaced by each successful Chedeer.GetWashOrder reply.
     * The cancel, share and comment actions read its id and merchant, so they act on whatever
     * order was loaded last.
     */
    private OrderItem m_WashOrder = new OrderItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_order_info);
        OrderInfoID = getIntent().getStringExtra("id");
        SetTitle("洗车订单详情");
        SetLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GoBack(arg0);
            }
        });
        // Must run after setContentView, because findViewById only finds views in the layout that
        // has been set.
        initView();
    }

    private void initView() {
        // 头部
        tv_garage_name = (TextView) findViewById(R.id.tv_garage_name);
        tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_service_price = (TextView) findViewById(R.id.tv_service_price);
        // 第二部分
        tv_service_item = (TextView) findViewById(R.id.tv_service_item);
        tv_reservation_time = (TextView) findViewById(R.id.tv_reservation_time);
        tv_order_checkoutcode = (TextView) findViewById(R.id.tv_order_checkoutcode);
        tv_Content = (TextView) findViewById(R.id.tv_Content);
        tv_ReplyContent = (TextView) findViewById(R.id.tv_ReplyContent);

        // All four buttons route to this activity's onClick, which tells them apart by view id.
        bt_query_pay = (Button) findViewById(R.id.bt_query_pay);
        bt_query_pay.setOnClickListener(this);
        bt_quxiaodingdan = (Button) findViewById(R.id.bt_quxiaodingdan);
        bt_quxiaodingdan.setOnClickListener(this);
        bt_pingjia = (Button) findViewById(R.id.bt_pingjia);
        bt_pingjia.setOnClickListener(this);
        bt_share = (Button) findViewById(R.id.bt_share);
        bt_share.setOnClickListener(this);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_ReplyContent = (LinearLayout) findViewById(R.id.ll_ReplyContent);
        ll_state_list = (LinearLayout) findViewById(R.id.ll_state_list);

        ll_reservation_time = (LinearLayout) findViewById(R.id.ll_reservation_time);
        ll_order_checkoutcode = (LinearLayout) findViewById(R.id.ll_order_checkoutcode);
        line_reservation_time = (View) findViewById(R.id.line_reservation_time);
        line_order_checkoutcode = (View) findViewById(R.id.line_order_checkoutcode);
    }

    @Override
    void onReceiveDataEvent(SocketTransferData data) {
        super.onReceiveDataEvent(data);
        // Only replies with DisposeState 3 are examined here. For any other state the code falls
        // straight through to the button reset and dialog close below.
        if (data.DisposeState == 3) {
            // A code of 0 takes the success branch chosen by requestType. Any other code only
            // shows the reply's message as a toast.
            if (data.GetCode() == 0) {
                if (data.requestType.equals("Chedeer.GetWashOrder")) {
                    m_WashOrder = new OrderItem(data.ResultData);
                    SetData();
                } else if (data.requestType.equals("Chedeer.WashCancel")) {
                    m_Toast.ShowToast(data, "订单已取消", Toast.LENGTH_SHORT);
                    // Reloading after a cancel makes SetData redraw from the server's new state,
                    // so the cancel and pay buttons are shown or hidden to match it.
                    LoadData();
                } else if (data.requestType.equals("Chedeer.UserUseCheckoutCode")) {
                    m_Toast.ShowToast(data, "支付成功", Toast.LENGTH_SHORT);
                    LoadData();
                }
            } else {
                m_Toast.ShowToast(data, Toast.LENGTH_SHORT);
            }
        }
        // Runs for every reply of any type or state. A button disabled in CheckOut, CancelOrder or
        // ShareOrder is therefore enabled again by the next reply received, even if that reply
        // answers a different request.
        bt_query_pay.setEnabled(true);
        bt_quxiaodingdan.setEnabled(true);
        bt_share.setEnabled(true);
        m_Dialog.CloseAllDialog();
    }

    @Override
    void onServiceBindSucceedEvent(MainService service) {
        super.onServiceBindSucceedEvent(service);
        // The first load happens here once binding succeeds. onStart only reloads when a bound
        // service already exists.
        LoadData();
    }

    /**
     * Requests the order by OrderInfoID. The loading dialog it opens is closed by
     * onReceiveDataEvent when the reply comes in.
     */
    void LoadData() {
        SocketTransferData data = DataRequest.GetOrder(OrderInfoID);
        m_Dialog.ShowDialog("通讯", "正在加载,请稍后...");
        this.Send(data, true);
    }

    void CheckOut() {
        // Disabled so repeated taps cannot send the request twice. A non-zero result from Send
        // enables it again at once; otherwise it stays disabled until a reply arrives.
        bt_query_pay.setEnabled(false);
        SocketTransferData data = DataRequest
                .UserUseCheckoutCode(OrderInfoID);
        m_Dialog.ShowDialog("通讯", "正在加载,请稍后...");
        int r = this.Send(data, true);
        if (r != 0) {
            bt_query_pay.setEnabled(true);
        }
    }

    void CancelOrder() {
        bt_quxiaodingdan.setEnabled(false);
        // The request name "Chedeer.WashCancel" is also the requestType that onReceiveDataEvent
        // matches, which is how it shows the cancelled toast and reloads. The order and merchant
        // ids come from the last loaded m_WashOrder.
        SocketTransferData data = DataRequest.ModifyOrderState(
                "Chedeer.WashCancel", m_WashOrder.get_ID(),
                m_WashOrder.get_Merchant().get_ID(),null,null);
        m_Dialog.ShowDialog("通讯", "正在取消订单...");
        int r = this.Send(data, true);
        if (r != 0) {
            bt_quxiaodingdan.setEnabled(true);
        }
    }

    void ShareOrder() {
        bt_share.setEnabled(false);
        // Unlike the other requests, this one opens no loading dialog. The button is enabled again
        // by the next reply or when Send returns non-zero.
        SocketTransferData data = DataRequest.UserOrderShare(
                m_WashOrder.get_ID(), 1);
        int r = this.Send(data, true);
        if (r != 0) {
            bt_share.setEnabled(true);
        }
    }

    /**
     * 设置数据
     */
    @SuppressWarnings("deprecation")
    void SetData() {

        // 顶部数据部分
        tv_garage_name.setText(m_WashOrder.get_Merchant().get_Name());
        tv_car_num.setText(m_WashOrder.get_Car().get_PlateNumber());
        tv_service_item.setText(m_WashOrder.get_ServicePrice().get_Name());
        // The member price is in cents and is shown in yuan with the fraction kept, e.g. 1999
        // gives "19.99 元".
        tv_service_price.setText(BigDecimal.valueOf(m_WashOrder.get_ServicePrice()
                .get_MemberPrice().intValue()).movePointLeft(2).stripTrailingZeros().toPlainString() + " 元");

        String payType = "其他方式支付";
        // The checkout type code selects the payment text. Any code other than "TP", "GM" or "PS"
        // keeps the default text.
        if (m_WashOrder.get_CheckOutType().equals("TP")) {
            payType = m_WashOrder.get_Ticket().ToValueString() + " "
                    + m_WashOrder.get_Ticket().ToTypeString();
            if (m_WashOrder.get_Cash() > 0) {
                // With a ticket, a positive cash amount adds a second line. That line shows the
                // cash divided by 100, labelled as points.
                payType = payType + "\n" + m_WashOrder.get_Cash() / 100 + "积分";
            }
        } else if (m_WashOrder.get_CheckOutType().equals("GM")) {
            payType = "店铺会员卡";
        } else if (m_WashOrder.get_CheckOutType().equals("PS")) {
            payType = m_WashOrder.get_Cash() / 100 + "积分";
        }
        tv_pay_type.setText(payType);

        //判断 订单类型 和 预约时间
        switch(m_WashOrder.get_ReservationType()){
        case 1:
            tv_order_type.setText("网络预约");
            tv_reservation_time.setText(DateTimeConversion.DateToString(m_WashOrder.get_ExpectTime()) + "");
            ll_reservation_time.setVisibility(View.VISIBLE);
            line_reservation_time.setVisibility(View.VISIBLE);
            break;
        case 2:
            tv_order_type.setText("会员卡预约");
            tv_reservation_time.setText(DateTimeConversion.DateToString(m_WashOrder.get_ExpectTime()) + "");
            ll_reservation_time.setVisibility(View.VISIBLE);
            line_reservation_time.setVisibility(View.VISIBLE);
            break;
        case 3:
            tv_order_type.setText("直接支付");
            ll_reservation_time.setVisibility(View.GONE);
            line_reservation_time.setVisibility(View.GONE);
            break;
        default:
            ll_reservation_time.setVisibility(View.GONE);
            line_reservation_time.setVisibility(View.GONE);
            break;
        }
        // The checkout code row and its line are shown only for a positive code; zero or a
        // negative code hides both.
        if (m_WashOrder.get_CheckOutCode() > 0) {
            tv_order_checkoutcode.setText(m_WashOrder.get_CheckOutCode() + "");
            ll_order_checkoutcode.setVisibility(View.VISIBLE);
            line_order_checkoutcode.setVisibility(View.VISIBLE);
        } else {
            ll_order_checkoutcode.setVisibility(View.GONE);
            line_order_checkoutcode.setVisibility(View.GONE);
        }

        // 底部按钮部分
        if (m_WashOrder.IsDisplayCheckOutButton()) {
            bt_query_pay.setVisibility(View.VISIBLE);
        } else {
            bt_query_pay.setVisibility(View.GONE);
        }
        // When commenting is allowed, tv_Content becomes a link handled by onClick. Otherwise it
        // shows the existing comment and, if there is one, the merchant's reply.
        if (m_WashOrder.IsDisplayCommentButton()) {
            tv_Content.setText("去评价  〉");
            bt_pingjia.setVisibility(View.VISIBLE);
            tv_Content.setOnClickListener(this);
        } else {
            OrderStateItem m_Comment = m_WashOrder.getCommentState();
            if (m_Comment == null) {
                ll_ReplyContent.setVisibility(View.GONE);
            } else {
                tv_Content.setText(m_Comment.get_Content());
                // The reply row is shown only when the reply is not blank after trimming, so a
                // reply of only spaces stays hidden.
                if (m_Comment.get_ReplyContent().trim().equals("")) {
                    ll_ReplyContent.setVisibility(View.GONE);
                } else {
                    tv_ReplyContent.setText(m_Comment.get_ReplyContent());
                    ll_ReplyContent.setVisibility(View.VISIBLE);
                }
            }
            bt_pingjia.setVisibility(View.GONE);
            // Replaces any earlier listener that was set to this activity. Without it, a reload
            // that no longer allows commenting would still open the comment screen when tv_Content
            // is tapped.
            tv_Content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        if (m_WashOrder.IsDisplayCancelButton()) {
            bt_quxiaodingdan.setVisibility(View.VISIBLE);
        } else {
            bt_quxiaodingdan.setVisibility(View.GONE);
        }
        if (m_WashOrder.IsDisplayShareButton()) {
            bt_share.setVisibility(View.VISIBLE);
        } else {
            bt_share.setVisibility(View.GONE);
        }

        // 流程列表
        ll_state_list.removeAllViews();
        for (int n = 0; n < m_WashOrder.get_OrderStateItem().size(); n++) {
            OrderStateItem state = m_WashOrder.get_OrderStateItem().get(n);
            // Picks the timeline icon by position, and the four branches cover every case. With 3
            // states, n=0 gets the grey top dot, n=1 the grey centre dot and n=2 the green bottom
            // dot; a single state gets the plain green dot.
            int res = R.drawable.new_icon_dot_green;
            if (n == 0 && m_WashOrder.get_OrderStateItem().size() == 1) {
                res = R.drawable.new_icon_dot_green;
            } else if (n == 0 && m_WashOrder.get_OrderStateItem().size() > 1) {
                res = R.drawable.new_icon_dot_huise_top;
            } else if (m_WashOrder.get_OrderStateItem().size() - 1 == n) {
                res = R.drawable.new_icon_dot_green_bottom;
            } else if (m_WashOrder.get_OrderStateItem().size() - 1 > n) {
                res = R.drawable.new_icon_dot_huise_centert;
            }
            ll_state_list.addView(CreateStateView(state, res));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // tv_Content falls through to the comment action. It only reaches this case while its
        // listener is this activity, which means commenting is allowed.
        case R.id.tv_Content:
        case R.id.bt_pingjia:// 去评价
            GoTo.AddComment(this, m_WashOrder.get_ID(), m_WashOrder
                    .get_Merchant().get_Name(), m_WashOrder.get_Merchant()
                    .get_ID(), true,
                    100);
            break;
        case R.id.bt_quxiaodingdan:// 取消订单
            // The negative button, labelled "取消订单", runs CancelOrder. The positive button,
            // labelled "返回", does nothing further.
            MyAlertDialog.Builder alertDialog = new MyAlertDialog.Builder(this);
            alertDialog
                    .setTitle("提示")
                    .setMessage(
                            "确认取消【" + m_WashOrder.get_Merchant().get_Name()
                                    + "】预约订单吗？\n订单取消后将不能恢复！！！")
                    .setNegativeButton("取消订单",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    CancelOrder();
                                }
                            })
                    .setPositiveButton("返回",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                        int which) {

                                }
                            });
            Dialog ad = alertDialog.create();
            // Taps outside the dialog do not dismiss it, so one of the two buttons must be chosen.
            ad.setCanceledOnTouchOutside(false);
            ad.show();
            break;
        case R.id.bt_query_pay:// 马上支付
            CheckOut();
            break;
        case R.id.bt_share:// 分享订单
            ShareOrder();
            break;
        }
    }

    /**
     * 创建每状态显示控件
     */
    View CreateStateView(OrderStateItem item, int Res) {
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(Color.BLACK);
        Drawable drawable = this.getResources().getDrawable(Res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
        view.setText(item.TimeToString() + "  " + item.StateToString());
        return view;
    }

    @Override
    protected void onStart() {
        // Skipped before the service is bound; onServiceBindSucceedEvent makes the first load
        // instead.
        if (m_ServiceManage != null && m_ServiceManage.bindService != null) {
            m_Dialog.ShowDialog("通讯", "正在加载数据...");
            LoadData();
        }
        super.onStart();
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        // Reloads the order each time an action mode finishes, with a loading dialog that the
        // reply closes.
        m_Dialog.ShowDialog("通讯", "正在加载数据...");
        LoadData();
        super.onActionModeFinished(mode);
    }
}
