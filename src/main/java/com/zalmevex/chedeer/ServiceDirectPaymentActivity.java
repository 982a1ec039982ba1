/*
 * Runs the direct-payment screen for one merchant and one service item, both read from the
 * launching intent. Once the service is bound, and again on every restart, it requests the user's
 * cars, member cards, vouchers and points. The reply fills three pop-up menus, and each menu
 * preselects its first entry. In voucher mode, every voucher change asks the server how many
 * points the order needs, and the pay button is enabled or disabled from that answer. Confirming
 * payment sends a request whose fields depend on the mode, and a successful reply leaves this
 * screen for either the reservation screen or the order list.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.PopMenu;

import CustomDialog.MyAlertDialog;

import DataClass.AdvertItem;
import DataClass.CarItem;
import DataClass.MemberCardItem;
import DataClass.MerchantItem;
import DataClass.OrderItem;
import DataClass.ServicePriceItem;
import DataClass.TicketItem;

import Utils.ImageLoaderTools;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * 服务直接支付界面
 */
public class ServiceDirectPaymentActivity extends NewBaseActivity implements View.OnClickListener {

    /**
     * Comes from the intent and is never replaced by the server reply. Its ID goes into every
     * request, and get_CanBespeak decides where a successful payment leads.
     */
    private MerchantItem m_MerchantItem = null;// 商户
    /**
     * Starts from the intent but is overwritten by the ServicePrice object in each
     * GetUserPaymentsInfo reply.
     */
    private ServicePriceItem m_ServicePriceItem = null;// 服务项目

    private TextView tv_merchant_name;// 商户名
    private TextView tv_my_jifen;// 我的积分数
    private TextView tv_car_number;// 车牌号

    private TextView tv_ticket;// 代金券信息
    private TextView tv_ServicePrice_Count;// 服务项目名称
    private TextView tv_member_card;// 会员卡信息
    private TextView tv_all_money;// 总金额
    private TextView tv_jifen;// 积分

    private Button bt_query_pay;// 确认支付
    /**
     * These three stay null until a list loads, then take the first item or whatever the user taps
     * in a menu; DirectPayment reads them when the user pays.
     */
    private TicketItem m_TicketSelect = null;// 选择选中的代金劵
    private CarItem m_CarSelect = null;// 选择选中的车辆
    private MemberCardItem m_MemberCardSelect = null;// 选中的会员卡
    /**
     * Each GetUserPaymentsInfo reply clears and refills these lists, and menu positions index
     * straight into them.
     */
    private ArrayList<CarItem> m_Cars = new ArrayList<CarItem>();// 车辆信息集合
    private List<TicketItem> m_Tickets = new ArrayList<TicketItem>();// 代金券信息集合
    private List<MemberCardItem> m_MemberCards = new ArrayList<MemberCardItem>(); // 会员卡信息集合
    /**
     * Each initXxxData call replaces the menu with a new PopMenu, so the click handlers always
     * read the current list.
     */
    private PopMenu m_CarMenu;
    private PopMenu m_TicketMenu;// 代金券
    private PopMenu m_MemberCardMenu;// 会员卡

    private int m_ReservationType = 2;// 支付类型：1 代金券，2 会员卡
    private RadioGroup rg_pay_state;
    private RadioButton rb_pay_membercard;
    private RadioButton rb_pay_ticket;
    private LinearLayout ll_ticket;
    private LinearLayout ll_member_card;
    /**
     * True while member-card mode is active, matching m_ReservationType 2; LoadOrderNeedPointData
     * sends nothing while it is true.
     */
    private boolean isChecked = true;
    private LinearLayout ll_jifen;
    private LinearLayout ll_selecr_car;

