/*
 * Keeps one TCP connection to a server, sends queued BSON requests over it and routes the BSON
 * replies back to the requests that caused them. ConnectionThread connects whenever ConnedState is
 * 0 and the network is up, then auto-logs in while LoginState is 1; it also starts exactly one
 * SendThread and one ResultThread that share this object's socket streams and queues. Send stamps
 * each request with user, app, device and location data and queues it; SendThread writes it and
 * moves it to NoResultDataList; ResultThread reads framed replies and hands them to
 * DataDistribution, which matches them by RID. Start must run before any request can be delivered.
 */
package services;

import CustomChats.ChatItem;

import CustomClass.GoTo;
import CustomClass.MyToast;

import CustomEnum.BroadcastTypeEnum;
import CustomEnum.GoToEnum;
import CustomEnum.NewNoticeTypeEnum;
import CustomEnum.NoticeTypeEnum;

import DataClass.CarModelItem;
import DataClass.NewNoticeItem;
import DataClass.NotificationItem;
import DataClass.OrderBaseItem;
import DataClass.OrderItem;
import DataClass.RepairOrderItem;
import DataClass.SystemNoticeItem;
import DataClass.VersionUpdateItem;

import FileManage.FPManage;

import Utils.DeviceInfoManage;
import Utils.LogTool;
import Utils.NetworkTools;
import Utils.NotificationTypeEnum;
import Utils.PicUtil;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

/**
 * Connection states are 0 disconnected, 1 connecting (set just before socket.connect) and 2
 * connected; login states are 0 no stored credentials, 1 credentials stored but not authenticated
 * on this connection, 2 auto-login sent and awaiting its reply, 3 authenticated. Every change of
 * either state is broadcast so other components can follow it.
 */
public class SocketTransfer {
    NetworkTools m_NetworkTools = null;
    MyToast m_Toast = null;

    /**
     * Written by the connectivity receiver and read by ConnectionThread to decide between
     * connecting and waiting for the network.
     */
    public NetworkInfo info;
    private ConnectivityManager connectivityManager;
    /**
     * Refreshes the network info on every connectivity change and, when a network is available,
     * wakes a ConnectionThread parked in onThreadWait so it retries Connect without waiting for a
     * later event.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                LogTool.d(TAG, "网络状态已经改变");
                connectivityManager = (ConnectivityManager) m_Service
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    LogTool.d(TAG, "当前网络名称：" + name);
                    if(connectionThread != null){
                        connectionThread.onThreadResume();
                    }

                } else {
                    LogTool.d(TAG, "没有可用网络");

                }
            }
        }
    };

    MainService m_Service = null;
    /**
     * Gate checked first in Send; CloseSend turns it off when a forced update arrives and OpenSend
     * turns it back on.
     */
    boolean m_SendState = true;
    String TAG = "TAG";
    /**
     * Registers the connectivity receiver straight away, so network changes are tracked even
     * before Start creates the connection thread.
     */
    public SocketTransfer(MainService _service) {
        m_Service = _service;
        m_Toast = new MyToast(MyActivityManager.getInstance().get());
        m_NetworkTools = new NetworkTools(_service);
        info = m_NetworkTools.getActiveNetworkInfo();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        m_Service.registerReceiver(mReceiver, mFilter);
    }

    /**
     * Marks a user with stored credentials as login state 1 so the connection thread auto-logs in
     * once the socket is up; the connection thread is created only on the first call, later calls
     * only refresh the login state.
     */
    public void Start(){
        if(UserLoginInfo.UserState(m_Service)){
            ChangeLoginState(1);
        }
        if(connectionThread == null){
            connectionThread = new ConnectionThread();
            connectionThread.start();
        }
    }

    /**
     * Starts the second loop that periodically asks for new repair chat messages; like Start it
     * creates the thread only once.
     */
    public void Start2(){
        if(UserLoginInfo.UserState(m_Service)){
            ChangeLoginState(1);
        }
        if(connectionThread2 == null){
            connectionThread2 = new ConnectionThread2();
            connectionThread2.start();
        }
    }

    Socket socket = null;
    private InputStream input;
    private OutputStream output;

    /**
     * Volatile because it is written by the connection, send and receive threads and read by all
     * of them in their loops.
     */
    public volatile int ConnedState = 0;
    public int LoginState = 0;
    /**
     * Requests queued by Send and waiting for SendThread; the head element is always the next to
     * write.
     */
    SocketTransferDataList sendDataList = new SocketTransferDataList();
    /**
     * Requests already written and waiting for a reply; DataDistribution looks them up by RID, and
     * a disconnect fails every one of them.
     */
    SocketTransferDataList NoResultDataList = new SocketTransferDataList();
    /**
     * Collects incoming messages that have neither an RID nor a Code field.
     */
    List<BSONObject> ResultDataList = new ArrayList<>();
    ByteList tempResult = new ByteList();
    ConnectionThread connectionThread = null;
    ConnectionThread2 connectionThread2 = null;
    SendThread sendThread = null;
    Thread resultThread = null;
    /**
     * Builds a fresh unconnected socket with address reuse enabled; on failure the field stays
     * null, which Connect checks before connecting.
     */
    private Socket InitializeSocket() {
        try {
            socket = null;
            socket = new Socket();
            socket.setReuseAddress(true);
            return socket;
        } catch (Exception _Ex) {
            socket = null;
        }
        return null;
    }

