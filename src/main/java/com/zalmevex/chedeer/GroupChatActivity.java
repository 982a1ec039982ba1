/*
 * Group chat for a discussion order. Once the service is bound it loads the whole chat log, then
 * polls for new records every five seconds. Each GetNewChatItems reply appends records and
 * schedules the next poll, so one poll is pending at a time. Sending text posts a SaveChatLog
 * request, and the saved record from the reply is appended locally.
 */
package com.zalmevex.chedeer;

import CustomChats.ChatContentAudioItem;
import CustomChats.ChatContentImageItem;
import CustomChats.ChatContentItem;
import CustomChats.ChatContentTextItem;
import CustomChats.ChatItem;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import myAdapter.GroupChatsAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * 讨论订单的群聊："id" 为讨论订单 ID。先读取全部聊天记录，之后定时读取新记录；发送文字消息
 */
public class GroupChatActivity extends NewBaseActivity {

	// 读取新记录的间隔（毫秒）
	private static final int POLL_INTERVAL = 5000;

	private String OrderID = "";
	private ListView lv_chat;
	private EditText et_chat_text;
	private Button bt_send;

	// 两个列表按位置一一对应：内容和类型
	private ArrayList<ChatContentItem> m_ChatContents = new ArrayList<ChatContentItem>();
	private ArrayList<ChatItem> m_ChatItems = new ArrayList<ChatItem>();
	private GroupChatsAdapter m_Adapter;
	// 读到过全部记录后只读新记录
	private boolean m_Loaded = false;

	/**
	 * Runs m_Poll on the main thread; onDestroy removes any pending poll.
	 */
	private Handler m_PollHandler = new Handler();
	private Runnable m_Poll = new Runnable() {
		@Override
		public void run() {
			// 轮询不弹出提示；发不出去时等下一次
			if (m_ServiceManage.Send(DataRequest.GetNewChatItems(OrderID, m_Loaded), true) != 0) {
				// When the request is sent, the reply handler schedules the next poll instead.
				m_PollHandler.postDelayed(m_Poll, POLL_INTERVAL);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat);
		OrderID = getIntent().getStringExtra("id");
		SetTitle("修车讨论");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_chat_text = (EditText) findViewById(R.id.et_chat_text);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
		m_Adapter = new GroupChatsAdapter(this, HandleListItem, m_ChatContents);
		m_Adapter.getChatItems(m_ChatItems);
		lv_chat.setAdapter(m_Adapter);
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		// 第一次读取全部记录
		SocketTransferData data = DataRequest.GetNewChatItems(OrderID, false);
		m_Dialog.ShowDialog("通讯", "正在加载,请稍后...");
		// If the first load cannot be sent, polling starts anyway with m_Loaded still false, so
		// the next poll asks for the full log again.
		if (Send(data, true) != 0) {
			m_PollHandler.postDelayed(m_Poll, POLL_INTERVAL);
		}
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		if (data.requestType.equals("Chedeer.GetNewChatItems")) {
			if (data.DisposeState == 3 && data.GetCode() == 0) {
				// After the first successful reply, later polls request only new records.
				m_Loaded = true;
				List<BSONObject> list = data.getItemList();
				for (int n = 0; n < list.size(); n++) {
					AddChat(list.get(n));
				}
			}
			m_Dialog.CloseAllDialog();
			// 每次回复后（成功与否）安排下一次读取
			m_PollHandler.removeCallbacks(m_Poll);
			// removeCallbacks above drops any pending poll first, so a reply never leaves two
			// queued; none is queued once the activity is finishing.
			if (!isFinishing())
				m_PollHandler.postDelayed(m_Poll, POLL_INTERVAL);
		} else if (data.requestType.equals("Chedeer.SaveChatLog")) {
			if (data.DisposeState == 3) {
				if (data.GetCode() == 0) {
					// 回复即保存下来的这条记录；自己的记录不会作为新记录再读到
					AddChat(data.ResultData);
					et_chat_text.setText("");
				} else {
					m_Toast.ShowToast(data, Toast.LENGTH_SHORT);
				}
			}
			// Re-enabled for every SaveChatLog reply, success or not.
			bt_send.setEnabled(true);
		}
	}

	/**
	 * 按记录的 Type 生成内容，两个列表同时加一项；不认识的类型不显示
	 */
	private void AddChat(BSONObject bson) {
		// ChatItem is built first only to read the record's Type, which picks the content class.
		ChatItem chat = new ChatItem(bson);
		ChatContentItem content;
		if (chat.get_Type().equals("Text")) {
			content = new ChatContentTextItem(bson);
		} else if (chat.get_Type().equals("Image")) {
			content = new ChatContentImageItem(bson);
		} else if (chat.get_Type().equals("Voice")) {
			content = new ChatContentAudioItem(bson);
		} else {
			// Returns before touching either list, keeping the two lists the same length.
			return;
		}
		m_ChatItems.add(chat);
		m_ChatContents.add(content);
		m_Adapter.notifyDataSetChanged();
		// Scrolls to the newest entry, e.g. index 9 when ten messages are shown.
		lv_chat.setSelection(m_ChatContents.size() - 1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_send:
			String text = et_chat_text.getText().toString();
			// Whitespace-only text is rejected, but a valid message is sent untrimmed.
			if (text.trim().equals("")) {
				m_Toast.ShowToast("请输入内容", Toast.LENGTH_SHORT);
				break;
			}
			bt_send.setEnabled(false);
			if (Send(DataRequest.SaveChatLog(OrderID, "Text", text), true) != 0) {
				bt_send.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the pending poll first keeps it from sending a request after the activity is
		// gone.
		m_PollHandler.removeCallbacks(m_Poll);
		super.onDestroy();
	}
}
