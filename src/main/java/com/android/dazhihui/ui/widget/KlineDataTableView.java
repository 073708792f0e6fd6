/*
 * Draws a text panel below a K-line chart for one kind of event, chosen by the type string each
 * setter stores in mType: "1" draws a trade-report item with a three-column table, while "2", "3"
 * and "4" draw a title over a two-column label/value table built from mDataMap. Each setter stores
 * the title, date and item, fills mDataMap where needed, then calls setViewHeight, which runs
 * drawContent on a canvas with no bitmap to learn the total height and writes it into the layout
 * params. onDraw runs the same drawContent on the real canvas, so the measured height and the
 * drawn content come from one routine.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.KLineCjhbVo;
import com.android.dazhihui.ui.model.stock.KLineCjhbVo.MinData;
import com.android.dazhihui.ui.model.stock.KLineGdzjcVo;
import com.android.dazhihui.ui.widget.stockchart.DzjyData.DzjyItem;
import com.android.dazhihui.ui.widget.stockchart.RzrqData.RzrqItem;
import com.android.dazhihui.util.BaseFuction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class KlineDataTableView extends View{
	private Paint mPaint;
	/** 填充的内容， key为名字， value为内容 **/
	private Map<String, String> mDataMap;
	/** 标题 **/
	private String mTitle;
	/** 日期 **/
	private String mNewsDate;
	/** 当前的类型  **/
	private String mType;	
	/**
	 * Height in pixels of one text line; every line advances drawY by this plus the line gap.
	 */
	private int mDrawHeight;
	/** 当前屏幕宽度 **/
	private int  fullScreenWidth;
	/** 分时成交回报信息 **/
	private KLineCjhbVo.CjhbItem mCjhbItem;
	/** 融资融券信息 **/
	private RzrqItem mRzrqItem;
	/** 大宗交易信息 **/
	private DzjyItem mDzjyItem;
	/** 股东增减持信息 **/
	private KLineGdzjcVo.GdzjcItem mGdzjcItem;
	
	/**
	 * Kept for its unit string, which is appended to the buy and sell column headers.
	 */
	private KLineCjhbVo cjhbVo;
	
	private DisplayMetrics mDisp;
	
	private Context mContext;
	
	public KlineDataTableView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public KlineDataTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public KlineDataTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init(){
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Insertion order is kept, so table rows are drawn in the order the setters put them.
		mDataMap = new LinkedHashMap<String, String>();
		// All widths are laid out against the whole screen width, not the width this view is
		// given.
		fullScreenWidth = AppSettings2.getInstance().getScreenWidth();
		mDrawHeight = getResources().getDimensionPixelOffset(R.dimen.dip15);
		mDisp = mContext.getResources().getDisplayMetrics();	
		mPaint.setColor(Color.WHITE);
		// Defaults to the label/value table branch of drawContent.
		mType = "2";
	}
	
	private void setViewHeight(){
		// The canvas has no bitmap; the drawing pass is used only for the height that drawContent
		// returns.
		Canvas canvas = new Canvas();
		int height = drawContent(canvas);
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		// Requires layout params to exist already, since the height is written into them directly.
		lp.height = height;
		this.setLayoutParams(lp);
		this.invalidate();
	}
	
	/**   
	 * 函数名称 : setCjhbVo
	 * 功能描述 : 成交回报显示及数据的设置 
	 */
	public void setCjhbVo(String type, String title, String newsDate, KLineCjhbVo cjhbVo,String newsId) {
		this.cjhbVo = cjhbVo;
		this.mType = type;
		this.mTitle = title;
		this.mNewsDate = newsDate;
		//获取成交回报数据列表
		List<KLineCjhbVo.CjhbItem> list = this.cjhbVo.getItems();	
		// Only the item whose newsid equals newsId is shown; with no match mCjhbItem stays null
		// and drawContent returns 0 for type "1".
		mCjhbItem = null;
		for (KLineCjhbVo.CjhbItem cjhbItem : list) {
			if(cjhbItem.newsid.equals(newsId)){
				mCjhbItem = cjhbItem;
				break;
			}else{
				mCjhbItem = null;
			}
		}

		setViewHeight();
	}

	/**   
	 * 函数名称 : setRzrqItemInformation
	 * 功能描述 : 融资融券信息的显示及处理 
	 * @return void
	 */
	public void setRzrqItemInformation(String type, String title,String newsDate, RzrqItem rzrq) {
		mDataMap.clear();
		this.mType = type;
		this.mTitle = title;
		this.mNewsDate = newsDate;
		this.mRzrqItem = rzrq;
		
		// A null item returns before setViewHeight, so the layout height keeps its previous value.
		if(mRzrqItem == null){
			return;
		}
		
		// A date carrying a time is cut to its day part; a string that fails to parse is kept as
		// given.
		try{
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.mNewsDate);
			this.mNewsDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
		}catch(ParseException e){}
		
		// Keys are localized labels, so two labels with equal text would share one map entry and
		// only the later value would be drawn.
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_rzrq_rq), mNewsDate);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_rzrq_jzrq), mRzrqItem.jzrq);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_rzrq_rqmcl), mRzrqItem.rqmcl);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_rzrq_rqye), mRzrqItem.rqye);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_rzrq_rqyl), mRzrqItem.rqyl);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_rzrq_rzmre), mRzrqItem.rzmre);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_rzrq_rzye), mRzrqItem.rzye);
		
		setViewHeight();
	}

	public void setDzjyItemInformation(String type, String title,	String newsDate, DzjyItem dzjy) {
		mDataMap.clear();
		this.mType = type;
		this.mTitle = title;
		this.mNewsDate = newsDate;
		this.mDzjyItem = dzjy;
		if(mDzjyItem == null){
			return;
		}
		try{
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.mNewsDate);
			this.mNewsDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
		}catch(ParseException e){}
		
		// The first row reuses the date label defined for the margin-trading table.
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_rzrq_rq), mNewsDate);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_dzjy_cjje), mDzjyItem.cjje);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_dzjy_cjl), mDzjyItem.cjl);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_dzjy_drsp), mDzjyItem.drsp);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_dzjy_jg), mDzjyItem.jg);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_dzjy_jyrq), mDzjyItem.jyrq);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_dzjy_mcf), mDzjyItem.mcf);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_dzjy_mrf), mDzjyItem.mrf);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_dzjy_zyjbl), mDzjyItem.zyjbl);
		
		setViewHeight();
	}
	
	/**   
	 * 函数名称 : setGdzjcItemInformation
	 * 功能描述 : 股东增减持的显示及处理 
	 * @return void
	 */
	public void setGdzjcItemInformation(String type, String title,String newsDate, KLineGdzjcVo.GdzjcItem gdzjc) {
		mDataMap.clear();
		this.mType = type;
		this.mTitle = title;
		this.mNewsDate = newsDate;
		this.mGdzjcItem = gdzjc;

		if(mGdzjcItem == null){
			return;
		}
		try{
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.mNewsDate);
			this.mNewsDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
		}catch(ParseException e){}
		
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_rzrq_rq), mNewsDate);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_gdzjc_bdfx), mGdzjcItem.bdfx);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_gdzjc_bdjz), mGdzjcItem.bdjz);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_gdzjc_bdsl), mGdzjcItem.bdsl);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_gdzjc_gdlx), mGdzjcItem.gdlx);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_gdzjc_gdmc), mGdzjcItem.gdmc);
		mDataMap.put(mContext.getResources().getString(R.string.kline_data_gdzjc_zzgb), mGdzjcItem.zzgb);
		
		setViewHeight();
	}
	
	/**   
	 * 函数名称 : clear
	 * 功能描述 : 清空显示  
	 * @return void
	 */
	public void clear(){
		// No branch of drawContent handles "0", so the next draw is blank; the layout height is
		// not changed.
		mType = "0";
		invalidate();
	}
		
	/**   
	 * 函数名称 : drawContent
	 * 功能描述 : 绘制数据内容 
	 * @return 绘制内容的总高度
	 */
	private int drawContent(Canvas canvas) {
		// 行间距，也是首行文字的起始位置
		int lineGap = (int) (11 * mDisp.density);
		// Example at density 3 on a 1080-pixel screen: lineGap 33, drawX 15, colWidth (1080 - 30)
		// / 5 = 210.
		int drawY = lineGap;
		int drawX = (int) (5 * mDisp.density);
		int colWidth = (fullScreenWidth - 2 * drawX) / 5;
		mPaint.setTextSize(14 * mDisp.density);
				
		if(mType.equals("1")){
			if(mCjhbItem == null){
				return 0;
			}
			BaseFuction.drawStringWithP(mCjhbItem.jzrq, drawX, drawY + 2,
					Align.LEFT, canvas, mPaint);
			//计算日期的宽度
			int dateWidth = BaseFuction.stringWidthWithPaint(
					mCjhbItem.jzrq, mPaint);
			// Room left on the first line beside the date, less a 10-pixel gap; the right-hand
			// text is drawn right-aligned if it fits, otherwise wrapped into lines that start just
			// after the date.
			int canDrawWidth = fullScreenWidth - drawX * 2 - dateWidth - 10;
			String rightDraw = mCjhbItem.zdfname + mCjhbItem.zdfvalue
					+ mContext.getResources().getString(R.string.kline_data_cjhb_security);
			int rightWidth = BaseFuction.stringWidthWithPaint(rightDraw, mPaint);
			if (rightWidth < canDrawWidth) {
				BaseFuction.drawStringWithP(rightDraw, fullScreenWidth - drawX, drawY + 2,
						Align.RIGHT, canvas, mPaint);
				drawY += (mDrawHeight + lineGap);
			} else {
				List<String> canDrawList = BaseFuction.spliteMultiLine(
						rightDraw, canDrawWidth, mPaint);
				for (String s : canDrawList) {
					BaseFuction.drawStringWithP(s, drawX + dateWidth + 10, drawY + 2,
							Align.LEFT, canvas, mPaint);
					drawY += (mDrawHeight + lineGap);
				}
			}
			
			// The name column spans three of five columns and buy and sell one each; with colWidth
			// 210 the dividers sit at drawX + 630 and drawX + 840, and the buy and sell headers
			// centre at drawX + 735 and drawX + 945.
			int tableLeftWidth = colWidth * 3;
			BaseFuction.drawRect(drawX, drawY, fullScreenWidth - 2 * drawX, mDrawHeight + 2 * lineGap, 0xffaaaaaa, canvas);
			BaseFuction.drawLine(drawX + tableLeftWidth, drawY, drawX + tableLeftWidth, drawY + mDrawHeight + 2 * lineGap, 0xffaaaaaa, canvas);
			BaseFuction.drawLine(drawX + 4 * colWidth, drawY, drawX + 4 * colWidth, drawY + mDrawHeight + 2 * lineGap, 0xffaaaaaa, canvas);
			//表头第一列
			BaseFuction.drawStringWithP(mContext.getResources().getString(R.string.kline_data_cjhb_yybmc), drawX + tableLeftWidth / 2, drawY + lineGap + 2, Align.CENTER, canvas, mPaint);
			//买入金额
			BaseFuction.drawStringWithP(mContext.getResources().getString(R.string.kline_data_cjhb_buy) + "(" + cjhbVo.getDw() + ")", drawX + colWidth * 7 / 2, drawY + lineGap + 2, Align.CENTER, canvas, mPaint);
			//卖出金额
			BaseFuction.drawStringWithP(mContext.getResources().getString(R.string.kline_data_cjhb_sell) + "(" + cjhbVo.getDw() + ")", drawX + colWidth * 9 / 2, drawY + lineGap + 2, Align.CENTER, canvas, mPaint);

			drawY += (mDrawHeight + 2 * lineGap);
	
			//绘制表格中的数据
			List<MinData> minDataList = mCjhbItem.minDataItems;
			for(MinData minData : minDataList){
				// The broker name wraps within its column less two margins; a row of size lines is
				// size * (mDrawHeight + lineGap) + lineGap high, so a two-line name makes a taller
				// row.
				List<String> list = BaseFuction.spliteMultiLine(minData.yybmc, tableLeftWidth - 2 * drawX, mPaint);
				int size = list.size();
				BaseFuction.drawRect(drawX, drawY, fullScreenWidth - 2 * drawX, size * (mDrawHeight + lineGap) + lineGap, 0xffaaaaaa, canvas);
				BaseFuction.drawLine(drawX + tableLeftWidth, drawY, drawX + tableLeftWidth, size * (mDrawHeight + lineGap) + drawY + lineGap, 0xffaaaaaa, canvas);
				BaseFuction.drawLine(drawX + 4 * colWidth, drawY, drawX + 4 * colWidth, size * (mDrawHeight + lineGap) + drawY + lineGap, 0xffaaaaaa, canvas);
				//修改颜色
				mPaint.setColor(0xffba7305);
				// Amounts are centred vertically in the row: row height less one text height,
				// halved, below the row top.
				BaseFuction.drawStringWithP(minData.mrje, drawX + colWidth * 7 / 2, drawY + (size * (mDrawHeight + lineGap) + lineGap - mDrawHeight)/2, Align.CENTER, canvas, mPaint);
				BaseFuction.drawStringWithP(minData.mcje, drawX + colWidth * 9 / 2, drawY + (size * (mDrawHeight + lineGap) + lineGap - mDrawHeight)/2, Align.CENTER, canvas, mPaint);		
				//恢复为白色
				mPaint.setColor(0xffffffff);
				// One top gap plus one step per name line moves drawY exactly to the bottom edge
				// of the rectangle drawn for this row.
				drawY += lineGap;
				for(String s:list){
					BaseFuction.drawStringWithP(s, drawX + tableLeftWidth / 2, drawY + 2, Align.CENTER, canvas, mPaint);
					drawY += (mDrawHeight + lineGap);
				}
			}
		
		}else if(mType.equals("2") || mType.equals("3") || mType.equals("4")){
			// Width of the label column; values take the remaining width less margins, and the
			// column divider is drawn at drawX + valueWidth.
			int valueWidth = (int) (100 * mDisp.density);
			// 绘制标题
			if (mRzrqItem == null && mGdzjcItem == null && mDzjyItem == null) {
				return 0;
			}
			int textWidth = BaseFuction.stringWidthWithPaint(mTitle, mPaint);
			// A title wider than the content width wraps into left-aligned lines; a shorter one is
			// centred on the screen on a single line.
			if (textWidth > fullScreenWidth - 2 * drawX) {
				List<String> titleList = BaseFuction.spliteMultiLine(mTitle,fullScreenWidth - 2 * drawX, mPaint);
				for (String s : titleList) {
					BaseFuction.drawStringWithP(s, drawX, drawY + 2, Align.LEFT, canvas,mPaint);
					drawY += (mDrawHeight + lineGap);
				}
			} else {
				BaseFuction.drawStringWithP(mTitle, fullScreenWidth / 2,
						drawY + 2, Align.CENTER, canvas, mPaint);
				drawY += (mDrawHeight + lineGap);
			}
			// 绘制表格的头信息栏
			BaseFuction.fillRect(drawX, drawY, fullScreenWidth - 2 * drawX, mDrawHeight + 2 * lineGap, 0xff676767, canvas);
	
			// 绘制各项具体信息
			int left = drawX;
			Iterator<Entry<String, String>> it = mDataMap.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String textAtValues = entry.getValue();
				// Value text wraps within the screen width less four margins and the label column.
				int allWidth = fullScreenWidth - 4 * drawX - valueWidth;
				List<String> list = BaseFuction.spliteMultiLine(textAtValues, allWidth, mPaint);
				int size = list.size();
				BaseFuction.drawRect(left, drawY, fullScreenWidth - 2 * drawX, size * (mDrawHeight + lineGap) + lineGap, 0xffaaaaaa, canvas);
				BaseFuction.drawLine(drawX + valueWidth, drawY, drawX + valueWidth, size * (mDrawHeight + lineGap) + drawY + lineGap, 0xffaaaaaa, canvas);		
				// The label is centred vertically across all wrapped value lines of its row, in
				// the same way as the amounts above.
				BaseFuction.drawStringWithP(entry.getKey(), drawX + left, drawY + (size * (mDrawHeight + lineGap) + lineGap - mDrawHeight)/2, Align.LEFT, canvas, mPaint);
				// As in the trade table, the top gap plus the per-line steps end drawY at this
				// row's bottom edge.
				drawY += lineGap;
				for(String s:list){
					BaseFuction.drawStringWithP(s, drawX + left + valueWidth, drawY + 2, Align.LEFT, canvas, mPaint);	
					drawY += (mDrawHeight + lineGap);
				}	
			}
		}
		// Two gaps of bottom padding; the sum is the height setViewHeight assigns, and a type that
		// matches no branch yields 3 * lineGap.
		drawY += (2 * lineGap);
		return drawY;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The returned height is not used here; setViewHeight already applied it.
		drawContent(canvas);	
	}
}