    /**
     * Listeners tell the events apart by the integer "type" extra taken from the enum and read the
     * new state or notice kind from "values".
     */
    public void SendBroadcast(BroadcastTypeEnum type, int value) {
        Intent mIntent = new Intent("com.memecultures.amazing.broadcast.networdstate");
        mIntent.putExtra("type", type.getValue());
        mIntent.putExtra("values", value);
        m_Service.sendBroadcast(mIntent);
    }

    /**
     * Acts only on a real change, so repeated calls with the same state broadcast nothing. Going
     * to 0 fails every awaiting request with DisposeState 4 and fires its callback before all
     * three queues are cleared, so no caller waits for a reply that can no longer arrive. The
     * login state then drops to 1 if credentials are stored, which makes the connection thread log
     * in again after reconnecting, or to 0 otherwise.
     */
    private void ChangeConnedState(int _NewState) {
        try {
            if (ConnedState != _NewState) {
                ConnedState = _NewState;
                SendBroadcast(BroadcastTypeEnum.ConnedState, ConnedState);
                switch (ConnedState) {
                    case 0:
                        LogTool.i(TAG, "服务器未连接");
                        for (int n = 0; n < NoResultDataList.size(); n++) {
                            NoResultDataList.get(n).DisposeState = 4;
                            NoResultDataList.get(n).exception = "0x03000004";
                            NoResultDataList.get(n).OnMyAction();
                        }
                        sendDataList.list.clear();
                        NoResultDataList.list.clear();
                        ResultDataList.clear();
                        if (UserLoginInfo.UserState(m_Service)) {
                            ChangeLoginState(1);
                        } else {
                            ChangeLoginState(0);
                        }
                        break;
                    case 1:
                        LogTool.i(TAG, "服务器连接中");
                        break;
                    case 2:
                        LogTool.i(TAG, "服务器已连接");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception _Ex) {
        }
    }

    /**
     * Also only acts on change. State 0 resets the order notice; states 1 and 3 bind the local
     * database to the stored user ID, and state 1 also binds the file manager, so per-user storage
     * is ready before any replies are stored.
     */
    private void ChangeLoginState(int _NewState) {
        try {
            if (LoginState != _NewState) {
                LoginState = _NewState;
                SendBroadcast(BroadcastTypeEnum.LoginState, LoginState);
                switch (LoginState) {
                    case 0:
                        LogTool.i(TAG, "用户未登录");
                        ClearNotice();
                        break;
                    case 1:
                        LogTool.i(TAG, "用户登陆未连接");
                        m_Service.DBManage.Init(UserLoginInfo.UserID(m_Service));
                        m_Service.m_FPManage.Init(UserLoginInfo.UserID(m_Service));
                        break;
                    case 2:
                        LogTool.i(TAG, "用户登录中");
                        break;
                    case 3:
                        m_Service.DBManage.Init(UserLoginInfo.UserID(m_Service));
                        LogTool.i(TAG, "用户登录已连接");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception _Ex) {
            _Ex.printStackTrace();
        }
    }

    /**
     * Shuts down and closes the streams inside their own try so that an IOException there still
     * lets socket.close run; false is returned only when close itself throws. The state always
     * ends at 0, which also fails all requests still awaiting replies.
     */
    public boolean Disconnect() {
        boolean returnBoolean = true;
        try {
            if (socket != null) {
                try {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    input.close();
                    output.close();
                } catch (IOException e) {

                }
                socket.close();
            }
        } catch (IOException e) {
            returnBoolean = false;
        }
        ChangeConnedState(0);
        return returnBoolean;
    }

    /**
     * Acts only on messages carrying a SystemNotice sub-document with non-empty content. A notice
     * can open a dialog, run its command and show a system notification; these are independent
     * flags, so one notice may do all three.
     */
    private void ProcessingNotice(BSONObject dataBsonObject){
        if (dataBsonObject.containsField("SystemNotice")) {
            LogTool.i(TAG, dataBsonObject.toString());
            SystemNoticeItem systemNoticeItem = new SystemNoticeItem((BSONObject) dataBsonObject.get("SystemNotice"));
            if (systemNoticeItem != null && !systemNoticeItem.get_NoticeContent().equals("")) {
                systemNoticeItem.is_ToastShow();
                if (systemNoticeItem.is_DialogShow()) {
                    GoTo.MessageDialog(MyActivityManager.getInstance().get(), systemNoticeItem);
                }
                // Direct notices run their command first, and three commands need extra work here:
                // Logout clears credentials and the connection, UpDate sends a version check with
                // the current version name, and CloseThis finishes the current activity if there
                // is one.
                if (systemNoticeItem.get_NoticeType() == NoticeTypeEnum.Direct) {
                    systemNoticeItem.ExecutiveCommand(MyActivityManager.getInstance().get());
                    if (systemNoticeItem.get_NoticeCommand() ==  GoToEnum.Logout) {
                        Logout();
                    } else if (systemNoticeItem.get_NoticeCommand() == GoToEnum.UpDate) {
                        VersionUpdate(DeviceInfoManage.getVersionName(m_Service));
                    }else if(systemNoticeItem.get_NoticeCommand() == GoToEnum.CloseThis){
                        Activity thisActivity = MyActivityManager.getInstance().get();
                        if(thisActivity != null){
                            thisActivity.finish();
                        }
                    }
                }
                if (systemNoticeItem.is_NotificationShow()) {
                    m_Service.m_MyNotificationManager.ShowNotfication(systemNoticeItem.get_NoticeTitle(),systemNoticeItem.get_NoticeContent(),NotificationTypeEnum.Notification);
                }
            }
        }
    }

    /**
     * Replies with an RID belong to a request in NoResultDataList; an RID with no match is
     * dropped. The request-specific handling runs only when the reply's Code is 0, but the request
     * is removed and its callback fired whatever the code. Messages without an RID either force a
     * logout when their Code is -1 or are kept in ResultDataList. Every message then goes through
     * ProcessingNotice, except when SetResultData leaves DisposeState other than 3, where the
     * early return skips both the callback and the notice.
     */
    private void DataDistribution(BSONObject dataBsonObject) {
        if (dataBsonObject.containsField("RID")) {
            int TransferDataID = (int) dataBsonObject.get("RID");
            SocketTransferData rData = NoResultDataList.GetTransferDataID(TransferDataID);
            if (rData != null) {
                rData.SetResultData(dataBsonObject);
                if (rData.DisposeState != 3) {
                    return;
                }
                int Success = (Integer) rData.ResultData.get("Code");
                if (Success == 0) {
                    try {
                        // A successful explicit login stores the returned token and authenticated
                        // user ID before switching to state 3, so later Send calls stamp the new
                        // user ID.
                        if (rData.requestType.equals("Login")) {
                            String userToken = (String) rData.ResultData.get("UToken");
                            String userID = (String) rData.ResultData.get("AuthedUserID");
                            UserLoginInfo.SetUserLoginInfo(m_Service, userToken, userID);
                            ChangeLoginState(3);
                        } else if (rData.requestType.equals("GetNotifications")) {
                            BasicBSONList _ItemList = (BasicBSONList) rData.ResultData.get("ItemList");
                            for (int n = 0; n < _ItemList.size(); n++) {
                                BSONObject _item = (BSONObject) _ItemList.get(n);
                                m_Service.DBManage.NotificationManage.Inster(new NotificationItem(_item));
                            }
                            // The last fetch time moves forward only when items arrived, so an
                            // empty reply leaves it as it was.
                            if(_ItemList.size() > 0){
                                UserLoginInfo.SetNotifitionLastTime(m_Service);
                            }
                        } else if (rData.requestType.equals("Chedeer.GetCarModels")) {
                            BasicBSONList _ItemList = (BasicBSONList) rData.ResultData.get("ItemList");
                            ArrayList<CarModelItem> _carmodelitems = new ArrayList<>();
                            for (int n = 0; n < _ItemList.size(); n++) {
                                BSONObject _item = (BSONObject) _ItemList.get(n);
                                CarModelItem _carmodelitem = new CarModelItem(_item);
                                _carmodelitems.add(_carmodelitem);
                                // The image file is named after the model ID; the getName
                                // comparison passes only when that name has no directory part, so
                                // an ID containing a path separator never reaches the save call.
                                String _imageName = _carmodelitem.get_ID() + ".jpg";
                                if (!_carmodelitem.get_Image().equals("") && new File(_imageName).getName().equals(_imageName)) {
                                    PicUtil.saveImageStringToSD(_carmodelitem.get_Image(), FPManage.getCarModels(), _imageName);
                                }
                            }
                            m_Service.DBManage.CarModelManage.Inster(_carmodelitems);
                        } else if (rData.requestType.equals("VersionUpdate")) {
                            Message msg = handler.obtainMessage();
                            msg.obj = rData;
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else if (rData.requestType.equals("Chedeer.GetWashOrders")) {
                            if (rData.DisposeState == 3) {
                                boolean IsFailure = true;
                                // The Closed flag comes from the request, not the reply, and
                                // defaults to true, so orders are processed only when the request
                                // set Closed to false.
                                if(rData.SendData.containsField("Closed")){
                                    IsFailure = (boolean) rData.SendData.get("Closed");
                                }
                                if(!IsFailure && rData.GetCode() == 0){
                                    BasicBSONList _ItemList = (BasicBSONList) rData.ResultData.get("ItemList");
                                    BasicBSONList _RepairList = (BasicBSONList) rData.ResultData.get("RepairOrders");
                                    ArrayList<OrderBaseItem> mArrayList = new ArrayList<OrderBaseItem>();
                                    ArrayList<OrderBaseItem> OrderList = new ArrayList<OrderBaseItem>();
                                    // The notice count uses every order, while OrderList skips
                                    // wash orders that show the comment button and keeps all
                                    // repair orders. Example: 3 wash orders of which 2 show the
                                    // button plus 1 repair order give a count of 4 and notify
                                    // about the one remaining wash order; with 2 wash orders that
                                    // both show the button and no repair orders, OrderList is
                                    // empty, so the count becomes 0 and the notification is
                                    // cleared.
                                    for (int n = 0; n < _ItemList.size(); n++) {
                                        BSONObject _item = (BSONObject) _ItemList.get(n);
                                        OrderItem _orderItem = new OrderItem(_item);
                                        if (!_orderItem.IsDisplayCommentButton()) {
                                            OrderList.add(_orderItem);
                                        }
                                        mArrayList.add(_orderItem);
                                    }
                                    for (int n = 0; n < _RepairList.size(); n++) {
                                        BSONObject _item = (BSONObject) _RepairList.get(n);
                                        RepairOrderItem newRepairOrderItem = new RepairOrderItem(_item);
                                        OrderList.add(newRepairOrderItem);
                                        mArrayList.add(newRepairOrderItem);
                                    }
                                    NewNoticeItem newNoticeItem = new  NewNoticeItem();

                                    newNoticeItem.set_Count(mArrayList.size());
                                    newNoticeItem.set_Time(new Date());
                                    if (OrderList.size() > 0) {
                                        newNoticeItem.set_Name("您有" + mArrayList.size() + "个未完成订单，请及时处理！");
                                        m_Service.m_MyNotificationManager.m_ReservationNotification.Update(OrderList.get(0));
                                    } else {
                                        newNoticeItem.set_Name("您还没有订单！赶快去下单吧！");
                                        newNoticeItem.set_Count(0);
                                        m_Service.m_MyNotificationManager.m_ReservationNotification.ClearNotification();
                                    }


                                    m_Service.Datas.set_WashOrder(newNoticeItem);
                                    SendBroadcast(BroadcastTypeEnum.NewNotice,
                                            NewNoticeTypeEnum.WashOrder.getValue());
                                }
                            }
                        } else if (rData.requestType.equals("Chedeer.CreateWashOrder2")) {
                            // Create replies are treated as one new reservation only when the code
                            // is 0 and the returned order has a non-empty ID; both create paths
                            // feed the same wash order notice.
                            OrderItem baseItem = new OrderItem(rData.ResultData);
                            if(rData.GetCode() == 0){
                                if(baseItem.get_ID() != null && !baseItem.get_ID().equals("")){
                                    m_Service.m_MyNotificationManager.m_ReservationNotification.Update(baseItem);
                                    NewNoticeItem newNoticeItem = new NewNoticeItem();
                                    newNoticeItem.set_Count(1);
                                    newNoticeItem.set_Time(new Date());
                                    newNoticeItem.set_Name("您有新的预约订单！");
                                    m_Service.Datas.set_WashOrder(newNoticeItem);
                                    SendBroadcast(BroadcastTypeEnum.NewNotice,NewNoticeTypeEnum.WashOrder.getValue());
                                }
                            }
                        } else if (rData.requestType.equals("Chedeer.CreateRepairOrder")) {
                            RepairOrderItem baseItem = new RepairOrderItem(rData.ResultData);
                            if(rData.GetCode() == 0){
                                if(baseItem.get_ID() != null && !baseItem.get_ID().equals("")){
                                    m_Service.m_MyNotificationManager.m_ReservationNotification.Update(baseItem);
                                    NewNoticeItem newNoticeItem = new NewNoticeItem();
                                    newNoticeItem.set_Count(1);
                                    newNoticeItem.set_Time(new Date());
                                    newNoticeItem.set_Name("您有新的预约订单！");
                                    m_Service.Datas.set_WashOrder(newNoticeItem);
                                    SendBroadcast(BroadcastTypeEnum.NewNotice,NewNoticeTypeEnum.WashOrder.getValue());
                                }
                            }
                        } else if (rData.requestType.equals("Chedeer.CheckRepairChatLog")) {
                            ChatItem chatItem = new ChatItem(rData.ResultData);
                            // Only a non-zero chat count raises a notice, and the notice count is
                            // fixed at 5 rather than taken from the chat item.
                            if(chatItem.get_Count() != 0){
                                m_Service.m_MyNotificationManager.m_ChatNotification.Update(chatItem);
                                NewNoticeItem NewChat = new NewNoticeItem();
                                NewChat.set_Count(5);
                                NewChat.set_Time(new Date());
                                NewChat.set_Name("您有新消息！");
                                m_Service.Datas.set_ChatItem(NewChat);
                                SendBroadcast(BroadcastTypeEnum.NewNotice,NewNoticeTypeEnum.ChatOrder.getValue());
                            }
                        }
                    } catch (Exception ex) {
                        LogTool.e(TAG, ex.getMessage());
                    }
                }
                // Removing the request before firing its callback means the callback can no longer
                // find it pending.
                NoResultDataList.Remove(rData);
                rData.OnMyAction();
            }
        } else {
            // Replies without an RID are not tied to any request.
            LogTool.e("11", "333333");
            if (dataBsonObject.containsField("Code")) {
                int code = (int) dataBsonObject.get("Code");
                if (code == -1) {
                    Logout();
                }
            } else {
                ResultDataList.add(dataBsonObject);
            }
        }
        ProcessingNotice(dataBsonObject);
    }

    /**
     * Resets the order notice to an empty count with the current time and clears the reservation
     * notification; it is called when the login state drops to 0.
     */
    void ClearNotice() {
        NewNoticeItem newNoticeItem = new  NewNoticeItem();
        newNoticeItem.set_Count(0);
        newNoticeItem.set_Time(new Date());
        newNoticeItem.set_Name("您还没有洗车订单！赶快去洗车吧！");
        m_Service.Datas.set_WashOrder(newNoticeItem);
        SendBroadcast(BroadcastTypeEnum.NewNotice, NewNoticeTypeEnum.WashOrder.getValue());
        m_Service.m_MyNotificationManager.m_ReservationNotification.ClearNotification();
    }

    /**
     * Counts write failures since the last successful write; once it passes 3, SendThread fails
     * queued requests instead of writing them.
     */
    int SendErrorCount = 0;
    // 返回值：0 已加入发送队列，1 未登录，2 未连接，3 发送已关闭
    public int Send(SocketTransferData data,boolean IsLogin) {
        // Checks run in a fixed order, so a closed gate reports 3 even when also disconnected. A
        // request with IsLogin false, such as the auto-login or a version check, is queued on a
        // connected socket even while the login state is 1 or 2.
        if(!m_SendState)
            return 3;
        if(ConnedState != 2){
            return 2;
        }
        if(LoginState != 3 && IsLogin){
            return 1;
        }
        // The user ID is stamped only when one is stored, so requests made before login carry no
        // UserID field.
        String _UserID = UserLoginInfo.UserID(m_Service);
        if (!_UserID.equals("")) {
            data.SendData.put("UserID", _UserID);
        }
        data.SendData.put("App","Chedeer");
        data.SendData.put("AppVer",DeviceInfoManage.getVersionName(m_Service));
        data.SendData.put("Device",DeviceInfoManage.getDeviceInfo(m_Service));
        // Without a location item a new location fix is started and no location is attached. A
        // stale one triggers a refresh but is still attached when its latitude is non-zero, so
        // requests never wait for a fresh fix.
        if(m_Service.m_LocationInfoItem != null && m_Service.m_LocationInfoItem.get_LocationItem() != null){
            if(m_Service.m_LocationInfoItem.IsLocationInvalid()){
                m_Service.StartLocation(10);
            }
            if(m_Service.m_LocationInfoItem.get_LocationItem().get_Lat() != 0){
                data.SendData.put("LocationInfo", m_Service.m_LocationInfoItem.ToBsonObject());
            }
        }else{
            m_Service.StartLocation(10);
        }
        // Waking the send thread matters because it may have parked in onThreadWait after a long
        // empty stretch.
        sendDataList.Add(data);
        if(sendThread != null){
            sendThread.add();
        }
        return 0;
    }

    public boolean IsLogin(){
        return UserLoginInfo.UserState(m_Service);
    }

    /**
     * Credentials are cleared first so that the reset in ChangeConnedState(0) sees no stored user
     * and keeps the login state at 0 instead of raising it back to 1.
     */
    public void Logout(){
        UserLoginInfo.SetUserLoginInfo(m_Service,"","");
        ChangeLoginState(0);
        ChangeConnedState(0);
    }

    public void OpenSend(){
        m_SendState = true;
    }

    public void CloseSend(){
        m_SendState = false;
    }

    /**
     * Any existing socket is torn down first, which also fails requests still awaiting replies.
     * The state goes to 1 before a blocking connect with a 5000 ms timeout and becomes 2 only
     * after both streams are obtained; any exception, from a bad host, port or timeout, returns it
     * to 0 for the next loop.
     */
    public void Connect(){
        if(socket != null){
            LogTool.i(TAG, "正在断开服务器连接" );
            Disconnect();
        }
        LogTool.i(TAG, "正在初始化服务器连接" );
        InitializeSocket();
        if (socket != null) {
            try {
                ChangeConnedState(1);
                final String HOST = UserLoginInfo.ServiceIP(m_Service);
                final int PORT = UserLoginInfo.ServicePort(m_Service);

                socket.connect(new InetSocketAddress(HOST, PORT), 5000);
                input = socket.getInputStream();
                output = socket.getOutputStream();
                ChangeConnedState(2);
            } catch (Exception _Ex) {
                ChangeConnedState(0);
            }
        }
    }

    /**
     * An interrupt only cuts the sleep short; the exception is swallowed.
     */
    public static void MySleep(long sleep){
        try {
            Thread.sleep(sleep);
        } catch (InterruptedException e) {

        }
    }

    /**
     * Keeps the connection alive: it connects while disconnected and a network is known, parks
     * until the connectivity receiver wakes it when no network is available, and auto-logs in
     * whenever connected with login state 1. It loops until closeThread sets isClose or the thread
     * is interrupted.
     */
    public class ConnectionThread extends Thread {
        private boolean isClose = false;
        private int currentPage = 0;
        private boolean isPause = false;

        private ConnectionThread() {
        }

        /**
         * Wakes the thread if it is parked in onThreadWait.
         */
        public synchronized void add() {
            notify();
            LogTool.i(TAG, "连接恢复");
        }

        public void setCurrentPage(int page) {
            currentPage = page;
        }

        public synchronized void onThreadPause() {
            isPause = true;
        }

        private void onThreadWait() {
            try {
                synchronized (this) {
                    wait();
                    LogTool.i(TAG, "连接暂停");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called by the connectivity receiver; the notify releases the wait entered when no
         * network was available.
         */
        public synchronized void onThreadResume() {
            isPause = false;
            notify();
        }

        /**
         * Notifies before marking closed so a parked thread wakes up, sees isClose and leaves its
         * loop.
         */
        public synchronized void closeThread() {
            try {
                notify();
                setClose(true);
                interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isClose() {
            return isClose;
        }

        public void setClose(boolean isClose) {
            this.isClose = isClose;
        }

        public void run() {
            while (!isClose && !isInterrupted()) {
                try {
                    if (ConnedState == 0) {
                        if (info != null && info.isAvailable()) {
                            Connect();
                        } else {
                            ChangeConnedState(0);
                            // 无可用网络时等待网络状态变化后被唤醒
                            onThreadWait();
                        }
                    } else if (ConnedState == 2 && LoginState == 1) {
                        // LoginLink moves the state to 2 before sending, so later passes of this
                        // loop do not send a second login while the first is pending.
                        LoginLink();
                    }

                    // 两个连接线程都走到这里：只建一个发送线程和一个接收线程
                    synchronized (SocketTransfer.this) {
                    if (sendThread == null) {
                        sendThread = new SendThread();
                        sendThread.start();
                    }
                    if(resultThread == null){
                        resultThread = new Thread(new ResultThread());
                        resultThread.start();
                    }
                    }

                    // Example: while disconnected a reconnect is tried about every 6 s; once
                    // connected the loop checks for a pending login about every 3 s.
                    if(ConnedState == 0) {
                        MySleep(6000);
                    }else {
                        MySleep(3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class ConnectionThread1 implements  Runnable{
        public void run() {
            LogTool.i(TAG, "启动连接线程");
            while (true) {
                if (ConnedState == 0) {//判断是否连接
                    if(m_NetworkTools.isNetworkConnected()){
                        Connect();
                    }else{
                        ChangeConnedState(0);
                    }

                }else if(ConnedState == 2 && LoginState == 1){
                    LoginLink();
                }

                if (sendThread == null) {
                    sendThread = new SendThread();
                    sendThread.start();
                }
                if(resultThread == null){
                    resultThread = new Thread(new ResultThread());
                    resultThread.start();
                }

                if(ConnedState == 0) {
                    MySleep(3000);
                }else {
                    MySleep(1000);
                }
            }
        }
    }


     /**
      * Polls for new repair chat messages: while authenticated it sends one check request about
      * every 120 s, and it retries every 3 s while disconnected. It also creates the send and
      * receive threads if ConnectionThread has not done so yet. Its loop has no exit condition.
      */
     class ConnectionThread2 extends Thread {
        private boolean isClose = false;
        private int currentPage = 0;
        private boolean isPause = false;

        private ConnectionThread2() {
        }

        public synchronized void add() {
            notify();
            LogTool.i(TAG, "连接恢复");
        }

        public void setCurrentPage(int page) {
            currentPage = page;
        }

        public synchronized void onThreadPause() {
            isPause = true;
        }

        private void onThreadWait() {
            try {
                synchronized (this) {
                    wait();
                    LogTool.i(TAG, "连接暂停");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public synchronized void onThreadResume() {
            isPause = false;
            notify();
        }

        public synchronized void closeThread() {
            try {
                notify();
                setClose(true);
                interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isClose() {
            return isClose;
        }

        public void setClose(boolean isClose) {
            this.isClose = isClose;
        }

        public void run() {
            LogTool.i(TAG, "启动连接线程");
            while (true) {
                // Checking for state 3 here matches Send, which refuses this request with code 1
                // before authentication.
                if (LoginState == 3) {
                    CheckRepairChatLog();
                }

                synchronized (SocketTransfer.this) {
                if (sendThread == null) {
                    sendThread = new SendThread();
                    sendThread.start();
                }
                if(resultThread == null){
                    resultThread = new Thread(new ResultThread());
                    resultThread.start();
                }
                }

                if(ConnedState == 0) {
                    MySleep(3000);
                }else {
                    MySleep(120000);
                }
            }
        }
    }

    class SendThread1 implements  Runnable{
        int nowId = 0;

        public void run() {
            LogTool.i(TAG, "启动发送线程");
            while (true) {
                try {

                    if (sendDataList.size() > 0) {
                        LogTool.i(TAG, "正在发送");
                        SocketTransferData sendData = sendDataList.get(0);
                        if (ConnedState == 0 || SendErrorCount > 3) {
                            if (sendData != null) {
                                sendDataList.Remove(sendData);
                                sendData.DisposeState = 1;
                                sendData.exception = "0x03000004";
                                ChangeConnedState(0);
                                SendErrorCount = 0;
                                sendData.OnMyAction();
                                LogTool.i(TAG, "发送错误或服务器未连接");
                            }
                            continue;
                        }else if(ConnedState == 1){
                            LogTool.i(TAG, "正在连接服务器");
                            continue;
                        }
                        try {
                            sendDataList.Remove(sendData);
                            sendData.DisposeState = 2;
                            NoResultDataList.Add(sendData);
                            output.write(sendData.getSendData());
                            SendErrorCount = 0;
                            LogTool.i(TAG, "发送完毕");
                        } catch (Exception e) {
                            SendErrorCount++;
                        }
                    }
                    MySleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drains sendDataList one request at a time about every 100 ms. A request is moved to
     * NoResultDataList before it is written, so a reply read by ResultThread can always find it by
     * RID. The loop ends only through closeThread or an interrupt seen at the top of the loop.
     */
    public class SendThread extends Thread {
        private boolean isClose = false;
        private int currentPage = 0;
        private boolean isPause = false;

        private SendThread() {
        }

        /**
         * Called by Send after queuing so a parked thread resumes at once.
         */
        public synchronized void add() {
            notify();
            LogTool.i(TAG, "发送恢复");
        }

        public void setCurrentPage(int page) {
            currentPage = page;
        }

        public synchronized void onThreadPause() {
            isPause = true;
        }

        private void onThreadWait() {
            try {
                synchronized (this) {
                    wait();
                    LogTool.i(TAG, "发送暂停");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public synchronized void onThreadResume() {
            isPause = false;
            notify();
        }

        public synchronized void closeThread() {
            try {
                notify();
                setClose(true);
                interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isClose() {
            return isClose;
        }

        public void setClose(boolean isClose) {
            this.isClose = isClose;
        }

        /**
         * Counts empty polls and is reset only when the wait fires, so about 600 empty polls of
         * 100 ms, roughly 60 s, park the thread until add wakes it.
         */
        int count = 0;
        public void run() {
            while (true) {
                if(isClose || isInterrupted()){
                    return;
                }
                try {
                    if (sendDataList.size() > 0) {
                        LogTool.i(TAG, "正在发送");
                        SocketTransferData sendData = sendDataList.get(0);
                        // While disconnected, or after more than 3 failed writes, the head request
                        // is failed with DisposeState 1, its callback fires and the state is
                        // forced to 0. The continue skips the sleep, so a whole backlog is failed
                        // in one quick run.
                        if (ConnedState == 0 || SendErrorCount > 3) {
                            if (sendData != null) {
                                sendDataList.Remove(sendData);
                                sendData.DisposeState = 1;
                                sendData.exception = "0x03000004";
                                ChangeConnedState(0);
                                SendErrorCount = 0;
                                sendData.OnMyAction();
                                LogTool.i(TAG, "发送错误或服务器未连接");
                            }
                            continue;
                        }else if(ConnedState == 1){
                            LogTool.i(TAG, "正在连接服务器");
                            continue;
                        }
                        try {
                            sendDataList.Remove(sendData);
                            sendData.DisposeState = 2;
                            NoResultDataList.Add(sendData);
                            output.write(sendData.getSendData());
                            // A successful write clears the failure streak; a failed write leaves
                            // the request in NoResultDataList and only raises the counter.
                            SendErrorCount = 0;
                            LogTool.i(TAG, "发送完毕");
                        } catch (Exception e) {
                            SendErrorCount++;
                        }
                    }else{
                        // 队列长时间为空时挂起，直到 add() 唤醒
                        count++;
                        if(count > 600){
                            count = 0;
                            onThreadWait();
                        }
                    }
                    MySleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads framed BSON messages only while connected. Each frame is one byte that is read and
     * dropped, then a complete BSON document whose first 4 bytes give its total length. Any read
     * or decode error sets the state to 0, which also fails all pending requests.
     */
    class ResultThread implements Runnable {
        public void run() {
            LogTool.i(TAG, "启动接收线程");
            while (true) {
                if (ConnedState == 2) {
                    try {
                        char c = (char) input.read();
                        int ch1 = input.read();
                        int ch2 = input.read();
                        int ch3 = input.read();
                        int ch4 = input.read();
                        if ((ch1 | ch2 | ch3 | ch4) < 0)
                            throw new EOFException();
                        // 小端序的 BSON 文档长度，包含这 4 个字节
                        int DataSize = (ch2 << 8) + (ch1) + (ch3 << 16) + (ch4 << 24);
                        // Example: length bytes 0x2C, 0x01, 0x00, 0x00 give 0x012C = 300, so 296
                        // more bytes are read; a length above 10485760, which is 10 × 1024 × 1024,
                        // or a negative one, is rejected.
                        if (DataSize < 0 || DataSize > 10485760) {
                            LogTool.i(TAG, "数据包超过10MB！" );
                            input.reset();
                            continue;
                        }

                        byte[] buffer = new byte[DataSize];
                        int Offset = 4;
                        // The length bytes are copied back to the front of the buffer because
                        // BSON.decode expects the whole document, length included.
                        buffer[0] = (byte) ch1;
                        buffer[1] = (byte) ch2;
                        buffer[2] = (byte) ch3;
                        buffer[3] = (byte) ch4;
                        // A single read may return fewer bytes than asked for, so the loop keeps
                        // reading at the advanced offset until the buffer is full.
                        do {
                            int RecieveSize = input.read(buffer, Offset, DataSize - Offset);
                            if(RecieveSize == -1){
                                ChangeConnedState(0);
                            }
                            Offset += RecieveSize;
                        } while (Offset < DataSize);
                        BSONObject dataBsonObject = (BSONObject) BSON.decode(buffer);
                        DataDistribution(dataBsonObject);
                        continue;
                    } catch (Exception e) {
                        ChangeConnedState(0);
                        continue;
                    }

                }
            }
        }
    }

    /**
     * Callback for the auto-login request. A reply with code 0 authenticates; any other code
     * clears stored credentials and drops to state 0. Any other DisposeState, such as a failed
     * send or a disconnect, returns to state 1 so the connection thread tries the login again.
     */
    Listeners.ResultDataListener resultDataListener = new Listeners.ResultDataListener() {
        @Override
        public void EndSend(SocketTransferData data) {
            if (data.DisposeState == 3) {
                int Success = (Integer) data.ResultData.get("Code");
                if (Success == 0) {
                    ChangeLoginState(3);
                } else {
                    UserLoginInfo.SetUserLoginInfo(m_Service, "", "");
                    ChangeLoginState(0);
                }
            } else {
                ChangeLoginState(1);
            }
        }
    };


    /**
     * Runs version-update results on the looper of the thread that created this object; what 0 is
     * the only message kind posted.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what) {
                    case 0:
                        try {
                            SocketTransferData data = (SocketTransferData) msg.obj;
                            VersionUpdateItem _VersionUpdateItem = new VersionUpdateItem(data.ResultData);

                            // A forced update closes the send gate before the update starts, so
                            // every later Send returns 3 until OpenSend is called.
                            if(_VersionUpdateItem.IsUpdata()){
                                if(_VersionUpdateItem.get_ForceUpdate()){
                                    CloseSend();
                                }
                                m_Service.m_UpdateManager.Update(_VersionUpdateItem);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * The return code is ignored, so when not connected or not authenticated the check is simply
     * skipped until the next poll.
     */
    void CheckRepairChatLog() {
        SocketTransferData data = DataRequest.CheckRepairChatLog();
        Send(data,true);
    }

    /**
     * With no stored credentials the state drops to 0 and nothing is sent. Otherwise the stored
     * token and user ID are sent with IsLogin false, because Send would refuse a login-only
     * request with code 1 before authentication, and the result reaches resultDataListener.
     */
    void LoginLink(){
        if (!UserLoginInfo.UserState(m_Service)) {
            ChangeLoginState(0);
        } else {
            LogTool.i(TAG, "用户登陆" );
            SocketTransferData data = DataRequest.AutoLogin(UserLoginInfo.UserToken(m_Service),
                    UserLoginInfo.UserID(m_Service), "Chedeer", DeviceInfoManage.getVersionName(m_Service),
                    DeviceInfoManage.getDeviceInfo(m_Service));
            data.resultDataListener = resultDataListener;
            ChangeLoginState(2);
            Send(data,false);
        }
    }

    /**
     * Sent with IsLogin false so the version check works before the user is authenticated; the
     * reply is handled in DataDistribution and then the handler.
     */
    public void VersionUpdate(String Version){
        SocketTransferData data = DataRequest.VersionUpdate(Version);
        Send(data,false);
    }
}