    // 配置广告
    AdvertItem m_AdvertItem = null;
    private LinearLayout ll_advert;
    private TextView tv_advert;
    private ImageView iv_advert;
    private ImageView iv_choose_car;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_direct_payment);

        // Either item may come back null, in which case initData shows the network toast and
        // nothing is loaded.
        this.m_MerchantItem = MerchantItem.ReadIntent(getIntent());
        this.m_ServicePriceItem = ServicePriceItem.ReadIntent(getIntent());

        // 初始化
        initView();

        this.SetTitle("直接支付");
        this.SetLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoBack(v);
            }
        });
    }

    private void initView() {
        ll_advert = (LinearLayout) findViewById(R.id.ll_advert);
        tv_advert = (TextView) findViewById(R.id.tv_advert);
        iv_advert = (ImageView) findViewById(R.id.iv_advert);
        rg_pay_state = (RadioGroup) findViewById(R.id.rg_pay_state);

        tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
        tv_my_jifen = (TextView) findViewById(R.id.tv_my_jifen);
        tv_car_number = (TextView) findViewById(R.id.tv_car_number);
        tv_car_number.setOnClickListener(this);
        tv_ticket = (TextView) findViewById(R.id.tv_ticket);
        tv_ticket.setOnClickListener(this);
        tv_ServicePrice_Count = (TextView) findViewById(R.id.tv_ServicePrice_Count);

        tv_member_card = (TextView) findViewById(R.id.tv_member_card);
        tv_member_card.setOnClickListener(this);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);

        ll_selecr_car = (LinearLayout) findViewById(R.id.ll_selecr_car);
        ll_ticket = (LinearLayout) findViewById(R.id.ll_ticket);
        ll_member_card = (LinearLayout) findViewById(R.id.ll_member_card);
        ll_jifen = (LinearLayout) findViewById(R.id.ll_jifen);
        iv_choose_car = (ImageView) findViewById(R.id.iv_choose_car);
        iv_choose_car.setOnClickListener(this);
        bt_query_pay = (Button) findViewById(R.id.bt_query_pay);
        bt_query_pay.setOnClickListener(this);

        rb_pay_membercard = (RadioButton) findViewById(R.id.rb_pay_membercard);
        rb_pay_membercard.setOnClickListener(this);
        rb_pay_ticket = (RadioButton) findViewById(R.id.rb_pay_ticket);
        rb_pay_ticket.setOnClickListener(this);

    }

    @Override
    void onServiceBindSucceedEvent(MainService iService) {
        super.onServiceBindSucceedEvent(iService);
        // Loading starts here rather than in onCreate, so the first request is sent only after the
        // service connection exists.
        initData();
    }

    @Override
    protected void onRestart() {
        // Reloads when the user comes back to this screen, for example after adding a car.
        super.onRestart();
        initData();
    }

    @Override
    void onReceiveDataEvent(SocketTransferData data) {
        super.onReceiveDataEvent(data);
        // Any other DisposeState is treated as a network failure; the loading dialog is closed at
        // the end either way.
        if (data.DisposeState == 3) {
            if (data.requestType.equals("Chedeer.GetUserPaymentsInfo")) {
                // A reload replaces the lists; the menus are then rebuilt from the whole list.
                m_Cars.clear();
                m_MemberCards.clear();
                m_Tickets.clear();
                List<BSONObject> _CarList = data.getItemList("Car");
                // Cars are appended in reply order, so a menu index is also the list index used by
                // the click handler.
                for (int n = 0; n < _CarList.size(); n++) {
                    CarItem _Item = new CarItem(_CarList.get(n));
                    m_Cars.add(_Item);
                }
                // 对于车辆信息进行初始化绑定
                initCarData();

                // 初始化会员卡
                List<BSONObject> _MemberCardList = data.getItemList("MemberCard");
                // After this loop the member-card menu selects the first card, which also enables
                // the pay button.
                for (int n = 0; n < _MemberCardList.size(); n++) {
                    MemberCardItem _Item = new MemberCardItem(_MemberCardList.get(n));
                    m_MemberCards.add(_Item);
                }
                // 对会员卡进行初始化
                initMemberCardData();

                // 代金卷初始化
                List<BSONObject> _WaresList = data.getItemList("Wares");
                // Building this menu selects the first voucher, and that sends a points request in
                // voucher mode. At that moment m_ServicePriceItem still holds the value from
                // before this reply.
                for (int n = 0; n < _WaresList.size(); n++) {
                    TicketItem _Item = new TicketItem(_WaresList.get(n));
                    m_Tickets.add(_Item);
                }
                // 初始化代金卷
                initTicketData();

                // 积分初始化
                int m_PointCount = (Integer) data.getItem("PointCount");
                // The cast assumes PointCount arrives as an Integer; the value is only shown and
                // not kept.
                tv_my_jifen.setText("剩余" + m_PointCount + "积分");

                // 商店信息解析
                MerchantItem m_MerchantItem = new MerchantItem((BSONObject) data.getItem("Garage"));
                // This local hides the field, so only the displayed name comes from the reply and
                // later requests keep using the intent's merchant.
                tv_merchant_name.setText(m_MerchantItem.get_Name());

                // 服务项目解析
                ServicePriceItem servicePriceItem = new ServicePriceItem((BSONObject) data.getItem("ServicePrice"));
                // From here on, payment and points requests use this reply's service ID.
                m_ServicePriceItem = servicePriceItem;
                tv_ServicePrice_Count.setText(servicePriceItem.get_Name());

                // Integer division drops the remainder, so a member price of 2550 shows as "￥
                // 25元".
                tv_all_money.setText("￥ " + servicePriceItem.get_MemberPrice().intValue() / 100 + "元");

            } else if (data.requestType.equals("Chedeer.UserPayments")) {
                // The order is parsed before the code is checked; only get_ExpectTime is read from
                // it, and only on success.
                OrderItem item = new OrderItem(data.ResultData);
                if (data.GetCode() == 0) {// 成功，去预约界面
                    // A merchant that does not take bookings sends the user to the order list, and
                    // this screen closes.
                    if (this.m_MerchantItem.get_CanBespeak() == false) {// 如果不可以预约
                        m_Toast.ShowToast(data);
                        GoTo.Order(this);// 去待服务状态
                        this.finish();
                        return;
                    }
                    // On the booking path, the advert from the reply and the order's expected time
                    // go to the reservation screen.
                    m_AdvertItem = new AdvertItem((BSONObject) data.getItem("Advert"));
                    GoTo.ReservDirectPayment(this, item.get_ExpectTime(), m_MerchantItem, m_AdvertItem);
                    this.finish();
                } else {
                    // The failure text is shown in a dialog; the check at the end of this method
                    // also raises a toast for the same code.
                    GoTo.MessageDialog(this, m_Toast.GetDateString(data));
                }
            } else if (data.requestType.equals("Chedeer.GetOrderNeedPoint")) {
                if (data.GetCode() == 0) {
                    String m_PointCount = null;
                    try {
                        // PointMessage is a String: a number on the normal path, otherwise a
                        // message shown to the user.
                        m_PointCount = (String) data.getItem("PointMessage");
                        int m_point = Integer.valueOf(m_PointCount);
                        // Zero hides the row, a negative value is points returned (-20 shows
                        // "返还20积分"), and a positive value is points spent.
                        if (m_point == 0) {
                            ll_jifen.setVisibility(View.GONE);
                        } else if (m_point < 0) {
                            ll_jifen.setVisibility(View.VISIBLE);
                            tv_jifen.setText("返还" +Math.abs((m_point)) + "积分");
                        } else {
                            ll_jifen.setVisibility(View.VISIBLE);
                            tv_jifen.setText("使用" + m_point + "积分");
                        }
                        // The pay button is enabled only after a successful parse here, or after a
                        // member card is selected.
                        bt_query_pay.setEnabled(true);
                    } catch (Exception e) {
                        // A non-numeric message such as a refusal is shown in the points row and
                        // as a toast. Payment stays disabled until a later parse succeeds or a
                        // member card is selected.
                        if (m_PointCount != null) {
                            tv_jifen.setText(m_PointCount);
                            m_Toast.ShowToast(m_PointCount, 0);
                            ll_jifen.setVisibility(View.VISIBLE);
                        }
                        bt_query_pay.setEnabled(false);
                    }
                }
            }
            // A nonzero code from any of the three requests also produces a toast here.
            if (data.GetCode() != 0) {
                m_Toast.ShowToast(data);
            }
        } else {
            m_Toast.ShowToast("请检查网络连接!");
        }
        // Runs for every reply, which closes the loading dialog that loadData, DirectPayment or
        // LoadOrderNeedPointData opened.
        this.m_Dialog.CloseAllDialog();
    }

    /**
     * Shows text or an image from m_AdvertItem; a null advert hides the banner. When neither
     * branch below matches, the banner's visibility is left unchanged.
     */
    public void initAdvertData() {
        // 配置广告
        if (m_AdvertItem != null) {
            if (m_AdvertItem.get_ShowType().equals("text") && !m_AdvertItem.get_Content().equals("")) {
                tv_advert.setText(m_AdvertItem.get_Content());
                tv_advert.setVisibility(View.VISIBLE);
                iv_advert.setVisibility(View.GONE);
                ll_advert.setVisibility(View.VISIBLE);
            } else if (m_AdvertItem.get_ShowType().equals("img") && !m_AdvertItem.get_ImageUrl().equals("")) {
                tv_advert.setVisibility(View.GONE);
                iv_advert.setVisibility(View.VISIBLE);
                m_ServiceManage.bindService.imageLoader.displayImage(m_AdvertItem.get_ImageUrl(), iv_advert,
                        ImageLoaderTools.GetOptions());
                ll_advert.setVisibility(View.VISIBLE);
            }
            // The click handler is attached whenever a web URL exists, even if the banner stayed
            // hidden.
            if (m_AdvertItem.get_WebUrl() != null) {
                ll_advert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoTo.Web(ServiceDirectPaymentActivity.this, m_AdvertItem.get_WebUrl(), "");
                    }
                });
            }
        } else {
            ll_advert.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilding the menus first re-applies the current lists, which are empty on the first call,
     * before the reply refills them.
     */
    private void initData() {
        // 对于已有的车辆信息、代金券信息、会员卡信息进行初始化
        initCarData();
        initTicketData();
        initMemberCardData();

        // 加载数据
        if (m_MerchantItem != null && m_ServicePriceItem != null) {
            // The reply arrives later in onReceiveDataEvent, which rebuilds the menus again.
            loadData();
        } else {
            m_Toast.ShowToast("请检查网络连接!");
        }
    }

    /**
     * Returns -1 when either ID is missing or empty and nothing was sent; otherwise it returns
     * Send's result.
     */
    private int loadData() {
        int r = -1;
        if (m_MerchantItem != null && !m_MerchantItem.get_ID().equals("") && m_ServicePriceItem != null
                && !m_ServicePriceItem.get_ID().equals("")) {
            SocketTransferData data = DataRequest.GetUserPaymentsInfo(m_MerchantItem.get_ID(), m_ServicePriceItem.get_ID());
            r = Send(data, false);
            // The loading dialog appears only when Send returns 0, and onReceiveDataEvent closes
            // it.
            if (r == 0) {
                m_Dialog.ShowDialog("通讯", "正在加载数据...");
            }
        }
        return r;
    }

    private void initCarData() {
        // SetIsCheck makes the menu mark the selected row, and SetSelectIndex keeps that mark in
        // step with the chosen item.
        m_CarMenu = new PopMenu(this, ll_selecr_car);
        m_CarMenu.SetIsCheck(true);
        m_CarMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Index-based lookup depends on the menu having been filled from m_Cars in the
                // same order.
                setCarSelect(m_Cars.get(index));
                m_CarMenu.SetSelectIndex(index);
                m_CarMenu.dismiss();
            }
        });
        m_CarMenu.clear();
        if (m_Cars != null) {
            for (int n = 0; n < m_Cars.size(); n++) {
                CarItem _item = m_Cars.get(n);
                String _Text = _item.get_PlateNumber();
                m_CarMenu.addItem(_Text);
            }
        }
        // With no cars only the hint changes; m_CarSelect keeps whatever it held before.
        if (m_Cars == null || m_Cars.size() == 0) {
            tv_car_number.setHint("您没有可选车，请先去添加车信息！");
        } else {
            tv_car_number.setHint("请选择待服务车");
            // The first car is preselected so payment can go ahead without opening the menu.
            setCarSelect(m_Cars.get(0));
            m_CarMenu.SetSelectIndex(0);
        }

    }

    /**
     * Builds the member-card menu, and when cards exist selects the first one, which enables the
     * pay button.
     */
    private void initMemberCardData() {
        m_MemberCardMenu = new PopMenu(this, ll_member_card);
        m_MemberCardMenu.SetIsCheck(true);
        m_MemberCardMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                setMemberCardSelect(m_MemberCards.get(index));
                m_MemberCardMenu.SetSelectIndex(index);
                m_MemberCardMenu.dismiss();
            }
        });
        m_MemberCardMenu.clear();
        if (m_MemberCards != null) {
            for (int n = 0; n < m_MemberCards.size(); n++) {
                MemberCardItem _item = m_MemberCards.get(n);
                String _Text = "未知卡";
                // Type 1 shows the plate ID, type 2 shows the remaining uses, and any other type
                // stays "未知卡".
                switch (_item.get_CardType()) {
                    case (1): {// 年卡
                        _Text = "【 年  卡 】  " + _item.get_PlateID();
                        break;
                    }
                    case (2): {// 次数卡
                        _Text = "【次数卡】  剩余" + _item.get_Count() + "次";
                        break;
                    }
                    default:
                        break;
                }
                // A non-blank service name is added as a second, bracketed text on the menu row.
                String ServiceName = _item.get_ServicePriceName();
                if (ServiceName.trim().equals("")) {
                    m_MemberCardMenu.addItem(_Text);
                } else {
                    m_MemberCardMenu.addItem(_Text, "【" + ServiceName + "】");
                }
            }
        }
        if (m_MemberCards == null || m_MemberCards.size() == 0) {
            tv_member_card.setHint("您没有可用会员卡，请先去店铺办理！");
        } else {
            tv_member_card.setHint("请选择会员卡");
            setMemberCardSelect(m_MemberCards.get(0));
            m_MemberCardMenu.SetSelectIndex(0);
        }
    }

    /**
     * Builds the voucher menu and selects the first voucher, which in turn asks for the point
     * cost.
     */
    private void initTicketData() {
        m_TicketMenu = new PopMenu(this, ll_ticket);
        m_TicketMenu.SetIsCheck(true);
        m_TicketMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                setTicketSelect(m_Tickets.get(index));
                m_TicketMenu.SetSelectIndex(index);
                m_TicketMenu.dismiss();
            }
        });
        m_TicketMenu.clear();
        if (m_Tickets != null) {
            for (int n = 0; n < m_Tickets.size(); n++) {
                TicketItem _item = m_Tickets.get(n);
                String _Text = _item.ToValueString() + " " + _item.ToTypeString();
                // A voucher with value 0 and a non-empty description is labelled by the
                // description instead of value and type.
                if (_item.get_Value() == 0 && !_item.get_Description().equals("")) {
                    _Text = _item.get_Description();
                }
                String _Text1 = "";
                if (_item.get_MerchantItem() != null && !_item.get_MerchantItem().get_Name().equals("")) {
                    _Text1 += "【" + _item.get_MerchantItem().get_Name() + "】专用";
                } else {
                    _Text1 += "【" + _item.ToSourceString() + "】";
                }
                // The second menu text is always passed as an empty string.
                m_TicketMenu.addItem(_Text, "");
            }
        }
        if (m_Tickets == null || m_Tickets.size() == 0) {
            tv_ticket.setHint("您没有代金券，请先去购买代金券！");
        } else {
            tv_ticket.setHint("请选择代金券");
            setTicketSelect(m_Tickets.get(0));
            m_TicketMenu.SetSelectIndex(0);
        }
    }

    /**
     * A null item clears the selection but leaves the previous plate number on screen.
     */
    private void setCarSelect(CarItem item) {
        if (item != null) {
            String _Text = item.get_PlateNumber();
            tv_car_number.setText(_Text);
        }
        m_CarSelect = item;
    }

    /**
     * Builds the same label style as the menu but folds the service name into it. Any non-null
     * card re-enables the pay button.
     */
    private void setMemberCardSelect(MemberCardItem item) {
        if (item != null) {
            String _Text = "未知卡";
            switch (item.get_CardType()) {
                case (1): {// 年卡
                    if (!item.get_ServicePriceName().trim().equals("")) {
                        _Text = "【 年  卡 ：" + item.get_ServicePriceName() + "】  " + item.get_PlateID();
                    } else {
                        _Text = "【 年  卡 】  " + item.get_PlateID();
                    }
                    break;
                }
                case (2): {// 次数卡
                    if (!item.get_ServicePriceName().trim().equals("")) {
                        _Text = "次数卡 ：" + item.get_ServicePriceName() + "  剩余" + item.get_Count() + "次";
                    } else {
                        _Text = "【次数卡】  剩余" + item.get_Count() + "次";
                    }

                    break;
                }
                default:
                    break;
            }
            tv_member_card.setText(_Text);
            bt_query_pay.setEnabled(true);
        }
        m_MemberCardSelect = item;

    }

    /**
     * Updates the voucher label and stored selection, then asks for the point cost; that request
     * goes out only in voucher mode.
     */
    private void setTicketSelect(TicketItem item) {
        if (item != null) {
            String _Text = item.ToValueString() + " 【" + item.ToTypeString() + "】";
            if (item.get_Value() == 0 && !item.get_Description().equals("")) {
                _Text = item.get_Description();
            }
            tv_ticket.setText(_Text);
        }
        // The stored value must be set before LoadOrderNeedPointData runs, because that method
        // reads m_TicketSelect to pick the ticket ID.
        m_TicketSelect = item;
        // 更改代金卷时重新获取所需积分
        LoadOrderNeedPointData();
    }

    /**
     * A car and a service item are required in both modes. The request then carries either a
     * ticket ID or a member-card ID, with an empty string for the other.
     */
    private void DirectPayment() {
        if (m_CarSelect == null) {
            m_Toast.ShowToast("请选择一辆待服务车");
        } else if (m_ServicePriceItem == null) {
            m_Toast.ShowToast("服务项目不正确");
        } else {
            SocketTransferData data = null;
            // m_ReservationType is only ever set to 1 or 2 by the radio buttons; any other value
            // leaves data null and produces the network toast.
            switch (m_ReservationType) {
                case (1): {// 代金券支付
                    // Voucher mode without a selected voucher still pays, sending an empty ticket
                    // ID.
                    if (m_TicketSelect == null) {
                        data = DataRequest.UserPayments(m_CarSelect.get_ID(), m_MerchantItem.get_ID(),
                                m_ServicePriceItem.get_ID(), "", "");
                    } else {
                        data = DataRequest.UserPayments(m_CarSelect.get_ID(), m_MerchantItem.get_ID(),
                                m_ServicePriceItem.get_ID(), m_TicketSelect.get_ID(), "");
                    }
                    break;

                }
                case (2): {// 会员卡支付
                    // Member-card mode cannot pay without a card and returns before anything is
                    // sent.
                    if (m_MemberCardSelect == null) {
                        m_Toast.ShowToast("请选择一张会员卡");
                        return;
                    } else {
                        data = DataRequest.UserPayments(m_CarSelect.get_ID(), m_MerchantItem.get_ID(),
                                m_ServicePriceItem.get_ID(), "", m_MemberCardSelect.get_ID());
                    }
                    break;
                }
                default:
                    break;
            }
            if (data == null) {
                m_Toast.ShowToast("请检查网络连接!");
            } else {
                // The loading dialog opens only when Send returns 0; the UserPayments reply closes
                // it and routes the user.
                int r = Send(data, true);
                if (r == 0) {
                    m_Dialog.ShowDialog("通讯", "正在加载数据...");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The car, member-card and voucher fields open their menus as drop-downs under their own
        // rows.
        switch (v.getId()) {
            case R.id.tv_car_number:
                m_CarMenu.showAsDropDown(ll_selecr_car);
                break;
            case R.id.iv_choose_car:
                // Coming back from the add-car screen triggers onRestart, which reloads the lists
                // so a new car appears.
                GoTo.AddCars(ServiceDirectPaymentActivity.this, 99);
                break;
            case R.id.bt_query_pay:// 确认支付
                final MyAlertDialog.Builder alertBuilder = new MyAlertDialog.Builder(this);
                // Payment is sent only from the positive button of this dialog; the negative
                // button does nothing beyond closing it.
                alertBuilder.setTitle("直接付款确认").setMessage("亲，您确认向【 " + m_MerchantItem.get_Name() + "】付款吗？\n请您务必在服务完成后再付款！\n确认付款后将不能退款!!!")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确认付款
                        DirectPayment();
                    }
                });
                Dialog ad = alertBuilder.create();
                // Touching outside does not dismiss the dialog, so the user must choose one of its
                // two buttons.
                ad.setCanceledOnTouchOutside(false);
                ad.show();
                break;
            case R.id.rb_pay_membercard:
                // Switching to member cards hides the points row, because points are only
                // requested in voucher mode.
                isChecked = true;
                m_ReservationType = 2;
                ll_jifen.setVisibility(View.GONE);
                ll_ticket.setVisibility(View.GONE);
                ll_member_card.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_pay_ticket:
                isChecked = false;
                m_ReservationType = 1;
                // The points row is not shown here; it becomes visible when the GetOrderNeedPoint
                // reply carries a nonzero or non-numeric value.
                ll_ticket.setVisibility(View.VISIBLE);
                ll_member_card.setVisibility(View.GONE);
                // 根据所选代金卷获取所需积分
                LoadOrderNeedPointData();
                break;
            case R.id.tv_member_card:// 弹出会员卡
                m_MemberCardMenu.showAsDropDown(ll_member_card);
                break;
            case R.id.tv_ticket:// 弹出代金卷
                m_TicketMenu.showAsDropDown(ll_ticket);
                break;
            default:
                break;
        }
    }

    /** 使用或者不使用优惠劵获取所需要的积分 */
    private int LoadOrderNeedPointData() {
        // Returns -1 when nothing was sent, which happens in member-card mode or when an ID is
        // missing.
        int r = -1;
        // isChecked false means voucher mode; both IDs must be non-empty before the server is
        // asked.
        if (!isChecked && m_MerchantItem != null && !m_MerchantItem.get_ID().equals("")
                && m_ServicePriceItem != null && !m_ServicePriceItem.get_ID().equals(""))// 不选择会员卡
        {
            SocketTransferData data;
            // A missing voucher, or one with an empty ID, is sent as null so the server prices the
            // order without a voucher.
            if (m_TicketSelect == null || m_TicketSelect.get_ID().equals("")) {
                data = DataRequest.GetOrderNeedPoint(m_MerchantItem.get_ID(),
                        m_ServicePriceItem.get_ID(), null);// 这是不使用代金卷
            } else {
                data = DataRequest.GetOrderNeedPoint(m_MerchantItem.get_ID(),
                        m_ServicePriceItem.get_ID(), m_TicketSelect.get_ID());// 这是使用代金卷
            }
            // The reply is handled in the GetOrderNeedPoint branch of onReceiveDataEvent, which
            // also closes the loading dialog.
            r = Send(data, false);
            if (r == 0) {
                m_Dialog.ShowDialog("通讯", "正在加载数据...");
            }
        }
        return r;
    }
}
