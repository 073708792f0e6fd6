/*
 * Renders a message whose attachment carries a table as a vertical list built in code: a title, a
 * header row, one row per data record and a "查看更多" link that opens the attachment's URL.
 * inflateContentView caches the container, and bindContentView clears and rebuilds every child on
 * each bind, so nothing from a previously bound message remains. bindContentView computes the
 * width field before it creates any divider or cell, because getDividerLine and the cell widths
 * read that field. At most four columns are shown, and the header count decides how many cells
 * each data row gets.
 */
package com.tencent.im.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.torvora.app.sjkh.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.RobotTableMsgAttachment;
import com.tencent.qcloud.timchat.model.CustomMessage;

/**
 * 表格
 */
public class MsgViewHolderRobotTable extends MsgViewHolderBase {

    LinearLayout container;

    /**
     * Starting value in pixels, used only until bindContentView replaces it with the
     * screen-derived width; getDividerLine and the cell widths read this field.
     */
    private int width = 280;
	/**
	 * Both values are in dp and are doubled in the width formula, once for each side of the
	 * bubble.
	 */
	private int paddingLeft = 15;
	private int marginLeft = 17;
    RobotTableMsgAttachment attachment;
    String showTitle = "";

    public MsgViewHolderRobotTable(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        container = (LinearLayout) view.findViewById(R.id.container);
    }

    @Override
    protected void bindContentView() {
        attachment = (RobotTableMsgAttachment) ((CustomMessage)message).getAttachment();
        if(attachment == null){
            return;
        }
        showTitle = attachment.getShowTitle();
		// Removes horizontal padding and margin on both sides. For example, a screen width of 1080
		// at density 3 gives (15 + 17) * 2 = 64 dp = 192 px, so width = 888.
		width = AppSettings2.getInstance().getScreenWidth() - dp2px(context, (paddingLeft + marginLeft) * 2);
		// Without this, the views of the previously bound message would stay above the new table.
		container.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(lp);
		container.setPadding(dp2px(context, paddingLeft), 0, dp2px(context, paddingLeft), 0);
		{// 标题
			TextView title = new TextView(context);
			title.setPadding(dp2px(context, 2), dp2px(context, 7), dp2px(context, 2), dp2px(context, 7));
			title.setTextSize(13);
			title.setTextColor(Color.parseColor("#222222"));
			String titleStr = attachment.getTable();
			// The title keeps at most its first 20 characters; the isEmpty guard lets null or
			// empty titles pass through unchanged.
			if(!TextUtils.isEmpty(titleStr) && titleStr.length() > 20){
				titleStr = titleStr.substring(0,20);
			}
			title.setText(titleStr);
			container.addView(title);
		}
		// 分隔线
		container.addView(getDividerLine());
        LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		// The capped count also limits the cells read from each data row, so values beyond the
		// fourth column are never shown.
		int headerSize = attachment.getHeaders().size();
        if(headerSize > 4){
        	headerSize = 4;
		}
		for(int i = 0 ;i<headerSize ;i++){
			TextView textView = new TextView(context);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			// The first column aligns left, the last aligns right and any in between are centred.
			// A single column takes the left branch because i == 0 is tested first.
			if(i == 0){
				textView.setGravity(Gravity.LEFT);
			}else if(i == headerSize -1){
				textView.setGravity(Gravity.RIGHT);
			}else {
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			textView.setLayoutParams(lp1);
			textView.setSingleLine();
			textView.setPadding(dp2px(context, 2), dp2px(context, 7), dp2px(context, 2), dp2px(context, 7));
			textView.setTextColor(Color.parseColor("#888888"));
			textView.setTextSize(13);
			String header1 = attachment.getHeaders().get(i);
			// Header labels are cut to four characters so they fit on one line in a quarter-width
			// column.
			if(!TextUtils.isEmpty(header1) && header1.length() > 4){
				header1 = header1.substring(0,4);
			}
			textView.setText(header1);
			header.addView(textView);
		}
		container.addView(header);
		// 添加一条分隔线
		container.addView(getDividerLine());
		// 添加数据
		int dataSize = attachment.getDatas().size();
		for(int i=0;i<dataSize ;i++){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			// Each row renders exactly headerSize cells, however many values the row holds. With
			// no headers, the loop never runs, so the division below is never reached with zero.
			for(int j = 0; j<headerSize ;j++){
				TextView textView = new TextView(context);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(lp2);
				if(j == 0){
					textView.setGravity(Gravity.LEFT);
				}else if(j == headerSize -1){
					textView.setGravity(Gravity.RIGHT);
				}else {
					textView.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				// Gives every cell an equal fixed share; for example, 888 / 4 = 222 px per cell.
				textView.setWidth(width / headerSize);
				textView.setPadding(dp2px(context, 2), dp2px(context, 7), dp2px(context, 2), dp2px(context, 7));
				textView.setTextColor(Color.parseColor("#222222"));
				textView.setTextSize(14);
				// A row shorter than the header count throws on get(j). The exception is logged
				// and the empty cell is still added, so the later columns keep their positions.
				try {
					textView.setText(attachment.getDatas().get(i).rowsData.get(j));
				} catch (Exception e) {
					e.printStackTrace();
				}
				linearLayout.addView(textView);
			}
			container.addView(linearLayout);
			// A divider follows every data row, including the last, which separates it from the
			// link below.
			container.addView(getDividerLine());
		}
		{// 查看更多
			TextView detail = new TextView(context);
			detail.setPadding(0, dp2px(context, 10), 0, dp2px(context, 10));
			detail.setWidth(width);
			detail.setHeight(dp2px(context, 38));
			detail.setGravity(Gravity.CENTER_HORIZONTAL);
			detail.setTextSize(13);
			detail.setTextColor(Color.parseColor("#3366CC"));

			detail.setText("查看更多");
			detail.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Reads the attachment field when the click happens, so the URL comes from the
                    // most recently bound message.
                    LinkageJumpUtil.gotoPageAdv(attachment.getUrl(), context, "", null);
				}
			});
			container.addView(detail);

		}
        // The sender name is replaced only when the attachment gives a non-empty show title;
        // otherwise the base class's name stays.
        if(!TextUtils.isEmpty(showTitle)){
			nameTextView.setText(showTitle);
		}
    }

    @Override
    protected int getContentResId() {
        return com.android.dazhihui.R.layout.nim_message_item_robot_table;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    public void onItemClick() {

    }

	/**
	 * 返回分隔线
	 */
	private View getDividerLine(){
		View lineView = new View(context);
		lineView.setBackgroundColor(Color.parseColor("#e5e5e5"));
		LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lineLP.height = 1;
		lineLP.width = width;
		lineView.setLayoutParams(lineLP);
		return lineView;
	}

	/**
	 * Converts dp to pixels with rounding to nearest: 15 dp at density 2.75 gives 41.25 + 0.5 =
	 * 41.75, truncated to 41.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
