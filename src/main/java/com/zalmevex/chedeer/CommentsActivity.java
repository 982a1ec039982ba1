/*
 * Shows all comments for one merchant passed in through the intent. SetCommentData binds the empty
 * list at once, so the "no comments" text shows until data arrives. After the service binds,
 * LoadDate sends GetGarageComments, and a loading dialog appears only if the send returned 0. Each
 * response refills mArrayList and rebinds the adapter. Responses and connection changes both close
 * the dialog and end the pull-to-refresh.
 */
package com.zalmevex.chedeer;

import CustomControls.DragListView;

import DataClass.CommentItem;
import DataClass.MerchantItem;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import myAdapter.CommentListAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class CommentsActivity extends BaseActivity{

    TextView pinglun_listview_text;
    /**
     * Starts as an empty item and is replaced in onCreate by whatever MerchantItem.ReadIntent
     * builds from the intent.
     */
    MerchantItem m_Merchant = new MerchantItem();
   
    DragListView mCommentlistView;
    private CommentListAdapter commentListAdapter;
    ArrayList<CommentItem> mArrayList = new ArrayList<CommentItem>();
    TextView tv_pingjia_count;//评价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        m_Merchant = MerchantItem.ReadIntent(getIntent()); 
        SetTitle("更多评论");
        initView();
        SetCommentData();
    }

    @Override
    void onReceiveData(SocketTransferData data) {
        super.onReceiveData(data);
        
        // The null check comes first, so a null response still reaches the dialog and refresh
        // cleanup below.
        if (data
                != null && data.DisposeState == 3) {
            if (data.requestType.equals("Chedeer.GetGarageComments")) {
                List<BSONObject> list = data.getItemList();
                // Cleared and refilled in place, so each response shows exactly the returned
                // comments, with no duplicates from earlier loads.
                mArrayList.clear();
                for (int i = 0; i < list.size(); i++) {
                    BSONObject obj = list.get(i);
                    CommentItem item = new CommentItem(obj);
                    mArrayList.add(item);
                }
                SetCommentData();
            }
        }
        
        // Runs for any response, including other request types, closing the dialog and the refresh
        // header.
        CloseDialog();
        mCommentlistView.onRefreshComplete();
    }

    @Override
    void onServiceBindSucceed(MainService service) {
        super.onServiceBindSucceed(service);

        // The loading dialog is shown only after a request really went out, so a failed send does
        // not leave a dialog open.
        if (LoadDate()) {
            // 加载数据
            ShowDialog("通讯", "正在加载数据..");
        }
    }

    @Override
    void onChangeConnedState(int ConnedState, Object object) {
        super.onChangeConnedState(ConnedState, object);
        // 当连接服务器已改变
        CloseDialog();
        mCommentlistView.onRefreshComplete();
    }

    void initView() {
        mCommentlistView = (DragListView) findViewById(R.id.pinglun_listview);
        pinglun_listview_text = (TextView) findViewById(R.id.pinglun_listview_text);
        tv_pingjia_count = (TextView) findViewById(R.id.tv_pingjia_count);
        mCommentlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新
                LoadDate();
            }

            @Override
            public void onLoadMore() {
                // 上拉加載
            }
        });
    }

    /**
     * Returns true only when the merchant id is non-empty and Send returns 0. An empty id or a
     * non-zero state gives a toast and false.
     */
    boolean LoadDate() {
        boolean isRequested = false;
        if (m_Merchant.get_ID().equals("")) {
            m_Toast.ShowToast("参数错误");
        } else {
            SocketTransferData data =
                    DataRequest.GetGarageComments(m_Merchant.get_ID(), null);
            int state = Send(data, false);
            if (state == 0) {
                isRequested = true;
            } else {
                // The raw state number is handed to the toast helper rather than a fixed message.
                m_Toast.ShowToast(state);
            }
        }
        return isRequested;
    }
    
    void SetCommentData()
    {
		try {
			// A new adapter is built over the same mArrayList on each call, so it reflects the
			// list as it is now.
			commentListAdapter = new CommentListAdapter(this,mArrayList, R.layout.item_comment);
            mCommentlistView.setAdapter(commentListAdapter);
			// With 0 comments the placeholder text is visible; with 3 it is hidden.
			if (mArrayList.size() == 0)
				pinglun_listview_text.setVisibility(View.VISIBLE);
			else
				pinglun_listview_text.setVisibility(View.GONE);
		} catch (Exception e) {
		}
    }
}
