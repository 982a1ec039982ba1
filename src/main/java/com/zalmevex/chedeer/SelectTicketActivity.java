/*
 * Lists the user's car-wash coupons in a pull-to-refresh list, either to pick one and return it to
 * the caller or, in history mode, to view them and withdraw gifts not yet claimed. Loading runs as
 * a chain: once the service is bound a ticket request is sent, its reply fills mArrayList and
 * sends a friend-gift request, and that reply inflates the layout, appends its items and sets the
 * adapter. Server replies are handled in onReceiveData by request type, and only those with
 * DisposeState 3 are processed.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataClass.TicketItem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import myAdapter.TicketAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

//选择洗车券
public class SelectTicketActivity extends BaseActivity {
    private DragListView mlistView;
    private TicketAdapter ticketAdapter;
    ArrayList<TicketItem> mArrayList;

    /**
     * Read from the "Check" extra; when true, taps can open the withdraw-gift dialog instead of
     * returning a coupon.
     */
    boolean IsCheck = false;
    /**
     * Read from the "IsFailure" extra, default false, and passed unchanged into every ticket
     * request.
     */
    boolean IsFailure = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.IsCheck = this.getIntent().getBooleanExtra("Check", false);
        this.IsFailure = this.getIntent().getBooleanExtra("IsFailure",false);

        if (IsCheck) {
            SetTitle("查看历史优惠券");
        } else {
            SetTitle("选择优惠券");
        }
    }

    public void ReTips() {
       GoTo.Share(this,"邀请通知","我在【车嘚儿】APP中赠送你一张洗车代金券，但是你还没有注册，快去  http://app-download.example 下载注册吧！");
    }

    /**
     * Called on each friend-gift reply, so every successful load replaces the content view and
     * creates a fresh list with new listeners.
     */
    void LoadLayout() {
        setContentView(R.layout.activity_select_ticket);
        mlistView = (DragListView) findViewById(R.id.select_list);
        //绑定listview监听事件
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position is lowered by one before indexing mArrayList, so position 1
                // maps to the first coupon.
                TicketItem item = mArrayList.get(position - 1);
                if (item != null) {
                    if (IsCheck) {
                        // 查看历史时，可对尚未被领取的赠送券取消赠送
                        if (item.get_State() == 2 && item.get_Type() == 4) {
                            // Only items with State 2 and Type 4 get this dialog; in history mode
                            // a tap on any other item does nothing.
                            AlertDialog.Builder builder = new AlertDialog.Builder(SelectTicketActivity.this)
                                    .setTitle("取消赠送？")
                                    .setMessage("您确定取消此次赠送吗？")
                                    .setNeutralButton("通知好友领取", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            ReTips();
                                        }
                                    })
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Sends the withdraw request; its reply is handled
                                            // under "RecoverFriendshipWares" in onReceiveData.
                                            cancelSendFriendTicket(item.get_ID());
                                        }
                                    }
                                    )
                                    .setNegativeButton("不取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog ad = builder.create();
                            // Tapping outside does not close the dialog, so one of its three
                            // buttons must be chosen.
                            ad.setCanceledOnTouchOutside(false);
                            ad.show();
                        }
                    }
                    // In selection mode the tapped coupon goes back with result code -1, which is
                    // Activity.RESULT_OK, carrying ID, Type and Value, and the screen closes.
                    if (!IsCheck) {
                        Intent intent = new Intent();
                        intent.putExtra("ID", item.get_ID());
                        intent.putExtra("Type",item.get_Type());
                        intent.putExtra("Value", item.get_Value());
                        SelectTicketActivity.this.setResult(-1, intent);
                        finish();
                    }
                }
            }
        });


        mlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                // A nonzero return from Send is treated as failure and ends the refresh indicator
                // at once; on success it ends when the friend-gift reply sets the adapter.
                int r = loadNewData();
                if (r != 0) {
                    mlistView.onRefreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
            }


        });
    }


    private int LoadData() {
        return 0;
    }

    private int loadNewData() {
        SocketTransferData data = DataRequest.GetTickets(IsFailure);
        return Send(data, false);
    }

    //加载好友赠送记录
    public int loadFriendShipWareHistory() {
        SocketTransferData data = DataRequest.getFriendShipTicket(true);
        return Send(data, true);
    }

    public int cancelSendFriendTicket(String wareid) {
        SocketTransferData data = DataRequest.cancelSendFriendTicket(wareid);
        return Send(data, true);
    }

    @Override
    void onServiceBindSucceed(MainService service) {
        super.onServiceBindSucceed(service);
        // The first load starts only once the service is bound; a nonzero return shows the reload
        // layout with a retry message.
        int r = loadNewData();
        if (r != 0) {
            Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
        }
    }

    //处理服务器返回的数据
    @Override
    void onReceiveData(SocketTransferData data) {
        if (data.DisposeState == 3) {
            if (data.requestType.equals("Chedeer.GetUserWares")) {

                // Each entry of the reply's ItemList becomes a TicketItem in a new mArrayList,
                // replacing any earlier list.
                BasicBSONList _ItemList = (BasicBSONList) data.ResultData.get("ItemList");

                mArrayList = new ArrayList<TicketItem>();
                mArrayList.clear();
                if (_ItemList.size() > 0) {
                    for (int n = 0; n < _ItemList.size(); n++) {
                        BSONObject _item = (BSONObject) _ItemList.get(n);
                        TicketItem _ticketItem = new TicketItem(_item);
                        mArrayList.add(_ticketItem);
                    }
                }

                // The friend-gift request is chained here, so the list appears only after both
                // replies arrive.
                loadFriendShipWareHistory();

            } else if (data.requestType.equals("GetFriendshipWares")) {

                // The layout is first inflated here, so mlistView is null before the first
                // friend-gift reply.
                LoadLayout();

                BasicBSONList _ItemList = (BasicBSONList) data.ResultData.get("ItemList");

                ArrayList<TicketItem> arrayList = new ArrayList<TicketItem>();
                arrayList.clear();
                for (int n = 0; n < _ItemList.size(); n++) {
                    BSONObject _item = (BSONObject) _ItemList.get(n);
                    TicketItem _ticketItem = new TicketItem(_item);
                    arrayList.add(_ticketItem);
                }
                // This append needs mArrayList from the ticket reply, which the request chain
                // creates before this request is sent.
                mArrayList.addAll(arrayList);

                // If the combined list is empty, a reload layout with no message is shown instead
                // of an adapter.
                if (mArrayList != null && mArrayList.size() > 0) {
                    ticketAdapter = new TicketAdapter(this, mArrayList);
                    mlistView.setAdapter(ticketAdapter);
                    mlistView.onRefreshComplete();
                } else {
                    if (mArrayList.size() <= 0) {
                        Layout_Reload("");
                    }
                }
            } else if (data.requestType.equals("RecoverFriendshipWares")) {
                // Code 0 closes the screen and shows a success toast; any other code shows a toast
                // built from the reply.
                if (data.GetCode() == 0) {
                    finish();
                    m_Toast.ShowToast(data, "取消赠送成功，请在洗车券查看");
                } else {
                    m_Toast.ShowToast(data);
                }
            }
        } else {
            // A reply of any request type whose DisposeState is not 3 shows the reload layout.
            Layout_Reload("");
        }
    }

    @Override
    public void onChangeConnedState(int ConnedState, Object object) {
        super.onChangeConnedState(ConnedState, object);
        // 2 表示连接成功
        if (ConnedState != 2) {
            Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
        }
    }

    @Override
    void onReload() {
        // Reloading restarts the whole chain from the ticket request.
        loadNewData();
    }
}
