/*
 * Long-press action menu shown beside a chat message. The constructors store the message, listener
 * and view holder, then call init(). init() inflates the layout, sets up the popup window, and
 * then runs findView, initData, setView and setListener in that order. initData picks the actions
 * for the message type, sender and revoke rights. setView writes them into seven fixed slots, and
 * onClick reports the chosen slot's label text to the listener. show() places the popup below or
 * above the anchor view, with a triangle pointer aimed at it.
 */
package com.tencent.im.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.FixedPopupWindow;
import com.android.dazhihui.ui.widget.TriangleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.viewholder.RecyclerViewHolder;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.timchat.model.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatPopupWindow extends FixedPopupWindow implements
		View.OnClickListener {
	/**
	 * Each menu action pairs a label with an icon. The label is also the string that onClick
	 * passes to the listener, so listeners tell actions apart by this text.
	 */
	private enum Item {
		/**
		 * 听筒播放
		 */
		tingtong("听筒播放", R.drawable.icon_chat_tingtong),
		/**
		 * 转文字
		 */
		zhuanwenzi("转文字", R.drawable.icon_chat_zhuanwenzi),
		/**
		 * 撤回
		 */
		chehui("撤回", R.drawable.icon_chat_chehui),
		/**
		 * 删除
		 */
		shanchu("删除", R.drawable.icon_chat_shanchu),
		/**
		 * 举报
		 */
		jubao("举报", R.drawable.icon_chat_jubao),
		/**
		 * 多选
		 */
		duoxuan("多选", R.drawable.icon_chat_duoxuan),
		/**
		 * 静音播放
		 */
		jingyin("静音播放", R.drawable.icon_chat_jingyin),
		/**
		 * 转发
		 */
		zhuanfa("转发", R.drawable.icon_chat_zhuanfa),
		/**
		 * 复制
		 */
		fuzhi("复制", R.drawable.icon_chat_fuzhi),
		/**
		 * 回复
		 */
		huifu("回复", R.drawable.icon_chat_fuzhi),
		/**
		 * 保存
		 */
		baocun("保存", R.drawable.icon_chat_fuzhi),

		;
		String text;
		int drawable;

		Item(String text, int drawable) {
			this.text = text;
			this.drawable = drawable;
		}
	}

	/**
	 * Popup height in pixels, read from the dip60 dimension. show() uses it to decide whether the
	 * popup fits below the anchor.
	 */
	private int height;
	private View rootView;

	private LinearLayout layout1;
	private ImageView iv1;
	private TextView tv1;
	private LinearLayout layout2;
	private ImageView iv2;
	private TextView tv2;
	private LinearLayout layout3;
	private ImageView iv3;
	private TextView tv3;
	private LinearLayout layout4;
	private ImageView iv4;
	private TextView tv4;
	private LinearLayout layout5;
	private ImageView iv5;
	private TextView tv5;
	private LinearLayout layout6;
	private ImageView iv6;
	private TextView tv6;
	private LinearLayout layout7;
	private ImageView iv7;
	private TextView tv7;

	private LinearLayout topLayout;
	private TriangleView imageTop;// 顶部的偏移图片
	private LinearLayout bottomLayout;
	private TriangleView imageBottom;// 底部的偏移图片
	private List<ChatPopupWindow.Item> list = new ArrayList<>();

	private Message message;
	private OnChildClickListener listener;
	private RecyclerViewHolder holder;

	/**
	 * The defaults give a one-to-one chat no role-based revoke rights. Only the group constructor
	 * replaces them.
	 */
	boolean isGroup = false;
	int selfRole = 200;
	int revokeMsgRole = 200;
	/**
	 * Role codes. A larger value means higher rights, and initData compares roles numerically.
	 */
	public static final int ROLE_TYPE_NOT_MEMBER = 0;// 不是该群成员
	public static final int ROLE_TYPE_NORMAL = 200;// 普通
	public static final int ROLE_TYPE_ADMIN = 300;// 管理员
	public static final int ROLE_TYPE_OWNER = 400;// 群主

	/**
	 * One-to-one chat form. isGroup stays false, so the recall action appears only for the user's
	 * own messages.
	 */
	public ChatPopupWindow(Context context, Message message,
			OnChildClickListener listener, RecyclerViewHolder holder) {
		super(context);
		this.message = message;
		this.listener = listener;
		this.holder = holder;
		this.isGroup = false;

		init(context);
	}

	/**
	 * Group chat form. Recall on others' messages is allowed only when selfRole is greater than
	 * revokeMsgRole.
	 */
	public ChatPopupWindow(Context context, Message message,
			OnChildClickListener listener, RecyclerViewHolder holder,
			int selfRole, int revokeMsgRole) {
		super(context);
		this.message = message;
		this.listener = listener;
		this.holder = holder;
		this.isGroup = true;
		this.selfRole = selfRole;
		this.revokeMsgRole = revokeMsgRole;

		init(context);
	}

	/**
	 * Builds the window. findView must run before setView and setListener, because both use the
	 * slot views it looks up.
	 */
	private void init(Context context) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_chat_long_click, null);
		// A transparent background drawable, together with focusable and outside-touchable, lets a
		// tap outside the popup close it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setContentView(rootView);

		height = context.getResources().getDimensionPixelOffset(R.dimen.dip60);
		setHeight(height);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setOutsideTouchable(true);

		findView(rootView);
		initData();
		setView();
		setListener();

	}

	/**
	 * Fills list in display order. jubao is always added last, after the type-specific actions.
	 */
	private void initData() {
		boolean canRevoke = false;// true：可以撤回
		if (isGroup) {
			// The comparison is strict. For example, an admin (300) may recall when revokeMsgRole
			// is 200, but a normal member (200) may not.
			if (selfRole > revokeMsgRole) {// 自己的权限比设置的要大
				canRevoke = true;
			}
		}

		// 根据单机的消息类型来显示视频，语音等不同的操作选项
		if (message instanceof VideoMessage) {
			list.add(Item.jingyin);
			list.add(Item.zhuanfa);
			if (message.isSelf()) {// 如果消息是自己发送的，就显示撤回操作
				list.add(Item.chehui);
			} else if(canRevoke) {
				list.add(Item.chehui);
			}
			list.add(Item.shanchu);
			list.add(Item.duoxuan);
			list.add(Item.baocun);// 添加保存
		} else if (message instanceof VoiceMessage) {
			list.add(Item.tingtong);
			list.add(Item.zhuanfa);
			if (message.isSelf()) {
				list.add(Item.chehui);
			} else if(canRevoke) {
				list.add(Item.chehui);
			}
			list.add(Item.shanchu);
			list.add(Item.duoxuan);
		} else if (message instanceof CustomMessage && (((CustomMessage) message).getType() == CustomMessage.Type.RED_ENVELOPE
				|| ((CustomMessage) message).getType() == CustomMessage.Type.RED_ENVELOPE_COUNTDOWN)) {
			// Red-envelope custom messages get only delete, plus the report action added at the
			// end.
			list.add(Item.shanchu);
		} else {
			list.add(Item.fuzhi);
			list.add(Item.zhuanfa);
			if (message.isSelf()) {
				list.add(Item.chehui);
			} else if(canRevoke) {
				list.add(Item.chehui);
			}
			list.add(Item.shanchu);
			list.add(Item.duoxuan);
		}
		// Reply is offered for text messages only when the sender differs from the logged-in
		// account.
		if (message instanceof TextMessage&&!message.getSender().equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
			list.add(Item.huifu);
		}
		if (message instanceof CustomMessage&&((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_QUESTION_AND_ANSWER) {
			// remove() drops the copy action if present and does nothing otherwise. Reply is then
			// added for question-and-answer messages from other users.
			list.remove(Item.fuzhi);
			if(!message.getSender().equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
				list.add(Item.huifu);
			}

		}
		list.add(Item.jubao);

	}

	private void setListener() {
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		layout7.setOnClickListener(this);
	}

	/**
	 * Slot n is filled and made visible only when the list has more than n entries. Slots past the
	 * list size are left as the layout defines them. Entries beyond the seventh are not shown.
	 */
	private void setView() {
		if (list.size() > 0) {
			layout1.setVisibility(View.VISIBLE);
			Item item = list.get(0);
			tv1.setText(item.text);
			iv1.setImageResource(item.drawable);
		}
		if (list.size() > 1) {
			layout2.setVisibility(View.VISIBLE);
			Item item = list.get(1);
			tv2.setText(item.text);
			iv2.setImageResource(item.drawable);
		}
		if (list.size() > 2) {
			layout3.setVisibility(View.VISIBLE);
			Item item = list.get(2);
			tv3.setText(item.text);
			iv3.setImageResource(item.drawable);
		}
		if (list.size() > 3) {
			layout4.setVisibility(View.VISIBLE);
			Item item = list.get(3);
			tv4.setText(item.text);
			iv4.setImageResource(item.drawable);
		}
		if (list.size() > 4) {
			layout5.setVisibility(View.VISIBLE);
			Item item = list.get(4);
			tv5.setText(item.text);
			iv5.setImageResource(item.drawable);
		}
		if (list.size() > 5) {
			layout6.setVisibility(View.VISIBLE);
			Item item = list.get(5);
			tv6.setText(item.text);
			iv6.setImageResource(item.drawable);
		}
		if (list.size() > 6) {
			layout7.setVisibility(View.VISIBLE);
			Item item = list.get(6);
			tv7.setText(item.text);
			iv7.setImageResource(item.drawable);
		}
	}

	/**
	 * Looks up the seven label-and-icon slots, plus the top and bottom pointer containers used by
	 * show().
	 */
	private void findView(View rootView) {
		layout1 = (LinearLayout) rootView.findViewById(R.id.layout_1);
		iv1 = (ImageView) rootView.findViewById(R.id.iv_1);
		tv1 = (TextView) rootView.findViewById(R.id.tv_1);
		layout2 = (LinearLayout) rootView.findViewById(R.id.layout_2);
		iv2 = (ImageView) rootView.findViewById(R.id.iv_2);
		tv2 = (TextView) rootView.findViewById(R.id.tv_2);
		layout3 = (LinearLayout) rootView.findViewById(R.id.layout_3);
		iv3 = (ImageView) rootView.findViewById(R.id.iv_3);
		tv3 = (TextView) rootView.findViewById(R.id.tv_3);
		layout4 = (LinearLayout) rootView.findViewById(R.id.layout_4);
		iv4 = (ImageView) rootView.findViewById(R.id.iv_4);
		tv4 = (TextView) rootView.findViewById(R.id.tv_4);
		layout5 = (LinearLayout) rootView.findViewById(R.id.layout_5);
		iv5 = (ImageView) rootView.findViewById(R.id.iv_5);
		tv5 = (TextView) rootView.findViewById(R.id.tv_5);
		layout6 = (LinearLayout) rootView.findViewById(R.id.layout_6);
		iv6 = (ImageView) rootView.findViewById(R.id.iv_6);
		tv6 = (TextView) rootView.findViewById(R.id.tv_6);
		layout7 = (LinearLayout) rootView.findViewById(R.id.layout_7);
		iv7 = (ImageView) rootView.findViewById(R.id.iv_7);
		tv7 = (TextView) rootView.findViewById(R.id.tv_7);
		topLayout = (LinearLayout) rootView.findViewById(R.id.top_layout);
		imageTop = (TriangleView) rootView.findViewById(R.id.image_top);
		bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
		imageBottom = (TriangleView) rootView.findViewById(R.id.image_bottom);

		// Both pointers get the same opaque color.
		imageTop.setColor(0xff262626);
		imageBottom.setColor(0xff262626);
	}

	/**
	 * Each slot passes its own label text, the message and the holder to the listener. Any click
	 * closes the popup, including a click with no listener.
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.layout_1:
			if (listener != null) {
				listener.onItemClick(v, tv1.getText().toString(), message,
						holder);
			}
			break;
		case R.id.layout_2:
			if (listener != null) {
				listener.onItemClick(v, tv2.getText().toString(), message,
						holder);
			}
			break;
		case R.id.layout_3:
			if (listener != null) {
				listener.onItemClick(v, tv3.getText().toString(), message,
						holder);
			}
			break;
		case R.id.layout_4:
			if (listener != null) {
				listener.onItemClick(v, tv4.getText().toString(), message,
						holder);
			}
			break;
		case R.id.layout_5:
			if (listener != null) {
				listener.onItemClick(v, tv5.getText().toString(), message,
						holder);
			}
			break;
		case R.id.layout_6:
			if (listener != null) {
				listener.onItemClick(v, tv6.getText().toString(), message,
						holder);
			}
			break;
		case R.id.layout_7:
			if (listener != null) {
				listener.onItemClick(v, tv7.getText().toString(), message,
						holder);
			}
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * 在relative视图的下方或上方显示弹出窗
	 */
	public void show(View parent, View relative) {
		// The anchor's on-screen rectangle drives both the horizontal and the vertical placement.
		Rect positionOfView = new Rect();
		relative.getGlobalVisibleRect(positionOfView);
		// Measuring with zero specs (unspecified) gives the popup's natural width before it is
		// shown.
		rootView.measure(0, 0);
		int width = rootView.getMeasuredWidth();
		int offsetX = 0;
		int offsetY = 0;

		// For the user's own messages, the popup's right edge lines up with the anchor's right
		// edge. The pointer margin works out to popup width minus half the anchor width.
		if (message.isSelf()) {
			offsetX = positionOfView.right - width;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageTop
					.getLayoutParams();
			params.leftMargin = positionOfView.right - offsetX
					- positionOfView.width() / 2;
			imageTop.setLayoutParams(params);
			imageBottom.setLayoutParams(params);

			// If the anchor centre is too far right, the popup is centred on the anchor instead.
			// For example, with an anchor spanning 600..700 and a popup width of 300, offsetX
			// starts at 400 and x is 650. Since 650 > 500, the margin becomes 150 and offsetX
			// becomes 500, so the popup spans 500..800.
			int x = positionOfView.centerX();
			if (x > positionOfView.right - width * 2 / 3) {// 如果顶部图片超过弹出窗右边2/3/
															// 要净好偏移
				params.leftMargin = width / 2;
				offsetX = x - params.leftMargin;
			}

		} else {
			// For others' messages, the popup starts at the anchor's left edge, with the pointer
			// over the anchor's middle.
			offsetX = positionOfView.left;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageTop
					.getLayoutParams();
			params.leftMargin = positionOfView.width() / 2;
			imageTop.setLayoutParams(params);
			imageBottom.setLayoutParams(params);

			int x = positionOfView.centerX();

			// For example, an anchor spanning 100..300 with popup width 300 gives x = 200 < 300.
			// The popup is then centred, with offsetX = 50 and the pointer at 150.
			if (x < offsetX + width * 2 / 3) {
				params.leftMargin = width / 2;
				offsetX = x - params.leftMargin;
			}
		}

		// The popup goes below when its full height fits above the screen bottom. Otherwise it
		// goes above, with y set to the anchor top minus height. Only the container holding the
		// matching pointer is shown.
		if (positionOfView.bottom + height < AppSettings2.getInstance().getScreenHeight()) { // 显示在下面
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			imageTop.setType(TriangleView.TriangleType.TOP_MIDDLE, false);
			offsetY = positionOfView.bottom;
		} else { // 显示在上面
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			imageBottom.setType(TriangleView.TriangleType.BOTTOM_MIDDLE, false);
			offsetY = positionOfView.top - height;
		}

		// Offsets are absolute coordinates, because of TOP|LEFT gravity.
		showAtLocation(parent, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
	}
	/**
	 * 定义一个回调接口
	 *
	 */
	public interface OnChildClickListener {
		/**
		 * Receives the clicked view, the action's label text, the message and the holder it was
		 * opened for.
		 */
		void onItemClick(View view, String text, Message message,
				RecyclerViewHolder holder);
	}

}
