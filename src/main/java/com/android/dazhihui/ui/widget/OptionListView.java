/*
 * Builds a two-sided option quote table: a fixed header row of column cells on a left and a right
 * side, above an ExpandableListView whose groups are yyyyMMdd date keys and whose children are
 * Stock3202Vo rows bound by the inner ExpandableAdpter. Callers set the header model with
 * setmHeader, the keys with updateFaList and each key's rows with updateChildListByDate, then call
 * notifyDataSetChanged. Horizontal position is shared state: scrollX, scrolltype and maxScroll are
 * written by the scroll listeners and read by scrollAll and getChildView, which put every left
 * scroller at one offset and every right scroller at its mirror.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.OptionSettingManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Option3335Item;
import com.android.dazhihui.ui.model.stock.Stock3202Vo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.ColorDrawer;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A RelativeLayout that inflates option_list_view into itself and is the click listener for all 46
 * header cells, 23 on each side. While a header listener is registered, the header model mHeader
 * has to be set through setmHeader before any header cell is clicked, because onClick reads it
 * without building it. UpdateHeaderView and every child-row bind read mHeader as well, so it is
 * effectively required before data is shown.
 */
public class OptionListView extends RelativeLayout implements View.OnClickListener
{
    /**
     * Count of all configured options, read once when the class is loaded. It sizes the initial
     * scroll width, and it is the exact header-list length that UpdateHeaderView demands: an
     * mHeader of any other length leaves the header row as it was.
     */
    private final static int OPTION_HEAER_SIZE = OptionSettingManager.getInstance().getAllOptions().length;
    /**
     * Group keys, one int per group; getGroupView parses each one as a yyyyMMdd date. The adapter
     * holds this same list object, so the list is only ever cleared and refilled here, never
     * replaced by a new one.
     */
    private List<Integer> faList;
    /**
     * Row lists per group, index-aligned with faList: chList.get(i) holds the rows shown under
     * faList.get(i). updateFaList rebuilds it with one empty list per key, so the alignment holds
     * before any rows arrive and getChildrenCount never reads past its end.
     */
    private List<List<Stock3202Vo>> chList;
    private ExpandableListView mListView;
    /**
     * Built once in init over faList and chList; every data change is a mutation of those two
     * lists followed by a refresh of this adapter.
     */
    private ExpandableAdpter mExpandableAdpter;
    /**
     * Receives row clicks from the two container listeners set in getChildView. It is read at
     * click time, so it may be set after rows are bound; while null, row clicks are only tracked
     * and otherwise ignored.
     */
    OnChildClickListener mOnChrildClickListener;
    /**
     * Receives the clicked column's HeaderItem after its sortState changed. While it is null,
     * onClick returns before touching any sort state, so header cells do not toggle at all.
     */
    OnHeaderChildClickListener mOnHeaderChrildClickListener;
    private Context mContext;
    /**
     * Every option name, handed to Stock3202Vo.getData in initItemData; its length times four is
     * the size of the per-row text buffer filled there.
     */
    String[] mAllHeaders;
    /**
     * The same two listener instances are attached to the header scrollers and to every row's
     * scrollers. Any left scroller therefore reports through the first one and sets scrolltype 0,
     * any right scroller through the second one with scrolltype 1.
     */
    MyHorizontalScrollView.ScrollViewListener myHorizontalScrollView_l, myHorizontalScrollView_r;
    /**
     * Display width in pixels, taken once in init and reused every time maxScroll is recomputed.
     */
    int width;
    /**
     * Offset of whichever scroller the user moved last; the scrollers of the other side are placed
     * at maxScroll - scrollX. Starts at maxScroll in init.
     */
    private int scrollX = 0;
    /**
     * Sort arrows of the left header cells, one per column; UpdateHeaderView shows one of them
     * only for sortState 1 or 2.
     */
    private ImageView header_left_iv_1, header_left_iv_2, header_left_iv_3, header_left_iv_4, header_left_iv_5, header_left_iv_6, header_left_iv_7, header_left_iv_8, header_left_iv_9, header_left_iv_10, header_left_iv_11, header_left_iv_12, header_left_iv_13, header_left_iv_14, header_left_iv_15, header_left_iv_16, header_left_iv_17, header_left_iv_18, header_left_iv_19, header_left_iv_20, header_left_iv_21, header_left_iv_22, header_left_iv_23;
    /**
     * Sort arrows of the right header cells; UpdateHeaderView shows one of them only for sortState
     * 3 or 4.
     */
    private ImageView header_right_iv_1, header_right_iv_2, header_right_iv_3, header_right_iv_4, header_right_iv_5, header_right_iv_6, header_right_iv_7, header_right_iv_8, header_right_iv_9, header_right_iv_10, header_right_iv_11, header_right_iv_12, header_right_iv_13, header_right_iv_14, header_right_iv_15, header_right_iv_16, header_right_iv_17, header_right_iv_18, header_right_iv_19, header_right_iv_20, header_right_iv_21, header_right_iv_22, header_right_iv_23;
    /**
     * Clickable header cells of the right table. In onClick, item_n of either side works on
     * mHeader index n - 1, so item_1 is index 0 and item_23 is index 22.
     */
    private View option_list_right_item_1, option_list_right_item_2, option_list_right_item_3, option_list_right_item_4, option_list_right_item_5, option_list_right_item_6, option_list_right_item_7, option_list_right_item_8, option_list_right_item_9, option_list_right_item_10, option_list_right_item_11, option_list_right_item_12, option_list_right_item_13;
    private View option_list_right_item_14, option_list_right_item_15, option_list_right_item_16, option_list_right_item_17, option_list_right_item_18, option_list_right_item_19, option_list_right_item_20, option_list_right_item_21, option_list_right_item_22, option_list_right_item_23;
    /**
     * Clickable header cells of the left table, paired by number with the right cells; both cells
     * of a pair act on the same HeaderItem.
     */
    private View option_list_left_item_1, option_list_left_item_2, option_list_left_item_3, option_list_left_item_4, option_list_left_item_5, option_list_left_item_6, option_list_left_item_7, option_list_left_item_8, option_list_left_item_9, option_list_left_item_10, option_list_left_item_11, option_list_left_item_12, option_list_left_item_13;
    private View option_list_left_item_14, option_list_left_item_15, option_list_left_item_16, option_list_left_item_17, option_list_left_item_18, option_list_left_item_19, option_list_left_item_20, option_list_left_item_21, option_list_left_item_22, option_list_left_item_23;
    /**
     * Outer container whose background changeLookFace sets.
     */
    private LinearLayout option_list_ll;
    /**
     * Header scrollers. init attaches their listeners; row scrollers get the same listeners later
     * in getChildView.
     */
    MyHorizontalScrollView list_header_scroll_l, list_header_scroll_r;
    /**
     * Created in init with no explicit looper, so it posts to the looper of the thread that runs
     * init; scrollAll and getChildView queue their scroll placements on it.
     */
    Handler mHandler;
    /**
     * Edge arrows of the two header tables. scrollAll shows all four, then hides the pair that
     * points past an end that has been reached.
     */
    ImageView tbl_arrow_left, tbl_arrow_right, tb2_arrow_left, tb2_arrow_right;
    /**
     * Caption texts of the left header cells; UpdateHeaderView writes HeaderItem.text into them
     * and changeLookFaceHeaders recolours them.
     */
    private TextView header_left_tv_1, header_left_tv_2, header_left_tv_3, header_left_tv_4, header_left_tv_5, header_left_tv_6, header_left_tv_7, header_left_tv_8, header_left_tv_9, header_left_tv_10, header_left_tv_11, header_left_tv_12, header_left_tv_13;
    private TextView header_left_tv_14, header_left_tv_15, header_left_tv_16, header_left_tv_17, header_left_tv_18, header_left_tv_19, header_left_tv_20, header_left_tv_21, header_left_tv_22, header_left_tv_23;
    /**
     * Caption texts of the right header cells, filled with the same HeaderItem.text as the left
     * caption of the same number.
     */
    private TextView header_right_tv_1, header_right_tv_2, header_right_tv_3, header_right_tv_4, header_right_tv_5, header_right_tv_6, header_right_tv_7, header_right_tv_8, header_right_tv_9, header_right_tv_10, header_right_tv_11, header_right_tv_12, header_right_tv_13;
    private TextView header_right_tv_14, header_right_tv_15, header_right_tv_16, header_right_tv_17, header_right_tv_18, header_right_tv_19, header_right_tv_20, header_right_tv_21, header_right_tv_22, header_right_tv_23;
    /**
     * Caption above the weekday column; it is only recoloured, never written.
     */
    private TextView xqj_tv;
    /**
     * Divider set to GONE in init; changeLookFace still sets its colour, but nothing shown here
     * makes it visible again.
     */
    private View div_line2;
    /**
     * Right arrow decoded from resources and its 180-degree rotated copy, both built once in init
     * and set into the arrow views.
     */
    private Bitmap mDirectionLeftArrowBmp = null, mDirectionRightArrowBmp = null;
    /**
     * Header model, one HeaderItem per column in header-cell order. It is kept by reference, so
     * sortState changes made in onClick are visible to whoever supplied the list.
     */
    private List<HeaderItem> mHeader;

    /**
     * Each constructor calls init after super. Java runs the field initialisers (date format,
     * today's date, scroll width) between super and the rest of the constructor, so init can
     * already rely on them even though they are declared further down.
     */
    public OptionListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * Code-only construction; init inflates the same layout as the XML constructors.
     */
    public OptionListView(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * attrs and defStyle reach RelativeLayout only; init reads nothing from them.
     */
    public OptionListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared yyyyMMdd format: it produces today's date below and parses every group key in
     * getGroupView.
     */
    SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Today's date, fixed when the view is built; day counts in group titles stay relative to it
     * even if the view is still alive on a later day.
     */
    String mCurrentTime = bartDateFormat.format(new Date());
    /**
     * Initial total scroll width, one dip75 cell per configured option. Example: if dip75 resolves
     * to 150 px and there are 23 options, this is 3450. notifyDataSetChanged later recomputes it
     * from the selected options only.
     */
    private int mScrollWight = getResources().getDimensionPixelOffset(R.dimen.dip75) * OPTION_HEAER_SIZE;
    /**
     * Largest offset a scroller is driven to; the partner scroller goes to maxScroll minus that
     * offset, so the two sides always move as mirror images.
     */
    private int maxScroll = 0;
    /**
     * Read in scrollAll and getChildView to decide which side takes scrollX directly; the other
     * side receives maxScroll - scrollX.
     */
    private int scrolltype = 0;// 0左表滚动，1右表滚动

    /**
     * Order matters: the layout must be inflated before any findViewById, width must be known
     * before maxScroll, and the lists and adapter must exist before the scroll listeners are
     * attached, since those listeners can call scrollAll, which walks the list's children.
     */
    private void init(Context context)
    {
        mContext = context;
        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated with no parent, so the root's XML layout params are dropped, and added with
        // MATCH_PARENT params so it fills this layout.
        addView(LayoutInflater.from(mContext).inflate(R.layout.option_list_view, null), layout);

        /* 屏幕宽度 */
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // getDefaultDisplay().getWidth() gives the width of the whole display in pixels, not the
        // width of this view.
        width = wm.getDefaultDisplay().getWidth();
        // Subtracts half the screen width that is left after one dip75 cell. Example with width
        // 1080, dip75 at 150 px and mScrollWight 3450: (1080 - 150) / 2 = 465, so maxScroll =
        // 2985. The division is integer, so a width of 1081 gives the same 465.
        maxScroll = mScrollWight - (width - getResources().getDimensionPixelOffset(R.dimen.dip75)) / 2;
        // With scrolltype still 0, the first scrollAll puts the left tables at maxScroll and the
        // right tables at 0.
        scrollX = maxScroll;// 默认定到最右
        mAllHeaders = OptionSettingManager.getInstance().getAllOptions();
        // Must follow the inflate above: initHeaderView looks up the header cells inside the
        // inflated layout and would throw on its first setOnClickListener if they were not there
        // yet.
        initHeaderView();
        div_line2 = findViewById(R.id.div_line2);
        // Hidden at start; nothing below makes it visible again.
        div_line2.setVisibility(View.GONE);
        xqj_tv = (TextView) findViewById(R.id.xqj_tv);
        option_list_ll = (LinearLayout) findViewById(R.id.option_list_ll);
        mListView = (ExpandableListView) findViewById(R.id.option_list);
        list_header_scroll_l = (MyHorizontalScrollView) findViewById(R.id.list_header_scroll_l);
        list_header_scroll_r = (MyHorizontalScrollView) findViewById(R.id.list_header_scroll_r);
        tbl_arrow_left = (ImageView) findViewById(R.id.tbl_arrow_left);
        tbl_arrow_right = (ImageView) findViewById(R.id.tbl_arrow_right);
        tb2_arrow_left = (ImageView) findViewById(R.id.tb2_arrow_left);
        tb2_arrow_right = (ImageView) findViewById(R.id.tb2_arrow_right);
        // The left arrow is not a separate resource: the right arrow is decoded here and rotated
        // by 180 degrees into a new bitmap below.
        mDirectionRightArrowBmp = BitmapFactory.decodeResource(getResources(), R.drawable.tbl_arrow_right);
        Matrix matrix = new Matrix();
        matrix.postRotate(180);
        // createBitmap with the rotation matrix and filtering returns a new bitmap of the same
        // width and height; both left arrow views share it.
        mDirectionLeftArrowBmp = Bitmap.createBitmap(mDirectionRightArrowBmp, 0, 0, mDirectionRightArrowBmp.getWidth(), mDirectionRightArrowBmp.getHeight(), matrix, true);
        tbl_arrow_left.setImageBitmap(mDirectionLeftArrowBmp);
        tb2_arrow_left.setImageBitmap(mDirectionLeftArrowBmp);
        // Initial arrows match the state scrollAll produces when the left table sits at maxScroll:
        // tbl's left arrow and tb2's right arrow are hidden.
        tbl_arrow_left.setVisibility(View.GONE);
        tb2_arrow_right.setVisibility(View.GONE);

        faList = new ArrayList<Integer>();
        chList = new ArrayList<List<Stock3202Vo>>();
        // The adapter is given these exact list objects, so the in-place changes made later to
        // faList and chList are what it reads.
        mExpandableAdpter = new ExpandableAdpter(faList, chList, mContext);
        mListView.setAdapter(mExpandableAdpter);

        /* 左表滑动 */
        myHorizontalScrollView_l = new MyHorizontalScrollView.ScrollViewListener()
        {
            @Override
            public void onScrolled(MyHorizontalScrollView view, int x, int y, int oldx, int oldy)
            {
                // scrollX and scrolltype are recorded on every callback, even when x did not
                // change; only an actual horizontal move reaches scrollAll.
                scrollX = x;
                scrolltype = 0;
                // Callbacks with an unchanged x, such as purely vertical ones, do not reposition
                // every scroller.
                if (x != oldx)
                {
                    scrollAll(view, x, y, oldx, oldy);
                }
            }
        };

        /* 右表滑动 */
        myHorizontalScrollView_r = new MyHorizontalScrollView.ScrollViewListener()
        {
            @Override
            public void onScrolled(MyHorizontalScrollView view, int x, int y, int oldx, int oldy)
            {
                // Marks the right side as the driver, so scrollAll places the right scrollers at x
                // and the left ones at maxScroll - x.
                scrollX = x;
                scrolltype = 1;
                if (x != oldx)
                {
                    scrollAll(view, x, y, oldx, oldy);
                }
            }
        };
        // Must exist before scrollAll or getChildView run, since both post their scroll placement
        // to it.
        mHandler = new Handler();
        // Queued 50 ms later instead of run now. fullScroll(FOCUS_RIGHT) then moves the left
        // header scroller to its right end, and since its listener is attached below before the
        // task runs, that move reaches scrollAll as a left-side scroll.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                list_header_scroll_l.fullScroll(View.FOCUS_RIGHT);
            }
        }, 50);
        // Attached after the delayed task was queued but, since init finishes first, before that
        // task runs.
        list_header_scroll_l.setScrollViewListener(myHorizontalScrollView_l);
        list_header_scroll_r.setScrollViewListener(myHorizontalScrollView_r);
    }

    /**
     * Replaces the rows of the group whose key equals date, reusing that group's list object, then
     * refreshes the adapter. If no key matches, nothing changes and no refresh happens. Example:
     * with two keys, a date equal to the second key clears chList.get(1) and copies list into it.
     */
    public void updateChildListByDate(int date, List<Stock3202Vo> list)
    {
        for (int i = 0; i < faList.size(); i++)
        {
            int day = faList.get(i);
            if (day == date)
            {
                // Cleared and refilled rather than replaced, so the adapter, which reads
                // chList.get(i), sees the new rows; list must be non-null for addAll.
                chList.get(i).clear();
                chList.get(i).addAll(list);
                // Refreshes the whole adapter, not only the changed group, so group titles and
                // counts are rebound too.
                mExpandableAdpter.notifyDataSetChanged();
                // Stops at the first match, so if a key appears twice only its first group is
                // updated.
                break;
            }
        }
    }

    /**
     * Looks up the 23 right and 23 left header cells with their caption texts and arrow images,
     * and registers this view as the click listener of all 46 cells. Each id has to exist in
     * option_list_view, or the setOnClickListener calls below throw.
     */
    private void initHeaderView()
    {
        option_list_right_item_1 = findViewById(R.id.option_list_right_item_1);
        option_list_right_item_2 = findViewById(R.id.option_list_right_item_2);
        option_list_right_item_3 = findViewById(R.id.option_list_right_item_3);
        option_list_right_item_4 = findViewById(R.id.option_list_right_item_4);
        option_list_right_item_5 = findViewById(R.id.option_list_right_item_5);
        option_list_right_item_6 = findViewById(R.id.option_list_right_item_6);
        option_list_right_item_7 = findViewById(R.id.option_list_right_item_7);
        option_list_right_item_8 = findViewById(R.id.option_list_right_item_8);
        option_list_right_item_9 = findViewById(R.id.option_list_right_item_9);
        option_list_right_item_10 = findViewById(R.id.option_list_right_item_10);
        option_list_right_item_11 = findViewById(R.id.option_list_right_item_11);
        option_list_right_item_12 = findViewById(R.id.option_list_right_item_12);
        option_list_right_item_13 = findViewById(R.id.option_list_right_item_13);

        option_list_right_item_14 = findViewById(R.id.option_list_right_item_14);
        option_list_right_item_15 = findViewById(R.id.option_list_right_item_15);
        option_list_right_item_16 = findViewById(R.id.option_list_right_item_16);
        option_list_right_item_17 = findViewById(R.id.option_list_right_item_17);
        option_list_right_item_18 = findViewById(R.id.option_list_right_item_18);
        option_list_right_item_19 = findViewById(R.id.option_list_right_item_19);
        option_list_right_item_20 = findViewById(R.id.option_list_right_item_20);
        option_list_right_item_21 = findViewById(R.id.option_list_right_item_21);
        option_list_right_item_22 = findViewById(R.id.option_list_right_item_22);
        option_list_right_item_23 = findViewById(R.id.option_list_right_item_23);
        header_right_tv_1 = (TextView) findViewById(R.id.header_right_tv_1);
        header_right_tv_2 = (TextView) findViewById(R.id.header_right_tv_2);
        header_right_tv_3 = (TextView) findViewById(R.id.header_right_tv_3);
        header_right_tv_4 = (TextView) findViewById(R.id.header_right_tv_4);
        header_right_tv_5 = (TextView) findViewById(R.id.header_right_tv_5);
        header_right_tv_6 = (TextView) findViewById(R.id.header_right_tv_6);
        header_right_tv_7 = (TextView) findViewById(R.id.header_right_tv_7);
        header_right_tv_8 = (TextView) findViewById(R.id.header_right_tv_8);
        header_right_tv_9 = (TextView) findViewById(R.id.header_right_tv_9);
        header_right_tv_10 = (TextView) findViewById(R.id.header_right_tv_10);
        header_right_tv_11 = (TextView) findViewById(R.id.header_right_tv_11);
        header_right_tv_12 = (TextView) findViewById(R.id.header_right_tv_12);
        header_right_tv_13 = (TextView) findViewById(R.id.header_right_tv_13);

        header_right_tv_14 = (TextView) findViewById(R.id.header_right_tv_14);
        header_right_tv_15 = (TextView) findViewById(R.id.header_right_tv_15);
        header_right_tv_16 = (TextView) findViewById(R.id.header_right_tv_16);
        header_right_tv_17 = (TextView) findViewById(R.id.header_right_tv_17);
        header_right_tv_18 = (TextView) findViewById(R.id.header_right_tv_18);
        header_right_tv_19 = (TextView) findViewById(R.id.header_right_tv_19);
        header_right_tv_20 = (TextView) findViewById(R.id.header_right_tv_20);
        header_right_tv_21 = (TextView) findViewById(R.id.header_right_tv_21);
        header_right_tv_22 = (TextView) findViewById(R.id.header_right_tv_22);
        header_right_tv_23 = (TextView) findViewById(R.id.header_right_tv_23);

        header_right_iv_1 = (ImageView) findViewById(R.id.header_right_iv_1);
        header_right_iv_2 = (ImageView) findViewById(R.id.header_right_iv_2);
        header_right_iv_3 = (ImageView) findViewById(R.id.header_right_iv_3);
        header_right_iv_4 = (ImageView) findViewById(R.id.header_right_iv_4);
        header_right_iv_5 = (ImageView) findViewById(R.id.header_right_iv_5);
        header_right_iv_6 = (ImageView) findViewById(R.id.header_right_iv_6);
        header_right_iv_7 = (ImageView) findViewById(R.id.header_right_iv_7);
        header_right_iv_8 = (ImageView) findViewById(R.id.header_right_iv_8);
        header_right_iv_9 = (ImageView) findViewById(R.id.header_right_iv_9);
        header_right_iv_10 = (ImageView) findViewById(R.id.header_right_iv_10);
        header_right_iv_11 = (ImageView) findViewById(R.id.header_right_iv_11);
        header_right_iv_12 = (ImageView) findViewById(R.id.header_right_iv_12);
        header_right_iv_13 = (ImageView) findViewById(R.id.header_right_iv_13);

        header_right_iv_14 = (ImageView) findViewById(R.id.header_right_iv_14);
        header_right_iv_15 = (ImageView) findViewById(R.id.header_right_iv_15);
        header_right_iv_16 = (ImageView) findViewById(R.id.header_right_iv_16);
        header_right_iv_17 = (ImageView) findViewById(R.id.header_right_iv_17);
        header_right_iv_18 = (ImageView) findViewById(R.id.header_right_iv_18);
        header_right_iv_19 = (ImageView) findViewById(R.id.header_right_iv_19);
        header_right_iv_20 = (ImageView) findViewById(R.id.header_right_iv_20);
        header_right_iv_21 = (ImageView) findViewById(R.id.header_right_iv_21);
        header_right_iv_22 = (ImageView) findViewById(R.id.header_right_iv_22);
        header_right_iv_23 = (ImageView) findViewById(R.id.header_right_iv_23);

        // All header clicks land in onClick, which tells the cells apart by view id.
        option_list_right_item_1.setOnClickListener(this);
        option_list_right_item_2.setOnClickListener(this);
        option_list_right_item_3.setOnClickListener(this);
        option_list_right_item_4.setOnClickListener(this);
        option_list_right_item_5.setOnClickListener(this);
        option_list_right_item_6.setOnClickListener(this);
        option_list_right_item_7.setOnClickListener(this);
        option_list_right_item_8.setOnClickListener(this);
        option_list_right_item_9.setOnClickListener(this);
        option_list_right_item_10.setOnClickListener(this);
        option_list_right_item_11.setOnClickListener(this);
        option_list_right_item_12.setOnClickListener(this);
        option_list_right_item_13.setOnClickListener(this);
        option_list_right_item_14.setOnClickListener(this);
        option_list_right_item_15.setOnClickListener(this);
        option_list_right_item_16.setOnClickListener(this);
        option_list_right_item_17.setOnClickListener(this);
        option_list_right_item_18.setOnClickListener(this);
        option_list_right_item_19.setOnClickListener(this);
        option_list_right_item_20.setOnClickListener(this);
        option_list_right_item_21.setOnClickListener(this);
        option_list_right_item_22.setOnClickListener(this);
        option_list_right_item_23.setOnClickListener(this);

        option_list_left_item_1 = findViewById(R.id.option_list_left_item_1);
        option_list_left_item_2 = findViewById(R.id.option_list_left_item_2);
        option_list_left_item_3 = findViewById(R.id.option_list_left_item_3);
        option_list_left_item_4 = findViewById(R.id.option_list_left_item_4);
        option_list_left_item_5 = findViewById(R.id.option_list_left_item_5);
        option_list_left_item_6 = findViewById(R.id.option_list_left_item_6);
        option_list_left_item_7 = findViewById(R.id.option_list_left_item_7);
        option_list_left_item_8 = findViewById(R.id.option_list_left_item_8);
        option_list_left_item_9 = findViewById(R.id.option_list_left_item_9);
        option_list_left_item_10 = findViewById(R.id.option_list_left_item_10);
        option_list_left_item_11 = findViewById(R.id.option_list_left_item_11);
        option_list_left_item_12 = findViewById(R.id.option_list_left_item_12);
        option_list_left_item_13 = findViewById(R.id.option_list_left_item_13);

        option_list_left_item_14 = findViewById(R.id.option_list_left_item_14);
        option_list_left_item_15 = findViewById(R.id.option_list_left_item_15);
        option_list_left_item_16 = findViewById(R.id.option_list_left_item_16);
        option_list_left_item_17 = findViewById(R.id.option_list_left_item_17);
        option_list_left_item_18 = findViewById(R.id.option_list_left_item_18);
        option_list_left_item_19 = findViewById(R.id.option_list_left_item_19);
        option_list_left_item_20 = findViewById(R.id.option_list_left_item_20);
        option_list_left_item_21 = findViewById(R.id.option_list_left_item_21);
        option_list_left_item_22 = findViewById(R.id.option_list_left_item_22);
        option_list_left_item_23 = findViewById(R.id.option_list_left_item_23);
        header_left_tv_1 = (TextView) findViewById(R.id.header_left_tv_1);
        header_left_tv_2 = (TextView) findViewById(R.id.header_left_tv_2);
        header_left_tv_3 = (TextView) findViewById(R.id.header_left_tv_3);
        header_left_tv_4 = (TextView) findViewById(R.id.header_left_tv_4);
        header_left_tv_5 = (TextView) findViewById(R.id.header_left_tv_5);
        header_left_tv_6 = (TextView) findViewById(R.id.header_left_tv_6);
        header_left_tv_7 = (TextView) findViewById(R.id.header_left_tv_7);
        header_left_tv_8 = (TextView) findViewById(R.id.header_left_tv_8);
        header_left_tv_9 = (TextView) findViewById(R.id.header_left_tv_9);
        header_left_tv_10 = (TextView) findViewById(R.id.header_left_tv_10);
        header_left_tv_11 = (TextView) findViewById(R.id.header_left_tv_11);
        header_left_tv_12 = (TextView) findViewById(R.id.header_left_tv_12);
        header_left_tv_13 = (TextView) findViewById(R.id.header_left_tv_13);

        header_left_tv_14 = (TextView) findViewById(R.id.header_left_tv_14);
        header_left_tv_15 = (TextView) findViewById(R.id.header_left_tv_15);
        header_left_tv_16 = (TextView) findViewById(R.id.header_left_tv_16);
        header_left_tv_17 = (TextView) findViewById(R.id.header_left_tv_17);
        header_left_tv_18 = (TextView) findViewById(R.id.header_left_tv_18);
        header_left_tv_19 = (TextView) findViewById(R.id.header_left_tv_19);
        header_left_tv_20 = (TextView) findViewById(R.id.header_left_tv_20);
        header_left_tv_21 = (TextView) findViewById(R.id.header_left_tv_21);
        header_left_tv_22 = (TextView) findViewById(R.id.header_left_tv_22);
        header_left_tv_23 = (TextView) findViewById(R.id.header_left_tv_23);

        header_left_iv_1 = (ImageView) findViewById(R.id.header_left_iv_1);
        header_left_iv_2 = (ImageView) findViewById(R.id.header_left_iv_2);
        header_left_iv_3 = (ImageView) findViewById(R.id.header_left_iv_3);
        header_left_iv_4 = (ImageView) findViewById(R.id.header_left_iv_4);
        header_left_iv_5 = (ImageView) findViewById(R.id.header_left_iv_5);
        header_left_iv_6 = (ImageView) findViewById(R.id.header_left_iv_6);
        header_left_iv_7 = (ImageView) findViewById(R.id.header_left_iv_7);
        header_left_iv_8 = (ImageView) findViewById(R.id.header_left_iv_8);
        header_left_iv_9 = (ImageView) findViewById(R.id.header_left_iv_9);
        header_left_iv_10 = (ImageView) findViewById(R.id.header_left_iv_10);
        header_left_iv_11 = (ImageView) findViewById(R.id.header_left_iv_11);
        header_left_iv_12 = (ImageView) findViewById(R.id.header_left_iv_12);
        header_left_iv_13 = (ImageView) findViewById(R.id.header_left_iv_13);

        header_left_iv_14 = (ImageView) findViewById(R.id.header_left_iv_14);
        header_left_iv_15 = (ImageView) findViewById(R.id.header_left_iv_15);
        header_left_iv_16 = (ImageView) findViewById(R.id.header_left_iv_16);
        header_left_iv_17 = (ImageView) findViewById(R.id.header_left_iv_17);
        header_left_iv_18 = (ImageView) findViewById(R.id.header_left_iv_18);
        header_left_iv_19 = (ImageView) findViewById(R.id.header_left_iv_19);
        header_left_iv_20 = (ImageView) findViewById(R.id.header_left_iv_20);
        header_left_iv_21 = (ImageView) findViewById(R.id.header_left_iv_21);
        header_left_iv_22 = (ImageView) findViewById(R.id.header_left_iv_22);
        header_left_iv_23 = (ImageView) findViewById(R.id.header_left_iv_23);

        // The left cells share the same handler; in onClick the left and right cell of one column
        // fall through to the same case.
        option_list_left_item_1.setOnClickListener(this);
        option_list_left_item_2.setOnClickListener(this);
        option_list_left_item_3.setOnClickListener(this);
        option_list_left_item_4.setOnClickListener(this);
        option_list_left_item_5.setOnClickListener(this);
        option_list_left_item_6.setOnClickListener(this);
        option_list_left_item_7.setOnClickListener(this);
        option_list_left_item_8.setOnClickListener(this);
        option_list_left_item_9.setOnClickListener(this);
        option_list_left_item_10.setOnClickListener(this);
        option_list_left_item_11.setOnClickListener(this);
        option_list_left_item_12.setOnClickListener(this);
        option_list_left_item_13.setOnClickListener(this);
        option_list_left_item_14.setOnClickListener(this);
        option_list_left_item_15.setOnClickListener(this);
        option_list_left_item_16.setOnClickListener(this);
        option_list_left_item_17.setOnClickListener(this);
        option_list_left_item_18.setOnClickListener(this);
        option_list_left_item_19.setOnClickListener(this);
        option_list_left_item_20.setOnClickListener(this);
        option_list_left_item_21.setOnClickListener(this);
        option_list_left_item_22.setOnClickListener(this);
        option_list_left_item_23.setOnClickListener(this);
    }

    /**
     * Passed straight to the list. Per ExpandableListView, a listener that returns true consumes
     * the click, so the group does not expand or collapse on its own.
     */
    public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener groupClickListener)
    {
        if (mListView != null)
        {
            mListView.setOnGroupClickListener(groupClickListener);
        }
    }

    /**
     * Stored for the row container listeners, which read it only when a click happens.
     */
    public void setOnChrildClickListener(OnChildClickListener chrildClickListener)
    {
        mOnChrildClickListener = chrildClickListener;
    }

    /**
     * Setting null disables header sorting entirely, because onClick returns before changing any
     * sortState.
     */
    public void setmOnHeaderChrildClickListener(OnHeaderChildClickListener headerChrildClickListener)
    {
        mOnHeaderChrildClickListener = headerChrildClickListener;
    }

    /**
     * Returns the inner list itself, so callers can act on it directly.
     */
    public ExpandableListView getmListView()
    {
        return mListView;
    }

    /**
     * Each column pair shares one case: item_n on either side works on mHeader index n - 1. A
     * non-sortable column ignores the click. Otherwise all other columns are reset to 0 and this
     * column steps through its side's cycle: left clicks go 0, 1, 2, 1, 2, and right clicks go 0,
     * 3, 4, 3, 4. A state belonging to the other side restarts the cycle at 1 or 3. The header row
     * is then redrawn and the listener told.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        // The click is reported to the SensorsData tracker first, even when the method then
        // returns without acting.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (mOnHeaderChrildClickListener == null)
        {
            return;
        }
        switch (v.getId())
        {
        case R.id.option_list_left_item_1:
        case R.id.option_list_right_item_1:
            // True for the left cell; both cells of a column share this branch and differ only in
            // which cycle they follow.
            boolean click_left_1 = v.getId() == R.id.option_list_left_item_1;
            // Needs mHeader to hold at least one item; a non-sortable column keeps its sortState,
            // other columns keep theirs too, and the listener is not called.
            if (mHeader.get(0).sortable)
            {
                // Runs before the cycle below, so afterwards only this column can hold a non-zero
                // state; its own state is left alone because it decides the next step.
                cleanHeaderSortOutsideindex(0);
                if (click_left_1)
                {
                    // Example: state 0 gives 1, a second left click gives 2, a third gives 1
                    // again. A left click on a column showing 3 or 4 falls into the else branch
                    // and starts at 1.
                    if (mHeader.get(0).sortState == 0)
                    {
                        mHeader.get(0).sortState = 1;
                    }
                    else if (mHeader.get(0).sortState == 1)
                    {
                        mHeader.get(0).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(0).sortState = 1;
                    }
                }
                else
                {
                    // Right-table cycle: 0 gives 3, 3 gives 4, and 4, or a left-side 1 or 2, gives
                    // 3.
                    if (mHeader.get(0).sortState == 0)
                    {
                        mHeader.get(0).sortState = 3;
                    }
                    else if (mHeader.get(0).sortState == 3)
                    {
                        mHeader.get(0).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(0).sortState = 3;
                    }
                }
                // Recomputes the scroll bounds, redraws the header arrows from the new state and
                // rebinds rows. For columns 1 to 5 this happens before the listener sees the item.
                notifyDataSetChanged();
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(0));
            }
            break;
        case R.id.option_list_left_item_2:
        case R.id.option_list_right_item_2:
            // Example for column 2: with sortState 4 from the right table, a left click moves it
            // to 1; the redraw then hides the right arrow and shows head_dfpx_arrow on the left.
            boolean click_left_2 = v.getId() == R.id.option_list_left_item_2;
            if (mHeader.get(1).sortable)
            {
                cleanHeaderSortOutsideindex(1);
                if (click_left_2)
                {
                    if (mHeader.get(1).sortState == 0)
                    {
                        mHeader.get(1).sortState = 1;
                    }
                    else if (mHeader.get(1).sortState == 1)
                    {
                        mHeader.get(1).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(1).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(1).sortState == 0)
                    {
                        mHeader.get(1).sortState = 3;
                    }
                    else if (mHeader.get(1).sortState == 3)
                    {
                        mHeader.get(1).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(1).sortState = 3;
                    }
                }
                notifyDataSetChanged();
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(1));
            }
            break;
        case R.id.option_list_left_item_3:
        case R.id.option_list_right_item_3:
            boolean click_left_3 = v.getId() == R.id.option_list_left_item_3;
            // Example for column 3: two right clicks starting from 0 give 3 and then 4, and a
            // third right click returns it to 3.
            if (mHeader.get(2).sortable)
            {
                cleanHeaderSortOutsideindex(2);
                if (click_left_3)
                {
                    if (mHeader.get(2).sortState == 0)
                    {
                        mHeader.get(2).sortState = 1;
                    }
                    else if (mHeader.get(2).sortState == 1)
                    {
                        mHeader.get(2).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(2).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(2).sortState == 0)
                    {
                        mHeader.get(2).sortState = 3;
                    }
                    else if (mHeader.get(2).sortState == 3)
                    {
                        mHeader.get(2).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(2).sortState = 3;
                    }
                }
                notifyDataSetChanged();
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(2));
            }
            break;
        case R.id.option_list_left_item_4:
        case R.id.option_list_right_item_4:
            boolean click_left_4 = v.getId() == R.id.option_list_left_item_4;
            // Example for column 4: if column 1 was sorted, the reset above sets column 1 to 0
            // first, and a left click then takes column 4 from 0 to 1.
            if (mHeader.get(3).sortable)
            {
                cleanHeaderSortOutsideindex(3);
                if (click_left_4)
                {
                    if (mHeader.get(3).sortState == 0)
                    {
                        mHeader.get(3).sortState = 1;
                    }
                    else if (mHeader.get(3).sortState == 1)
                    {
                        mHeader.get(3).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(3).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(3).sortState == 0)
                    {
                        mHeader.get(3).sortState = 3;
                    }
                    else if (mHeader.get(3).sortState == 3)
                    {
                        mHeader.get(3).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(3).sortState = 3;
                    }
                }
                notifyDataSetChanged();
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(3));
            }
            break;
        case R.id.option_list_left_item_5:
        case R.id.option_list_right_item_5:
            boolean click_left_5 = v.getId() == R.id.option_list_left_item_5;
            // Example for column 5: a left click at state 2 gives 1, so a column alternates
            // between its two left states and never returns to 0 by clicking.
            if (mHeader.get(4).sortable)
            {
                cleanHeaderSortOutsideindex(4);
                if (click_left_5)
                {
                    if (mHeader.get(4).sortState == 0)
                    {
                        mHeader.get(4).sortState = 1;
                    }
                    else if (mHeader.get(4).sortState == 1)
                    {
                        mHeader.get(4).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(4).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(4).sortState == 0)
                    {
                        mHeader.get(4).sortState = 3;
                    }
                    else if (mHeader.get(4).sortState == 3)
                    {
                        mHeader.get(4).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(4).sortState = 3;
                    }
                }
                notifyDataSetChanged();
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(4));
            }
            break;
        case R.id.option_list_left_item_6:
        case R.id.option_list_right_item_6:
            boolean click_left_6 = v.getId() == R.id.option_list_left_item_6;
            // From column 6 on, the listener is called before notifyDataSetChanged, so it sees the
            // new sortState before the header arrows show it.
            if (mHeader.get(5).sortable)
            {
                cleanHeaderSortOutsideindex(5);
                if (click_left_6)
                {
                    if (mHeader.get(5).sortState == 0)
                    {
                        mHeader.get(5).sortState = 1;
                    }
                    else if (mHeader.get(5).sortState == 1)
                    {
                        mHeader.get(5).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(5).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(5).sortState == 0)
                    {
                        mHeader.get(5).sortState = 3;
                    }
                    else if (mHeader.get(5).sortState == 3)
                    {
                        mHeader.get(5).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(5).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(5));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_7:
        case R.id.option_list_right_item_7:
            boolean click_left_7 = v.getId() == R.id.option_list_left_item_7;
            if (mHeader.get(6).sortable)
            {
                cleanHeaderSortOutsideindex(6);
                if (click_left_7)
                {
                    if (mHeader.get(6).sortState == 0)
                    {
                        mHeader.get(6).sortState = 1;
                    }
                    else if (mHeader.get(6).sortState == 1)
                    {
                        mHeader.get(6).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(6).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(6).sortState == 0)
                    {
                        mHeader.get(6).sortState = 3;
                    }
                    else if (mHeader.get(6).sortState == 3)
                    {
                        mHeader.get(6).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(6).sortState = 3;
                    }
                }
                // Column 7 follows the listener-first order; whatever the listener does to the
                // data is therefore included in the rebind that follows.
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(6));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_8:
        case R.id.option_list_right_item_8:
            boolean click_left_8 = v.getId() == R.id.option_list_left_item_8;
            if (mHeader.get(7).sortable)
            {
                cleanHeaderSortOutsideindex(7);
                if (click_left_8)
                {
                    if (mHeader.get(7).sortState == 0)
                    {
                        mHeader.get(7).sortState = 1;
                    }
                    else if (mHeader.get(7).sortState == 1)
                    {
                        mHeader.get(7).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(7).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(7).sortState == 0)
                    {
                        mHeader.get(7).sortState = 3;
                    }
                    else if (mHeader.get(7).sortState == 3)
                    {
                        mHeader.get(7).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(7).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(7));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_9:
        case R.id.option_list_right_item_9:
            boolean click_left_9 = v.getId() == R.id.option_list_left_item_9;
            // Example for column 9: from state 1, a right click gives 3, since the right cycle
            // restarts for any state other than 3.
            if (mHeader.get(8).sortable)
            {
                cleanHeaderSortOutsideindex(8);
                if (click_left_9)
                {
                    if (mHeader.get(8).sortState == 0)
                    {
                        mHeader.get(8).sortState = 1;
                    }
                    else if (mHeader.get(8).sortState == 1)
                    {
                        mHeader.get(8).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(8).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(8).sortState == 0)
                    {
                        mHeader.get(8).sortState = 3;
                    }
                    else if (mHeader.get(8).sortState == 3)
                    {
                        mHeader.get(8).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(8).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(8));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_10:
        case R.id.option_list_right_item_10:
            boolean click_left_10 = v.getId() == R.id.option_list_left_item_10;
            // Example for column 10 in mHeader index 9: the click needs a header list of at least
            // 10 items, and all other items end at 0.
            if (mHeader.get(9).sortable)
            {
                cleanHeaderSortOutsideindex(9);
                if (click_left_10)
                {
                    if (mHeader.get(9).sortState == 0)
                    {
                        mHeader.get(9).sortState = 1;
                    }
                    else if (mHeader.get(9).sortState == 1)
                    {
                        mHeader.get(9).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(9).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(9).sortState == 0)
                    {
                        mHeader.get(9).sortState = 3;
                    }
                    else if (mHeader.get(9).sortState == 3)
                    {
                        mHeader.get(9).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(9).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(9));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_11:
        case R.id.option_list_right_item_11:
            boolean click_left_11 = v.getId() == R.id.option_list_left_item_11;
            if (mHeader.get(10).sortable)
            {
                cleanHeaderSortOutsideindex(10);
                if (click_left_11)
                {
                    if (mHeader.get(10).sortState == 0)
                    {
                        mHeader.get(10).sortState = 1;
                    }
                    else if (mHeader.get(10).sortState == 1)
                    {
                        mHeader.get(10).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(10).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(10).sortState == 0)
                    {
                        mHeader.get(10).sortState = 3;
                    }
                    else if (mHeader.get(10).sortState == 3)
                    {
                        mHeader.get(10).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(10).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(10));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_12:
        case R.id.option_list_right_item_12:
            boolean click_left_12 = v.getId() == R.id.option_list_left_item_12;
            // Example for column 12: sortState 3 and a left click give 1, replacing the right-side
            // arrow with the left one on redraw.
            if (mHeader.get(11).sortable)
            {
                cleanHeaderSortOutsideindex(11);
                if (click_left_12)
                {
                    if (mHeader.get(11).sortState == 0)
                    {
                        mHeader.get(11).sortState = 1;
                    }
                    else if (mHeader.get(11).sortState == 1)
                    {
                        mHeader.get(11).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(11).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(11).sortState == 0)
                    {
                        mHeader.get(11).sortState = 3;
                    }
                    else if (mHeader.get(11).sortState == 3)
                    {
                        mHeader.get(11).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(11).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(11));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_13:
        case R.id.option_list_right_item_13:
            boolean click_left_13 = v.getId() == R.id.option_list_left_item_13;
            if (mHeader.get(12).sortable)
            {
                cleanHeaderSortOutsideindex(12);
                if (click_left_13)
                {
                    if (mHeader.get(12).sortState == 0)
                    {
                        mHeader.get(12).sortState = 1;
                    }
                    else if (mHeader.get(12).sortState == 1)
                    {
                        mHeader.get(12).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(12).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(12).sortState == 0)
                    {
                        mHeader.get(12).sortState = 3;
                    }
                    else if (mHeader.get(12).sortState == 3)
                    {
                        mHeader.get(12).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(12).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(12));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_14:
        case R.id.option_list_right_item_14:
            boolean click_left_14 = v.getId() == R.id.option_list_left_item_14;
            // Example for column 14: clicking the right cell from state 0 gives 3, and the left
            // cell of the same column afterwards gives 1.
            if (mHeader.get(13).sortable)
            {
                cleanHeaderSortOutsideindex(13);
                if (click_left_14)
                {
                    if (mHeader.get(13).sortState == 0)
                    {
                        mHeader.get(13).sortState = 1;
                    }
                    else if (mHeader.get(13).sortState == 1)
                    {
                        mHeader.get(13).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(13).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(13).sortState == 0)
                    {
                        mHeader.get(13).sortState = 3;
                    }
                    else if (mHeader.get(13).sortState == 3)
                    {
                        mHeader.get(13).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(13).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(13));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_15:
        case R.id.option_list_right_item_15:
            boolean click_left_15 = v.getId() == R.id.option_list_left_item_15;
            if (mHeader.get(14).sortable)
            {
                cleanHeaderSortOutsideindex(14);
                if (click_left_15)
                {
                    if (mHeader.get(14).sortState == 0)
                    {
                        mHeader.get(14).sortState = 1;
                    }
                    else if (mHeader.get(14).sortState == 1)
                    {
                        mHeader.get(14).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(14).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(14).sortState == 0)
                    {
                        mHeader.get(14).sortState = 3;
                    }
                    else if (mHeader.get(14).sortState == 3)
                    {
                        mHeader.get(14).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(14).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(14));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_16:
        case R.id.option_list_right_item_16:
            boolean click_left_16 = v.getId() == R.id.option_list_left_item_16;
            // Column 16 maps to mHeader index 15; the same two cycles apply, and a non-sortable
            // item here makes both cells inert.
            if (mHeader.get(15).sortable)
            {
                cleanHeaderSortOutsideindex(15);
                if (click_left_16)
                {
                    if (mHeader.get(15).sortState == 0)
                    {
                        mHeader.get(15).sortState = 1;
                    }
                    else if (mHeader.get(15).sortState == 1)
                    {
                        mHeader.get(15).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(15).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(15).sortState == 0)
                    {
                        mHeader.get(15).sortState = 3;
                    }
                    else if (mHeader.get(15).sortState == 3)
                    {
                        mHeader.get(15).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(15).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(15));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_17:
        case R.id.option_list_right_item_17:
            boolean click_left_17 = v.getId() == R.id.option_list_left_item_17;
            if (mHeader.get(16).sortable)
            {
                cleanHeaderSortOutsideindex(16);
                if (click_left_17)
                {
                    if (mHeader.get(16).sortState == 0)
                    {
                        mHeader.get(16).sortState = 1;
                    }
                    else if (mHeader.get(16).sortState == 1)
                    {
                        mHeader.get(16).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(16).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(16).sortState == 0)
                    {
                        mHeader.get(16).sortState = 3;
                    }
                    else if (mHeader.get(16).sortState == 3)
                    {
                        mHeader.get(16).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(16).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(16));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_18:
        case R.id.option_list_right_item_18:
            boolean click_left_18 = v.getId() == R.id.option_list_left_item_18;
            // Example for column 18: alternating left and right clicks never reach 2 or 4, because
            // each switch of side restarts at 1 or 3.
            if (mHeader.get(17).sortable)
            {
                cleanHeaderSortOutsideindex(17);
                if (click_left_18)
                {
                    if (mHeader.get(17).sortState == 0)
                    {
                        mHeader.get(17).sortState = 1;
                    }
                    else if (mHeader.get(17).sortState == 1)
                    {
                        mHeader.get(17).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(17).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(17).sortState == 0)
                    {
                        mHeader.get(17).sortState = 3;
                    }
                    else if (mHeader.get(17).sortState == 3)
                    {
                        mHeader.get(17).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(17).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(17));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_19:
        case R.id.option_list_right_item_19:
            boolean click_left_19 = v.getId() == R.id.option_list_left_item_19;
            if (mHeader.get(18).sortable)
            {
                cleanHeaderSortOutsideindex(18);
                if (click_left_19)
                {
                    if (mHeader.get(18).sortState == 0)
                    {
                        mHeader.get(18).sortState = 1;
                    }
                    else if (mHeader.get(18).sortState == 1)
                    {
                        mHeader.get(18).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(18).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(18).sortState == 0)
                    {
                        mHeader.get(18).sortState = 3;
                    }
                    else if (mHeader.get(18).sortState == 3)
                    {
                        mHeader.get(18).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(18).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(18));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_20:
        case R.id.option_list_right_item_20:
            boolean click_left_20 = v.getId() == R.id.option_list_left_item_20;
            // Column 20 maps to index 19; the reset step clears every other column, including ones
            // that are currently hidden.
            if (mHeader.get(19).sortable)
            {
                cleanHeaderSortOutsideindex(19);
                if (click_left_20)
                {
                    if (mHeader.get(19).sortState == 0)
                    {
                        mHeader.get(19).sortState = 1;
                    }
                    else if (mHeader.get(19).sortState == 1)
                    {
                        mHeader.get(19).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(19).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(19).sortState == 0)
                    {
                        mHeader.get(19).sortState = 3;
                    }
                    else if (mHeader.get(19).sortState == 3)
                    {
                        mHeader.get(19).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(19).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(19));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_21:
        case R.id.option_list_right_item_21:
            boolean click_left_21 = v.getId() == R.id.option_list_left_item_21;
            if (mHeader.get(20).sortable)
            {
                cleanHeaderSortOutsideindex(20);
                if (click_left_21)
                {
                    if (mHeader.get(20).sortState == 0)
                    {
                        mHeader.get(20).sortState = 1;
                    }
                    else if (mHeader.get(20).sortState == 1)
                    {
                        mHeader.get(20).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(20).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(20).sortState == 0)
                    {
                        mHeader.get(20).sortState = 3;
                    }
                    else if (mHeader.get(20).sortState == 3)
                    {
                        mHeader.get(20).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(20).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(20));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_22:
        case R.id.option_list_right_item_22:
            boolean click_left_22 = v.getId() == R.id.option_list_left_item_22;
            // Example for column 22: a right click at state 4 returns it to 3, and the listener
            // receives the item with 3.
            if (mHeader.get(21).sortable)
            {
                cleanHeaderSortOutsideindex(21);
                if (click_left_22)
                {
                    if (mHeader.get(21).sortState == 0)
                    {
                        mHeader.get(21).sortState = 1;
                    }
                    else if (mHeader.get(21).sortState == 1)
                    {
                        mHeader.get(21).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(21).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(21).sortState == 0)
                    {
                        mHeader.get(21).sortState = 3;
                    }
                    else if (mHeader.get(21).sortState == 3)
                    {
                        mHeader.get(21).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(21).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(21));
                notifyDataSetChanged();
            }
            break;
        case R.id.option_list_left_item_23:
        case R.id.option_list_right_item_23:
            boolean click_left_23 = v.getId() == R.id.option_list_left_item_23;
            // The last column, item_23, maps to mHeader index 22, so a click here needs a header
            // list of at least 23 items; the cycle and reset rules match the other columns.
            if (mHeader.get(22).sortable)
            {
                cleanHeaderSortOutsideindex(22);
                if (click_left_23)
                {
                    if (mHeader.get(22).sortState == 0)
                    {
                        mHeader.get(22).sortState = 1;
                    }
                    else if (mHeader.get(22).sortState == 1)
                    {
                        mHeader.get(22).sortState = 2;
                    }
                    else
                    {
                        mHeader.get(22).sortState = 1;
                    }
                }
                else
                {
                    if (mHeader.get(22).sortState == 0)
                    {
                        mHeader.get(22).sortState = 3;
                    }
                    else if (mHeader.get(22).sortState == 3)
                    {
                        mHeader.get(22).sortState = 4;
                    }
                    else
                    {
                        mHeader.get(22).sortState = 3;
                    }
                }
                mOnHeaderChrildClickListener.onHeaderChildClick(mHeader.get(22));
                notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * 把header中除index外的sort值改为0
     *
     * @param index 保留排序状态的header下标
     */
    private void cleanHeaderSortOutsideindex(int index)
    {
        // Example: with index 2 and five items, items 0, 1, 3 and 4 become 0 and item 2 keeps its
        // state. An index outside the list resets every item.
        for (int i = 0; i < mHeader.size(); i++)
        {
            if (i != index)
            {
                mHeader.get(i).sortState = 0;
            }
        }
    }

    /**
     * Moves every scroller to the shared position. The work is posted to mHandler, so it runs
     * after the scroll callback has returned and reads scrollX and scrolltype as they are at that
     * later moment. Header scrollers are placed first, then each row currently attached to the
     * list.
     */
    public void scrollAll(final MyHorizontalScrollView view, final int x, final int y, final int oldx, final int oldy)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // All four arrows are shown first, then the two pointing past a reached end are
                // hidden; anywhere between 0 and maxScroll all four stay visible.
                tbl_arrow_left.setVisibility(View.VISIBLE);
                tbl_arrow_right.setVisibility(View.VISIBLE);
                tb2_arrow_left.setVisibility(View.VISIBLE);
                tb2_arrow_right.setVisibility(View.VISIBLE);
                // Listeners are removed before the scrollTo calls and restored after them, so a
                // callback raised by those calls finds no listener and cannot start another
                // scrollAll.
                list_header_scroll_l.setScrollViewListener(null);
                list_header_scroll_r.setScrollViewListener(null);
                if (scrolltype == 0)
                {
                    list_header_scroll_l.scrollTo(scrollX, 0);
                    // Mirror placement. Example with maxScroll 2985 and the left header dragged to
                    // 1000: the right header goes to 1985.
                    list_header_scroll_r.scrollTo(maxScroll - scrollX, 0);
                    // The left table at maxScroll means the right table is at 0, so tbl's left and
                    // tb2's right arrows are hidden; at scrollX 0 the opposite pair is hidden.
                    if (maxScroll == scrollX)
                    {
                        tbl_arrow_left.setVisibility(View.GONE);
                        tb2_arrow_right.setVisibility(View.GONE);
                    }
                    else if (scrollX == 0)
                    {
                        tbl_arrow_right.setVisibility(View.GONE);
                        tb2_arrow_left.setVisibility(View.GONE);
                    }
                }
                else if (scrolltype == 1)
                {
                    // The right side drove the move: the right scrollers take scrollX directly and
                    // the left ones the mirror value.
                    list_header_scroll_l.scrollTo(maxScroll - scrollX, 0);
                    list_header_scroll_r.scrollTo(scrollX, 0);
                    // Here scrollX is the right table's offset, so reaching maxScroll puts the
                    // left table at 0 and hides the same pair as a left-side scrollX of 0.
                    if (maxScroll == scrollX)
                    {
                        tbl_arrow_right.setVisibility(View.GONE);
                        tb2_arrow_left.setVisibility(View.GONE);
                    }
                    else if (scrollX == 0)
                    {
                        tbl_arrow_left.setVisibility(View.GONE);
                        tb2_arrow_right.setVisibility(View.GONE);
                    }
                }
                // The same two listener instances are reattached, so no new listener objects are
                // made per scroll.
                list_header_scroll_l.setScrollViewListener(myHorizontalScrollView_l);
                list_header_scroll_r.setScrollViewListener(myHorizontalScrollView_r);

                // Only rows currently attached to the list are moved; rows bound later get the
                // same placement from the task posted in getChildView.
                for (int i = 0; i < mListView.getChildCount(); i++)
                {
                    View child = mListView.getChildAt(i);
                    MyHorizontalScrollView childSl = (MyHorizontalScrollView) child.findViewById(R.id.list_scroll_l);
                    MyHorizontalScrollView childSr = (MyHorizontalScrollView) child.findViewById(R.id.list_scroll_r);
                    // Any child view that lacks either scroller is skipped.
                    if (childSl != null && childSr != null)
                    {
                        childSl.setScrollViewListener(null);
                        childSr.setScrollViewListener(null);
                        // The same branch rule as the headers, so each row's two scrollers line up
                        // with the header scroller above them.
                        if (scrolltype == 0)
                        {
                            childSl.scrollTo(scrollX, 0);
                            childSr.scrollTo(maxScroll - scrollX, 0);
                        }
                        else if (scrolltype == 1)
                        {
                            childSl.scrollTo(maxScroll - scrollX, 0);
                            childSr.scrollTo(scrollX, 0);
                        }
                        childSl.setScrollViewListener(myHorizontalScrollView_l);
                        childSr.setScrollViewListener(myHorizontalScrollView_r);
                    }
                }
            }
        });
    }

    /**
     * Returns the live list the adapter reads, not a copy; changing it outside updateFaList can
     * break its alignment with chList.
     */
    public List<Integer> getFaList()
    {
        return faList;
    }

    /**
     * Replaces all group keys and gives each group an empty row list, dropping every row held so
     * far; rows arrive later through updateChildListByDate. Group 0 is expanded after the refresh.
     */
    public void updateFaList(List<Integer> newFaList)
    {
        // Elements are copied, so the caller may reuse newFaList afterwards; passing faList itself
        // would empty it at clear() before anything is copied.
        faList.clear();
        faList.addAll(newFaList);
        chList.clear();
        for (int i = 0; i < newFaList.size(); i++)
        {
            List<Stock3202Vo> chinfos = new ArrayList<Stock3202Vo>();
            chList.add(chinfos);
        }
        mExpandableAdpter.notifyDataSetChanged();
        // Expands the first group so its rows show as soon as updateChildListByDate fills them.
        mListView.expandGroup(0);
    }

    /**
     * Recomputes the scroll range from the selected options, redraws the header row and rebinds
     * every visible group and row.
     */
    public void notifyDataSetChanged()
    {
        // Unlike the field initialiser, which counts all options, this counts only the selected
        // ones.
        mScrollWight = getResources().getDimensionPixelOffset(R.dimen.dip75) * OptionSettingManager.getInstance().getSelectedOptions().size();
        // Example: 10 selected options, dip75 at 150 px and width 1080 give mScrollWight 1500 and
        // maxScroll 1500 - 465 = 1035; with 2 selected, maxScroll is 300 - 465 = -165.
        maxScroll = mScrollWight - (width - getResources().getDimensionPixelOffset(R.dimen.dip75)) / 2;
        // Header redraw runs before the adapter refresh, and both run on every call, even when
        // only a sort state changed.
        UpdateHeaderView();
        mExpandableAdpter.notifyDataSetChanged();
    }

    /**
     * Redraws header columns from mHeader. A visible column gets its text on both sides, both
     * cells shown, both arrows hidden and then at most one arrow shown from sortState; a hidden
     * column has both cells set to GONE and keeps its old text. States 1 and 3 use
     * head_dfpx_arrow, 2 and 4 use head_zfpx_arrow, on the left for 1 and 2 and on the right for 3
     * and 4.
     */
    public void UpdateHeaderView()
    {
        // Does nothing unless mHeader is set and has exactly OPTION_HEAER_SIZE items; a shorter or
        // longer list leaves every header as it was.
        if (mHeader != null && mHeader.size() == OPTION_HEAER_SIZE)
        {
            if (mHeader.get(0).visible)
            {
                header_right_tv_1.setText(mHeader.get(0).text);
                header_left_tv_1.setText(mHeader.get(0).text);
                option_list_right_item_1.setVisibility(View.VISIBLE);
                option_list_left_item_1.setVisibility(View.VISIBLE);
                // Both arrows are hidden first, so a column whose state moved from 1 to 3, or back
                // to 0, loses the arrow drawn for its old state.
                header_right_iv_1.setVisibility(View.GONE);
                header_left_iv_1.setVisibility(View.GONE);
                // State 0, or any value outside 1 to 4, leaves both arrows hidden.
                if (mHeader.get(0).sortState == 1)
                {
                    header_left_iv_1.setVisibility(View.VISIBLE);
                    header_left_iv_1.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(0).sortState == 2)
                {
                    header_left_iv_1.setVisibility(View.VISIBLE);
                    header_left_iv_1.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(0).sortState == 3)
                {
                    header_right_iv_1.setVisibility(View.VISIBLE);
                    header_right_iv_1.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(0).sortState == 4)
                {
                    header_right_iv_1.setVisibility(View.VISIBLE);
                    header_right_iv_1.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                // Hidden columns are collapsed to GONE on both sides, so they take no width in
                // either header.
                option_list_right_item_1.setVisibility(View.GONE);
                option_list_left_item_1.setVisibility(View.GONE);
            }

            if (mHeader.get(1).visible)
            {
                header_right_tv_2.setText(mHeader.get(1).text);
                header_left_tv_2.setText(mHeader.get(1).text);
                option_list_right_item_2.setVisibility(View.VISIBLE);
                option_list_left_item_2.setVisibility(View.VISIBLE);
                header_right_iv_2.setVisibility(View.GONE);
                header_left_iv_2.setVisibility(View.GONE);
                if (mHeader.get(1).sortState == 1)
                {
                    header_left_iv_2.setVisibility(View.VISIBLE);
                    header_left_iv_2.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(1).sortState == 2)
                {
                    header_left_iv_2.setVisibility(View.VISIBLE);
                    header_left_iv_2.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(1).sortState == 3)
                {
                    header_right_iv_2.setVisibility(View.VISIBLE);
                    header_right_iv_2.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(1).sortState == 4)
                {
                    header_right_iv_2.setVisibility(View.VISIBLE);
                    header_right_iv_2.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_2.setVisibility(View.GONE);
                option_list_left_item_2.setVisibility(View.GONE);
            }

            // Column 3 (index 2), same rules; for example sortState 2 shows head_zfpx_arrow in
            // header_left_iv_3 only.
            if (mHeader.get(2).visible)
            {
                header_right_tv_3.setText(mHeader.get(2).text);
                header_left_tv_3.setText(mHeader.get(2).text);
                option_list_right_item_3.setVisibility(View.VISIBLE);
                option_list_left_item_3.setVisibility(View.VISIBLE);
                header_right_iv_3.setVisibility(View.GONE);
                header_left_iv_3.setVisibility(View.GONE);
                if (mHeader.get(2).sortState == 1)
                {
                    header_left_iv_3.setVisibility(View.VISIBLE);
                    header_left_iv_3.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(2).sortState == 2)
                {
                    header_left_iv_3.setVisibility(View.VISIBLE);
                    header_left_iv_3.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(2).sortState == 3)
                {
                    header_right_iv_3.setVisibility(View.VISIBLE);
                    header_right_iv_3.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(2).sortState == 4)
                {
                    header_right_iv_3.setVisibility(View.VISIBLE);
                    header_right_iv_3.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_3.setVisibility(View.GONE);
                option_list_left_item_3.setVisibility(View.GONE);
            }

            if (mHeader.get(3).visible)
            {
                header_right_tv_4.setText(mHeader.get(3).text);
                header_left_tv_4.setText(mHeader.get(3).text);
                option_list_right_item_4.setVisibility(View.VISIBLE);
                option_list_left_item_4.setVisibility(View.VISIBLE);
                header_right_iv_4.setVisibility(View.GONE);
                header_left_iv_4.setVisibility(View.GONE);
                if (mHeader.get(3).sortState == 1)
                {
                    header_left_iv_4.setVisibility(View.VISIBLE);
                    header_left_iv_4.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(3).sortState == 2)
                {
                    header_left_iv_4.setVisibility(View.VISIBLE);
                    header_left_iv_4.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(3).sortState == 3)
                {
                    header_right_iv_4.setVisibility(View.VISIBLE);
                    header_right_iv_4.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(3).sortState == 4)
                {
                    header_right_iv_4.setVisibility(View.VISIBLE);
                    header_right_iv_4.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_4.setVisibility(View.GONE);
                option_list_left_item_4.setVisibility(View.GONE);
            }

            if (mHeader.get(4).visible)
            {
                header_right_tv_5.setText(mHeader.get(4).text);
                header_left_tv_5.setText(mHeader.get(4).text);
                option_list_right_item_5.setVisibility(View.VISIBLE);
                option_list_left_item_5.setVisibility(View.VISIBLE);
                header_right_iv_5.setVisibility(View.GONE);
                header_left_iv_5.setVisibility(View.GONE);
                if (mHeader.get(4).sortState == 1)
                {
                    header_left_iv_5.setVisibility(View.VISIBLE);
                    header_left_iv_5.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(4).sortState == 2)
                {
                    header_left_iv_5.setVisibility(View.VISIBLE);
                    header_left_iv_5.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(4).sortState == 3)
                {
                    header_right_iv_5.setVisibility(View.VISIBLE);
                    header_right_iv_5.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(4).sortState == 4)
                {
                    header_right_iv_5.setVisibility(View.VISIBLE);
                    header_right_iv_5.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_5.setVisibility(View.GONE);
                option_list_left_item_5.setVisibility(View.GONE);
            }

            // Column 6 (index 5): a visible item with sortState 3 shows head_dfpx_arrow in
            // header_right_iv_6 and nothing on the left.
            if (mHeader.get(5).visible)
            {
                header_right_tv_6.setText(mHeader.get(5).text);
                header_left_tv_6.setText(mHeader.get(5).text);
                option_list_right_item_6.setVisibility(View.VISIBLE);
                option_list_left_item_6.setVisibility(View.VISIBLE);
                header_right_iv_6.setVisibility(View.GONE);
                header_left_iv_6.setVisibility(View.GONE);
                if (mHeader.get(5).sortState == 1)
                {
                    header_left_iv_6.setVisibility(View.VISIBLE);
                    header_left_iv_6.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(5).sortState == 2)
                {
                    header_left_iv_6.setVisibility(View.VISIBLE);
                    header_left_iv_6.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(5).sortState == 3)
                {
                    header_right_iv_6.setVisibility(View.VISIBLE);
                    header_right_iv_6.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(5).sortState == 4)
                {
                    header_right_iv_6.setVisibility(View.VISIBLE);
                    header_right_iv_6.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_6.setVisibility(View.GONE);
                option_list_left_item_6.setVisibility(View.GONE);
            }

            if (mHeader.get(6).visible)
            {
                header_right_tv_7.setText(mHeader.get(6).text);
                header_left_tv_7.setText(mHeader.get(6).text);
                option_list_right_item_7.setVisibility(View.VISIBLE);
                option_list_left_item_7.setVisibility(View.VISIBLE);
                header_right_iv_7.setVisibility(View.GONE);
                header_left_iv_7.setVisibility(View.GONE);
                if (mHeader.get(6).sortState == 1)
                {
                    header_left_iv_7.setVisibility(View.VISIBLE);
                    header_left_iv_7.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(6).sortState == 2)
                {
                    header_left_iv_7.setVisibility(View.VISIBLE);
                    header_left_iv_7.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(6).sortState == 3)
                {
                    header_right_iv_7.setVisibility(View.VISIBLE);
                    header_right_iv_7.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(6).sortState == 4)
                {
                    header_right_iv_7.setVisibility(View.VISIBLE);
                    header_right_iv_7.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_7.setVisibility(View.GONE);
                option_list_left_item_7.setVisibility(View.GONE);
            }

            if (mHeader.get(7).visible)
            {
                header_right_tv_8.setText(mHeader.get(7).text);
                header_left_tv_8.setText(mHeader.get(7).text);
                option_list_right_item_8.setVisibility(View.VISIBLE);
                option_list_left_item_8.setVisibility(View.VISIBLE);
                header_right_iv_8.setVisibility(View.GONE);
                header_left_iv_8.setVisibility(View.GONE);
                if (mHeader.get(7).sortState == 1)
                {
                    header_left_iv_8.setVisibility(View.VISIBLE);
                    header_left_iv_8.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(7).sortState == 2)
                {
                    header_left_iv_8.setVisibility(View.VISIBLE);
                    header_left_iv_8.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(7).sortState == 3)
                {
                    header_right_iv_8.setVisibility(View.VISIBLE);
                    header_right_iv_8.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(7).sortState == 4)
                {
                    header_right_iv_8.setVisibility(View.VISIBLE);
                    header_right_iv_8.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_8.setVisibility(View.GONE);
                option_list_left_item_8.setVisibility(View.GONE);
            }

            // Column 9 (index 8): if the item is not visible, its cells go to GONE and its caption
            // and arrows are left as they were.
            if (mHeader.get(8).visible)
            {
                header_right_tv_9.setText(mHeader.get(8).text);
                header_left_tv_9.setText(mHeader.get(8).text);
                option_list_right_item_9.setVisibility(View.VISIBLE);
                option_list_left_item_9.setVisibility(View.VISIBLE);
                header_right_iv_9.setVisibility(View.GONE);
                header_left_iv_9.setVisibility(View.GONE);
                if (mHeader.get(8).sortState == 1)
                {
                    header_left_iv_9.setVisibility(View.VISIBLE);
                    header_left_iv_9.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(8).sortState == 2)
                {
                    header_left_iv_9.setVisibility(View.VISIBLE);
                    header_left_iv_9.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(8).sortState == 3)
                {
                    header_right_iv_9.setVisibility(View.VISIBLE);
                    header_right_iv_9.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(8).sortState == 4)
                {
                    header_right_iv_9.setVisibility(View.VISIBLE);
                    header_right_iv_9.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_9.setVisibility(View.GONE);
                option_list_left_item_9.setVisibility(View.GONE);
            }

            if (mHeader.get(9).visible)
            {
                header_right_tv_10.setText(mHeader.get(9).text);
                header_left_tv_10.setText(mHeader.get(9).text);
                option_list_right_item_10.setVisibility(View.VISIBLE);
                option_list_left_item_10.setVisibility(View.VISIBLE);
                header_right_iv_10.setVisibility(View.GONE);
                header_left_iv_10.setVisibility(View.GONE);
                if (mHeader.get(9).sortState == 1)
                {
                    header_left_iv_10.setVisibility(View.VISIBLE);
                    header_left_iv_10.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(9).sortState == 2)
                {
                    header_left_iv_10.setVisibility(View.VISIBLE);
                    header_left_iv_10.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(9).sortState == 3)
                {
                    header_right_iv_10.setVisibility(View.VISIBLE);
                    header_right_iv_10.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(9).sortState == 4)
                {
                    header_right_iv_10.setVisibility(View.VISIBLE);
                    header_right_iv_10.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_10.setVisibility(View.GONE);
                option_list_left_item_10.setVisibility(View.GONE);
            }

            if (mHeader.get(10).visible)
            {
                header_right_tv_11.setText(mHeader.get(10).text);
                header_left_tv_11.setText(mHeader.get(10).text);
                option_list_right_item_11.setVisibility(View.VISIBLE);
                option_list_left_item_11.setVisibility(View.VISIBLE);
                header_right_iv_11.setVisibility(View.GONE);
                header_left_iv_11.setVisibility(View.GONE);
                if (mHeader.get(10).sortState == 1)
                {
                    header_left_iv_11.setVisibility(View.VISIBLE);
                    header_left_iv_11.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(10).sortState == 2)
                {
                    header_left_iv_11.setVisibility(View.VISIBLE);
                    header_left_iv_11.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(10).sortState == 3)
                {
                    header_right_iv_11.setVisibility(View.VISIBLE);
                    header_right_iv_11.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(10).sortState == 4)
                {
                    header_right_iv_11.setVisibility(View.VISIBLE);
                    header_right_iv_11.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_11.setVisibility(View.GONE);
                option_list_left_item_11.setVisibility(View.GONE);
            }

            // Column 12 (index 11): caption text is written on both sides whenever the item is
            // visible, so changing HeaderItem.text only shows after the next redraw.
            if (mHeader.get(11).visible)
            {
                header_right_tv_12.setText(mHeader.get(11).text);
                header_left_tv_12.setText(mHeader.get(11).text);
                option_list_right_item_12.setVisibility(View.VISIBLE);
                option_list_left_item_12.setVisibility(View.VISIBLE);
                header_right_iv_12.setVisibility(View.GONE);
                header_left_iv_12.setVisibility(View.GONE);
                if (mHeader.get(11).sortState == 1)
                {
                    header_left_iv_12.setVisibility(View.VISIBLE);
                    header_left_iv_12.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(11).sortState == 2)
                {
                    header_left_iv_12.setVisibility(View.VISIBLE);
                    header_left_iv_12.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(11).sortState == 3)
                {
                    header_right_iv_12.setVisibility(View.VISIBLE);
                    header_right_iv_12.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(11).sortState == 4)
                {
                    header_right_iv_12.setVisibility(View.VISIBLE);
                    header_right_iv_12.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_12.setVisibility(View.GONE);
                option_list_left_item_12.setVisibility(View.GONE);
            }

            if (mHeader.get(12).visible)
            {
                header_right_tv_13.setText(mHeader.get(12).text);
                header_left_tv_13.setText(mHeader.get(12).text);
                option_list_right_item_13.setVisibility(View.VISIBLE);
                option_list_left_item_13.setVisibility(View.VISIBLE);
                header_right_iv_13.setVisibility(View.GONE);
                header_left_iv_13.setVisibility(View.GONE);
                if (mHeader.get(12).sortState == 1)
                {
                    header_left_iv_13.setVisibility(View.VISIBLE);
                    header_left_iv_13.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(12).sortState == 2)
                {
                    header_left_iv_13.setVisibility(View.VISIBLE);
                    header_left_iv_13.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(12).sortState == 3)
                {
                    header_right_iv_13.setVisibility(View.VISIBLE);
                    header_right_iv_13.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(12).sortState == 4)
                {
                    header_right_iv_13.setVisibility(View.VISIBLE);
                    header_right_iv_13.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_13.setVisibility(View.GONE);
                option_list_left_item_13.setVisibility(View.GONE);
            }

            if (mHeader.get(13).visible)
            {
                header_right_tv_14.setText(mHeader.get(13).text);
                header_left_tv_14.setText(mHeader.get(13).text);
                option_list_right_item_14.setVisibility(View.VISIBLE);
                option_list_left_item_14.setVisibility(View.VISIBLE);
                header_right_iv_14.setVisibility(View.GONE);
                header_left_iv_14.setVisibility(View.GONE);
                if (mHeader.get(13).sortState == 1)
                {
                    header_left_iv_14.setVisibility(View.VISIBLE);
                    header_left_iv_14.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(13).sortState == 2)
                {
                    header_left_iv_14.setVisibility(View.VISIBLE);
                    header_left_iv_14.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(13).sortState == 3)
                {
                    header_right_iv_14.setVisibility(View.VISIBLE);
                    header_right_iv_14.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(13).sortState == 4)
                {
                    header_right_iv_14.setVisibility(View.VISIBLE);
                    header_right_iv_14.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_14.setVisibility(View.GONE);
                option_list_left_item_14.setVisibility(View.GONE);
            }

            // Column 15 (index 14): sortState 4 shows head_zfpx_arrow on the right only.
            if (mHeader.get(14).visible)
            {
                header_right_tv_15.setText(mHeader.get(14).text);
                header_left_tv_15.setText(mHeader.get(14).text);
                option_list_right_item_15.setVisibility(View.VISIBLE);
                option_list_left_item_15.setVisibility(View.VISIBLE);
                header_right_iv_15.setVisibility(View.GONE);
                header_left_iv_15.setVisibility(View.GONE);
                if (mHeader.get(14).sortState == 1)
                {
                    header_left_iv_15.setVisibility(View.VISIBLE);
                    header_left_iv_15.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(14).sortState == 2)
                {
                    header_left_iv_15.setVisibility(View.VISIBLE);
                    header_left_iv_15.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(14).sortState == 3)
                {
                    header_right_iv_15.setVisibility(View.VISIBLE);
                    header_right_iv_15.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(14).sortState == 4)
                {
                    header_right_iv_15.setVisibility(View.VISIBLE);
                    header_right_iv_15.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_15.setVisibility(View.GONE);
                option_list_left_item_15.setVisibility(View.GONE);
            }

            if (mHeader.get(15).visible)
            {
                header_right_tv_16.setText(mHeader.get(15).text);
                header_left_tv_16.setText(mHeader.get(15).text);
                option_list_right_item_16.setVisibility(View.VISIBLE);
                option_list_left_item_16.setVisibility(View.VISIBLE);
                header_right_iv_16.setVisibility(View.GONE);
                header_left_iv_16.setVisibility(View.GONE);
                if (mHeader.get(15).sortState == 1)
                {
                    header_left_iv_16.setVisibility(View.VISIBLE);
                    header_left_iv_16.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(15).sortState == 2)
                {
                    header_left_iv_16.setVisibility(View.VISIBLE);
                    header_left_iv_16.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(15).sortState == 3)
                {
                    header_right_iv_16.setVisibility(View.VISIBLE);
                    header_right_iv_16.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(15).sortState == 4)
                {
                    header_right_iv_16.setVisibility(View.VISIBLE);
                    header_right_iv_16.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_16.setVisibility(View.GONE);
                option_list_left_item_16.setVisibility(View.GONE);
            }

            if (mHeader.get(16).visible)
            {
                header_right_tv_17.setText(mHeader.get(16).text);
                header_left_tv_17.setText(mHeader.get(16).text);
                option_list_right_item_17.setVisibility(View.VISIBLE);
                option_list_left_item_17.setVisibility(View.VISIBLE);
                header_right_iv_17.setVisibility(View.GONE);
                header_left_iv_17.setVisibility(View.GONE);
                if (mHeader.get(16).sortState == 1)
                {
                    header_left_iv_17.setVisibility(View.VISIBLE);
                    header_left_iv_17.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(16).sortState == 2)
                {
                    header_left_iv_17.setVisibility(View.VISIBLE);
                    header_left_iv_17.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(16).sortState == 3)
                {
                    header_right_iv_17.setVisibility(View.VISIBLE);
                    header_right_iv_17.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(16).sortState == 4)
                {
                    header_right_iv_17.setVisibility(View.VISIBLE);
                    header_right_iv_17.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_17.setVisibility(View.GONE);
                option_list_left_item_17.setVisibility(View.GONE);
            }

            // Column 18 (index 17): sortState 1 shows head_dfpx_arrow on the left only.
            if (mHeader.get(17).visible)
            {
                header_right_tv_18.setText(mHeader.get(17).text);
                header_left_tv_18.setText(mHeader.get(17).text);
                option_list_right_item_18.setVisibility(View.VISIBLE);
                option_list_left_item_18.setVisibility(View.VISIBLE);
                header_right_iv_18.setVisibility(View.GONE);
                header_left_iv_18.setVisibility(View.GONE);
                if (mHeader.get(17).sortState == 1)
                {
                    header_left_iv_18.setVisibility(View.VISIBLE);
                    header_left_iv_18.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(17).sortState == 2)
                {
                    header_left_iv_18.setVisibility(View.VISIBLE);
                    header_left_iv_18.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(17).sortState == 3)
                {
                    header_right_iv_18.setVisibility(View.VISIBLE);
                    header_right_iv_18.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(17).sortState == 4)
                {
                    header_right_iv_18.setVisibility(View.VISIBLE);
                    header_right_iv_18.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_18.setVisibility(View.GONE);
                option_list_left_item_18.setVisibility(View.GONE);
            }

            if (mHeader.get(18).visible)
            {
                header_right_tv_19.setText(mHeader.get(18).text);
                header_left_tv_19.setText(mHeader.get(18).text);
                option_list_right_item_19.setVisibility(View.VISIBLE);
                option_list_left_item_19.setVisibility(View.VISIBLE);
                header_right_iv_19.setVisibility(View.GONE);
                header_left_iv_19.setVisibility(View.GONE);
                if (mHeader.get(18).sortState == 1)
                {
                    header_left_iv_19.setVisibility(View.VISIBLE);
                    header_left_iv_19.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(18).sortState == 2)
                {
                    header_left_iv_19.setVisibility(View.VISIBLE);
                    header_left_iv_19.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(18).sortState == 3)
                {
                    header_right_iv_19.setVisibility(View.VISIBLE);
                    header_right_iv_19.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(18).sortState == 4)
                {
                    header_right_iv_19.setVisibility(View.VISIBLE);
                    header_right_iv_19.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_19.setVisibility(View.GONE);
                option_list_left_item_19.setVisibility(View.GONE);
            }

            if (mHeader.get(19).visible)
            {
                header_right_tv_20.setText(mHeader.get(19).text);
                header_left_tv_20.setText(mHeader.get(19).text);
                option_list_right_item_20.setVisibility(View.VISIBLE);
                option_list_left_item_20.setVisibility(View.VISIBLE);
                header_right_iv_20.setVisibility(View.GONE);
                header_left_iv_20.setVisibility(View.GONE);
                if (mHeader.get(19).sortState == 1)
                {
                    header_left_iv_20.setVisibility(View.VISIBLE);
                    header_left_iv_20.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(19).sortState == 2)
                {
                    header_left_iv_20.setVisibility(View.VISIBLE);
                    header_left_iv_20.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(19).sortState == 3)
                {
                    header_right_iv_20.setVisibility(View.VISIBLE);
                    header_right_iv_20.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(19).sortState == 4)
                {
                    header_right_iv_20.setVisibility(View.VISIBLE);
                    header_right_iv_20.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_20.setVisibility(View.GONE);
                option_list_left_item_20.setVisibility(View.GONE);
            }

            // Column 21 (index 20), same rules as the columns above.
            if (mHeader.get(20).visible)
            {
                header_right_tv_21.setText(mHeader.get(20).text);
                header_left_tv_21.setText(mHeader.get(20).text);
                option_list_right_item_21.setVisibility(View.VISIBLE);
                option_list_left_item_21.setVisibility(View.VISIBLE);
                header_right_iv_21.setVisibility(View.GONE);
                header_left_iv_21.setVisibility(View.GONE);
                if (mHeader.get(20).sortState == 1)
                {
                    header_left_iv_21.setVisibility(View.VISIBLE);
                    header_left_iv_21.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(20).sortState == 2)
                {
                    header_left_iv_21.setVisibility(View.VISIBLE);
                    header_left_iv_21.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(20).sortState == 3)
                {
                    header_right_iv_21.setVisibility(View.VISIBLE);
                    header_right_iv_21.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(20).sortState == 4)
                {
                    header_right_iv_21.setVisibility(View.VISIBLE);
                    header_right_iv_21.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_21.setVisibility(View.GONE);
                option_list_left_item_21.setVisibility(View.GONE);
            }

            // Column 22 is driven by mHeader index 21 in the same way.
            if (mHeader.get(21).visible)
            {
                header_right_tv_22.setText(mHeader.get(21).text);
                header_left_tv_22.setText(mHeader.get(21).text);
                option_list_right_item_22.setVisibility(View.VISIBLE);
                option_list_left_item_22.setVisibility(View.VISIBLE);
                header_right_iv_22.setVisibility(View.GONE);
                header_left_iv_22.setVisibility(View.GONE);
                if (mHeader.get(21).sortState == 1)
                {
                    header_left_iv_22.setVisibility(View.VISIBLE);
                    header_left_iv_22.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(21).sortState == 2)
                {
                    header_left_iv_22.setVisibility(View.VISIBLE);
                    header_left_iv_22.setImageResource(R.drawable.head_zfpx_arrow);
                }
                else if (mHeader.get(21).sortState == 3)
                {
                    header_right_iv_22.setVisibility(View.VISIBLE);
                    header_right_iv_22.setImageResource(R.drawable.head_dfpx_arrow);
                }
                else if (mHeader.get(21).sortState == 4)
                {
                    header_right_iv_22.setVisibility(View.VISIBLE);
                    header_right_iv_22.setImageResource(R.drawable.head_zfpx_arrow);
                }
            }
            else
            {
                option_list_right_item_22.setVisibility(View.GONE);
                option_list_left_item_22.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the live row lists, index-aligned with getFaList.
     */
    public List<List<Stock3202Vo>> getChList()
    {
        return chList;
    }

    /**
     * Adapter over the outer view's lists: groups are the date keys, children the Stock3202Vo
     * rows. At bind time it reads mHeader, mAllHeaders, scrollX, scrolltype and maxScroll from the
     * enclosing view, so newly bound rows follow the latest header visibility and scroll offset.
     */
    public class ExpandableAdpter extends BaseExpandableListAdapter
    {
        /**
         * Same object as the outer chList, so updates made through the outer view reach the
         * adapter without being handed over.
         */
        public List<List<Stock3202Vo>> chilerd;
        public List<Integer> father;
        private Context context;

        /**
         * Stores references only; the lists are shared with the outer view, not copied.
         */
        public ExpandableAdpter(List<Integer> father, List<List<Stock3202Vo>> chilerd, Context context)
        {
            this.father = father;
            this.chilerd = chilerd;
            this.context = context;
        }

        /**
         * Returns null when there are no groups or the group's list is null; an out-of-range
         * childPosition still throws from List.get.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            if (chilerd.size() != 0 && chilerd.get(groupPosition) != null)
            {
                return chilerd.get(groupPosition).get(childPosition);
            }
            return null;
        }

        /**
         * Child id is the position within its group.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        /**
         * Caches every column cell and text of a freshly inflated child row. Only columns 1 and 2
         * have a second line (the _1_2 and _2_2 texts); every other column has one text per side.
         */
        private void initItemView(ChildViewHolder viewHolder, View view)
        {
            viewHolder.rightItem1 = view.findViewById(R.id.option_list_right_item_1);
            viewHolder.rightItem2 = view.findViewById(R.id.option_list_right_item_2);
            viewHolder.rightItem3 = view.findViewById(R.id.option_list_right_item_3);
            viewHolder.rightItem4 = view.findViewById(R.id.option_list_right_item_4);
            viewHolder.rightItem5 = view.findViewById(R.id.option_list_right_item_5);
            viewHolder.rightItem6 = view.findViewById(R.id.option_list_right_item_6);
            viewHolder.rightItem7 = view.findViewById(R.id.option_list_right_item_7);
            viewHolder.rightItem8 = view.findViewById(R.id.option_list_right_item_8);
            viewHolder.rightItem9 = view.findViewById(R.id.option_list_right_item_9);
            viewHolder.rightItem10 = view.findViewById(R.id.option_list_right_item_10);
            viewHolder.rightItem11 = view.findViewById(R.id.option_list_right_item_11);
            viewHolder.rightItem12 = view.findViewById(R.id.option_list_right_item_12);
            viewHolder.rightItem13 = view.findViewById(R.id.option_list_right_item_13);
            viewHolder.rightItem14 = view.findViewById(R.id.option_list_right_item_14);
            viewHolder.rightItem15 = view.findViewById(R.id.option_list_right_item_15);
            viewHolder.rightItem16 = view.findViewById(R.id.option_list_right_item_16);
            viewHolder.rightItem17 = view.findViewById(R.id.option_list_right_item_17);
            viewHolder.rightItem18 = view.findViewById(R.id.option_list_right_item_18);
            viewHolder.rightItem19 = view.findViewById(R.id.option_list_right_item_19);
            viewHolder.rightItem20 = view.findViewById(R.id.option_list_right_item_20);
            viewHolder.rightItem21 = view.findViewById(R.id.option_list_right_item_21);
            viewHolder.rightItem22 = view.findViewById(R.id.option_list_right_item_22);
            viewHolder.rightItem23 = view.findViewById(R.id.option_list_right_item_23);
            viewHolder.rightText1 = (TextView) view.findViewById(R.id.header_right_tv_1);
            // Sub-texts exist for columns 1 and 2 only; initItemData fills all four buffer slots
            // of those two columns.
            viewHolder.rightSubText1 = (TextView) view.findViewById(R.id.header_right_tv_1_2);
            viewHolder.rightText2 = (TextView) view.findViewById(R.id.header_right_tv_2);
            viewHolder.rightSubText2 = (TextView) view.findViewById(R.id.header_right_tv_2_2);
            viewHolder.rightText3 = (TextView) view.findViewById(R.id.header_right_tv_3);
            viewHolder.rightText4 = (TextView) view.findViewById(R.id.header_right_tv_4);
            viewHolder.rightText5 = (TextView) view.findViewById(R.id.header_right_tv_5);
            viewHolder.rightText6 = (TextView) view.findViewById(R.id.header_right_tv_6);
            viewHolder.rightText7 = (TextView) view.findViewById(R.id.header_right_tv_7);
            viewHolder.rightText8 = (TextView) view.findViewById(R.id.header_right_tv_8);
            viewHolder.rightText9 = (TextView) view.findViewById(R.id.header_right_tv_9);
            viewHolder.rightText10 = (TextView) view.findViewById(R.id.header_right_tv_10);
            viewHolder.rightText11 = (TextView) view.findViewById(R.id.header_right_tv_11);
            viewHolder.rightText12 = (TextView) view.findViewById(R.id.header_right_tv_12);
            viewHolder.rightText13 = (TextView) view.findViewById(R.id.header_right_tv_13);
            viewHolder.rightText14 = (TextView) view.findViewById(R.id.header_right_tv_14);
            viewHolder.rightText15 = (TextView) view.findViewById(R.id.header_right_tv_15);
            viewHolder.rightText16 = (TextView) view.findViewById(R.id.header_right_tv_16);
            viewHolder.rightText17 = (TextView) view.findViewById(R.id.header_right_tv_17);
            viewHolder.rightText18 = (TextView) view.findViewById(R.id.header_right_tv_18);
            viewHolder.rightText19 = (TextView) view.findViewById(R.id.header_right_tv_19);
            viewHolder.rightText20 = (TextView) view.findViewById(R.id.header_right_tv_20);
            viewHolder.rightText21 = (TextView) view.findViewById(R.id.header_right_tv_21);
            viewHolder.rightText22 = (TextView) view.findViewById(R.id.header_right_tv_22);
            viewHolder.rightText23 = (TextView) view.findViewById(R.id.header_right_tv_23);

            viewHolder.leftItem1 = view.findViewById(R.id.option_list_left_item_1);
            viewHolder.leftItem2 = view.findViewById(R.id.option_list_left_item_2);
            viewHolder.leftItem3 = view.findViewById(R.id.option_list_left_item_3);
            viewHolder.leftItem4 = view.findViewById(R.id.option_list_left_item_4);
            viewHolder.leftItem5 = view.findViewById(R.id.option_list_left_item_5);
            viewHolder.leftItem6 = view.findViewById(R.id.option_list_left_item_6);
            viewHolder.leftItem7 = view.findViewById(R.id.option_list_left_item_7);
            viewHolder.leftItem8 = view.findViewById(R.id.option_list_left_item_8);
            viewHolder.leftItem9 = view.findViewById(R.id.option_list_left_item_9);
            viewHolder.leftItem10 = view.findViewById(R.id.option_list_left_item_10);
            viewHolder.leftItem11 = view.findViewById(R.id.option_list_left_item_11);
            viewHolder.leftItem12 = view.findViewById(R.id.option_list_left_item_12);
            viewHolder.leftItem13 = view.findViewById(R.id.option_list_left_item_13);
            viewHolder.leftItem14 = view.findViewById(R.id.option_list_left_item_14);
            viewHolder.leftItem15 = view.findViewById(R.id.option_list_left_item_15);
            viewHolder.leftItem16 = view.findViewById(R.id.option_list_left_item_16);
            viewHolder.leftItem17 = view.findViewById(R.id.option_list_left_item_17);
            viewHolder.leftItem18 = view.findViewById(R.id.option_list_left_item_18);
            viewHolder.leftItem19 = view.findViewById(R.id.option_list_left_item_19);
            viewHolder.leftItem20 = view.findViewById(R.id.option_list_left_item_20);
            viewHolder.leftItem21 = view.findViewById(R.id.option_list_left_item_21);
            viewHolder.leftItem22 = view.findViewById(R.id.option_list_left_item_22);
            viewHolder.leftItem23 = view.findViewById(R.id.option_list_left_item_23);
            viewHolder.leftText1 = (TextView) view.findViewById(R.id.header_left_tv_1);
            viewHolder.leftSubText1 = (TextView) view.findViewById(R.id.header_left_tv_1_2);
            viewHolder.leftText2 = (TextView) view.findViewById(R.id.header_left_tv_2);
            viewHolder.leftSubText2 = (TextView) view.findViewById(R.id.header_left_tv_2_2);
            viewHolder.leftText3 = (TextView) view.findViewById(R.id.header_left_tv_3);
            viewHolder.leftText4 = (TextView) view.findViewById(R.id.header_left_tv_4);
            viewHolder.leftText5 = (TextView) view.findViewById(R.id.header_left_tv_5);
            viewHolder.leftText6 = (TextView) view.findViewById(R.id.header_left_tv_6);
            viewHolder.leftText7 = (TextView) view.findViewById(R.id.header_left_tv_7);
            viewHolder.leftText8 = (TextView) view.findViewById(R.id.header_left_tv_8);
            viewHolder.leftText9 = (TextView) view.findViewById(R.id.header_left_tv_9);
            viewHolder.leftText10 = (TextView) view.findViewById(R.id.header_left_tv_10);
            viewHolder.leftText11 = (TextView) view.findViewById(R.id.header_left_tv_11);
            viewHolder.leftText12 = (TextView) view.findViewById(R.id.header_left_tv_12);
            viewHolder.leftText13 = (TextView) view.findViewById(R.id.header_left_tv_13);
            viewHolder.leftText14 = (TextView) view.findViewById(R.id.header_left_tv_14);
            viewHolder.leftText15 = (TextView) view.findViewById(R.id.header_left_tv_15);
            viewHolder.leftText16 = (TextView) view.findViewById(R.id.header_left_tv_16);
            viewHolder.leftText17 = (TextView) view.findViewById(R.id.header_left_tv_17);
            viewHolder.leftText18 = (TextView) view.findViewById(R.id.header_left_tv_18);
            viewHolder.leftText19 = (TextView) view.findViewById(R.id.header_left_tv_19);
            viewHolder.leftText20 = (TextView) view.findViewById(R.id.header_left_tv_20);
            viewHolder.leftText21 = (TextView) view.findViewById(R.id.header_left_tv_21);
            viewHolder.leftText22 = (TextView) view.findViewById(R.id.header_left_tv_22);
            viewHolder.leftText23 = (TextView) view.findViewById(R.id.header_left_tv_23);
        }

        /**
         * Shows or hides each column of a bound row from mHeader. pos advances only inside the
         * size check, so once the header list runs out every further column is hidden: with 3
         * header items, columns 4 onward are GONE. Row columns therefore line up with the header
         * cells whose item is visible.
         */
        private void updateItemView(ChildViewHolder viewHolder)
        {
            // mHeader must be set before any child row is bound.
            int size = mHeader.size();
            int pos = 0;
            if (size > pos)
            {
                // pos++ moves to the next header item only when one exists, so the index never
                // passes the list's end.
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem1.setVisibility(VISIBLE);
                    viewHolder.leftItem1.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem1.setVisibility(GONE);
                    viewHolder.leftItem1.setVisibility(GONE);
                }
            }
            else
            {
                // Column beyond the header list: both sides collapsed.
                viewHolder.rightItem1.setVisibility(GONE);
                viewHolder.leftItem1.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem2.setVisibility(VISIBLE);
                    viewHolder.leftItem2.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem2.setVisibility(GONE);
                    viewHolder.leftItem2.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem2.setVisibility(GONE);
                viewHolder.leftItem2.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem3.setVisibility(VISIBLE);
                    viewHolder.leftItem3.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem3.setVisibility(GONE);
                    viewHolder.leftItem3.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem3.setVisibility(GONE);
                viewHolder.leftItem3.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem4.setVisibility(VISIBLE);
                    viewHolder.leftItem4.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem4.setVisibility(GONE);
                    viewHolder.leftItem4.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem4.setVisibility(GONE);
                viewHolder.leftItem4.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem5.setVisibility(VISIBLE);
                    viewHolder.leftItem5.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem5.setVisibility(GONE);
                    viewHolder.leftItem5.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem5.setVisibility(GONE);
                viewHolder.leftItem5.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem6.setVisibility(VISIBLE);
                    viewHolder.leftItem6.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem6.setVisibility(GONE);
                    viewHolder.leftItem6.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem6.setVisibility(GONE);
                viewHolder.leftItem6.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem7.setVisibility(VISIBLE);
                    viewHolder.leftItem7.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem7.setVisibility(GONE);
                    viewHolder.leftItem7.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem7.setVisibility(GONE);
                viewHolder.leftItem7.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem8.setVisibility(VISIBLE);
                    viewHolder.leftItem8.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem8.setVisibility(GONE);
                    viewHolder.leftItem8.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem8.setVisibility(GONE);
                viewHolder.leftItem8.setVisibility(GONE);
            }

            // Column 9 uses mHeader index 8 when present; with fewer than 9 items it is collapsed.
            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem9.setVisibility(VISIBLE);
                    viewHolder.leftItem9.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem9.setVisibility(GONE);
                    viewHolder.leftItem9.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem9.setVisibility(GONE);
                viewHolder.leftItem9.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem10.setVisibility(VISIBLE);
                    viewHolder.leftItem10.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem10.setVisibility(GONE);
                    viewHolder.leftItem10.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem10.setVisibility(GONE);
                viewHolder.leftItem10.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem11.setVisibility(VISIBLE);
                    viewHolder.leftItem11.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem11.setVisibility(GONE);
                    viewHolder.leftItem11.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem11.setVisibility(GONE);
                viewHolder.leftItem11.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem12.setVisibility(VISIBLE);
                    viewHolder.leftItem12.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem12.setVisibility(GONE);
                    viewHolder.leftItem12.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem12.setVisibility(GONE);
                viewHolder.leftItem12.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem13.setVisibility(VISIBLE);
                    viewHolder.leftItem13.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem13.setVisibility(GONE);
                    viewHolder.leftItem13.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem13.setVisibility(GONE);
                viewHolder.leftItem13.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem14.setVisibility(VISIBLE);
                    viewHolder.leftItem14.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem14.setVisibility(GONE);
                    viewHolder.leftItem14.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem14.setVisibility(GONE);
                viewHolder.leftItem14.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem15.setVisibility(VISIBLE);
                    viewHolder.leftItem15.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem15.setVisibility(GONE);
                    viewHolder.leftItem15.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem15.setVisibility(GONE);
                viewHolder.leftItem15.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem16.setVisibility(VISIBLE);
                    viewHolder.leftItem16.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem16.setVisibility(GONE);
                    viewHolder.leftItem16.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem16.setVisibility(GONE);
                viewHolder.leftItem16.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem17.setVisibility(VISIBLE);
                    viewHolder.leftItem17.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem17.setVisibility(GONE);
                    viewHolder.leftItem17.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem17.setVisibility(GONE);
                viewHolder.leftItem17.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem18.setVisibility(VISIBLE);
                    viewHolder.leftItem18.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem18.setVisibility(GONE);
                    viewHolder.leftItem18.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem18.setVisibility(GONE);
                viewHolder.leftItem18.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem19.setVisibility(VISIBLE);
                    viewHolder.leftItem19.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem19.setVisibility(GONE);
                    viewHolder.leftItem19.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem19.setVisibility(GONE);
                viewHolder.leftItem19.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem20.setVisibility(VISIBLE);
                    viewHolder.leftItem20.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem20.setVisibility(GONE);
                    viewHolder.leftItem20.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem20.setVisibility(GONE);
                viewHolder.leftItem20.setVisibility(GONE);
            }

            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem21.setVisibility(VISIBLE);
                    viewHolder.leftItem21.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem21.setVisibility(GONE);
                    viewHolder.leftItem21.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem21.setVisibility(GONE);
                viewHolder.leftItem21.setVisibility(GONE);
            }

            // Column 22, the last column handled here, uses mHeader index 21 when present.
            if (size > pos)
            {
                if (mHeader.get(pos++).visible)
                {
                    viewHolder.rightItem22.setVisibility(VISIBLE);
                    viewHolder.leftItem22.setVisibility(VISIBLE);
                }
                else
                {
                    viewHolder.rightItem22.setVisibility(GONE);
                    viewHolder.leftItem22.setVisibility(GONE);
                }
            }
            else
            {
                viewHolder.rightItem22.setVisibility(GONE);
                viewHolder.leftItem22.setVisibility(GONE);
            }
        }

        /**
         * Fills one child row from its Stock3202Vo and then colours it. getData writes four
         * strings per option into updateData, and column n starts at slot 4 * (n - 1): columns 1
         * and 2 use all four slots (left, left sub, right, right sub), and later columns only the
         * first two (left, right).
         */
        private void initItemData(int groupPosition, int childPosition, ChildViewHolder viewHolder)
        {
            // Throws if the group or child position is outside the lists; getChildrenCount keeps
            // the list view inside that range.
            final Stock3202Vo stockVo = chilerd.get(groupPosition).get(childPosition);

            // The weekday text comes straight from the row's getXqj value.
            viewHolder.weekdayText.setText(stockVo.getXqj());

            // Example: with 23 options the buffer has 92 slots; column 1 starts at 0, column 3 at
            // 8, column 22 at 84.
            String[] updateData = new String[mAllHeaders.length * 4];
            // updateData is read straight after this call, so it carries the call's results; the
            // third argument is passed as null.
            stockVo.getData(mAllHeaders, updateData, null);
            // Column 1: slots 0 and 1 go to the left text and its sub-text, slots 2 and 3 to the
            // right pair.
            viewHolder.leftText1.setText(updateData[0]);
            viewHolder.leftSubText1.setText(updateData[0 + 1]);
            viewHolder.rightText1.setText(updateData[0 + 1 + 1]);
            viewHolder.rightSubText1.setText(updateData[0 + 1 + 1 + 1]);

            // Column 2: slots 4 to 7 follow the same left, left sub, right, right sub order.
            viewHolder.leftText2.setText(updateData[4]);
            viewHolder.leftSubText2.setText(updateData[4 + 1]);
            viewHolder.rightText2.setText(updateData[4 + 1 + 1]);
            viewHolder.rightSubText2.setText(updateData[4 + 1 + 1 + 1]);

            // From column 3 on, only the first two of each column's four slots are shown: 4 * (n -
            // 1) on the left and the next slot on the right.
            viewHolder.leftText3.setText(updateData[8]);
            viewHolder.rightText3.setText(updateData[8 + 1]);
            viewHolder.leftText4.setText(updateData[12]);
            viewHolder.rightText4.setText(updateData[13]);

            viewHolder.leftText5.setText(updateData[16]);
            viewHolder.rightText5.setText(updateData[17]);
            viewHolder.leftText6.setText(updateData[20]);
            viewHolder.rightText6.setText(updateData[21]);

            viewHolder.leftText7.setText(updateData[24]);
            viewHolder.rightText7.setText(updateData[25]);
            viewHolder.leftText8.setText(updateData[28]);
            viewHolder.rightText8.setText(updateData[29]);

            viewHolder.leftText9.setText(updateData[32]);
            viewHolder.rightText9.setText(updateData[33]);
            viewHolder.leftText10.setText(updateData[36]);
            viewHolder.rightText10.setText(updateData[37]);

            viewHolder.leftText11.setText(updateData[40]);
            viewHolder.rightText11.setText(updateData[41]);
            viewHolder.leftText12.setText(updateData[44]);
            viewHolder.rightText12.setText(updateData[45]);

            viewHolder.leftText13.setText(updateData[48]);
            viewHolder.rightText13.setText(updateData[49]);
            viewHolder.leftText14.setText(updateData[52]);
            viewHolder.rightText14.setText(updateData[53]);

            viewHolder.leftText15.setText(updateData[56]);
            viewHolder.rightText15.setText(updateData[57]);
            viewHolder.leftText16.setText(updateData[60]);
            viewHolder.rightText16.setText(updateData[61]);

            viewHolder.leftText17.setText(updateData[64]);
            viewHolder.rightText17.setText(updateData[65]);
            viewHolder.leftText18.setText(updateData[68]);
            viewHolder.rightText18.setText(updateData[69]);
            // Column 19 starts at 4 * 18 = 72 and column 20 at 76.
            viewHolder.leftText19.setText(updateData[72]);
            viewHolder.rightText19.setText(updateData[73]);
            viewHolder.leftText20.setText(updateData[76]);
            viewHolder.rightText20.setText(updateData[77]);

            viewHolder.leftText21.setText(updateData[80]);
            viewHolder.rightText21.setText(updateData[81]);
            viewHolder.leftText22.setText(updateData[84]);
            viewHolder.rightText22.setText(updateData[85]);

            // 根据系统的颜色样式来区分颜色
            ColorScheme systemColorScheme = AppSettings2.getInstance().getLookFace();

            // Columns 3, 5 and 6 of each side are coloured from the text just written into column
            // 6 of that side, so this has to run after the setText calls above.
            String leftText6 = viewHolder.leftText6.getText().toString();
            String rightText6 = viewHolder.rightText6.getText().toString();
            // Any scheme other than BLACK uses the WHITE drawer.
            ColorDrawer.Drawer drawer = ColorDrawer.getInstance().getDrawer("option", systemColorScheme == ColorScheme.BLACK ? ColorScheme.BLACK : ColorScheme.WHITE);
            // Colours the drawer returns for 0, -1 and 1, used below for unchanged, negative and
            // positive values.
            final int zeroColor = drawer.getColor(0);
            final int downColor = drawer.getColor(-1);
            final int upColor = drawer.getColor(1);
            // Example: "--" or "0.00" in left column 6 gives columns 3, 5 and 6 the zero colour;
            // "-1.25" gives the down colour; "2.10", or any other text not starting with a minus
            // sign, gives the up colour.
            if (leftText6.equals("--") || leftText6.equals("0.00"))
            {
                viewHolder.leftText3.setTextColor(zeroColor);
                viewHolder.leftText5.setTextColor(zeroColor);
                viewHolder.leftText6.setTextColor(zeroColor);
            }
            else
            {
                if (leftText6.startsWith("-") && !leftText6.equals("--"))
                {
                    viewHolder.leftText3.setTextColor(downColor);
                    viewHolder.leftText5.setTextColor(downColor);
                    viewHolder.leftText6.setTextColor(downColor);
                }
                else
                {
                    viewHolder.leftText3.setTextColor(upColor);
                    viewHolder.leftText5.setTextColor(upColor);
                    viewHolder.leftText6.setTextColor(upColor);
                }
            }

            // The right side is coloured separately from its own column 6 text, with the same
            // three cases.
            if (rightText6.equals("--") || rightText6.equals("0.00"))
            {
                viewHolder.rightText3.setTextColor(zeroColor);
                viewHolder.rightText5.setTextColor(zeroColor);
                viewHolder.rightText6.setTextColor(zeroColor);
            }
            else
            {
                if (rightText6.startsWith("-") && !rightText6.equals("--"))
                {
                    viewHolder.rightText3.setTextColor(downColor);
                    viewHolder.rightText5.setTextColor(downColor);
                    viewHolder.rightText6.setTextColor(downColor);
                }
                else
                {
                    viewHolder.rightText3.setTextColor(upColor);
                    viewHolder.rightText5.setTextColor(upColor);
                    viewHolder.rightText6.setTextColor(upColor);
                }
            }

            // Left column 1 is coloured from numeric fields, not text: zero colour if either field
            // is 0 or they are equal, down colour if buy_yj_buy is below zjsj_buy, up colour
            // otherwise. Example: 12 against 15 gives a difference of -3 and the down colour.
            if (stockVo.buy_yj_buy == 0 || stockVo.zjsj_buy == 0 || stockVo.buy_yj_buy - stockVo.zjsj_buy == 0)
            {
                viewHolder.leftText1.setTextColor(zeroColor);
                viewHolder.leftSubText1.setTextColor(zeroColor);
            }
            else if (stockVo.buy_yj_buy - stockVo.zjsj_buy < 0)
            {
                viewHolder.leftText1.setTextColor(downColor);
                viewHolder.leftSubText1.setTextColor(downColor);
            }
            else
            {
                viewHolder.leftText1.setTextColor(upColor);
                viewHolder.leftSubText1.setTextColor(upColor);
            }

            // Left column 2 compares sell_yj_buy with the same zjsj_buy field, with the same three
            // outcomes.
            if (stockVo.sell_yj_buy == 0 || stockVo.zjsj_buy == 0 || stockVo.sell_yj_buy - stockVo.zjsj_buy == 0)
            {
                viewHolder.leftText2.setTextColor(zeroColor);
                viewHolder.leftSubText2.setTextColor(zeroColor);
            }
            else if (stockVo.sell_yj_buy - stockVo.zjsj_buy < 0)
            {
                viewHolder.leftText2.setTextColor(downColor);
                viewHolder.leftSubText2.setTextColor(downColor);
            }
            else
            {
                viewHolder.leftText2.setTextColor(upColor);
                viewHolder.leftSubText2.setTextColor(upColor);
            }

            // Right column 1 uses the _sell fields: buy_yj_sell against zjsj_sell.
            if (stockVo.buy_yj_sell == 0 || stockVo.zjsj_sell == 0 || stockVo.buy_yj_sell - stockVo.zjsj_sell == 0)
            {
                viewHolder.rightText1.setTextColor(zeroColor);
                viewHolder.rightSubText1.setTextColor(zeroColor);
            }
            else if (stockVo.buy_yj_sell - stockVo.zjsj_sell < 0)
            {
                viewHolder.rightText1.setTextColor(downColor);
                viewHolder.rightSubText1.setTextColor(downColor);
            }
            else
            {
                viewHolder.rightText1.setTextColor(upColor);
                viewHolder.rightSubText1.setTextColor(upColor);
            }

            // Right column 2 compares sell_yj_sell with zjsj_sell, with the same three outcomes.
            if (stockVo.sell_yj_sell == 0 || stockVo.zjsj_sell == 0 || stockVo.sell_yj_sell - stockVo.zjsj_sell == 0)
            {
                viewHolder.rightText2.setTextColor(zeroColor);
                viewHolder.rightSubText2.setTextColor(zeroColor);
            }
            else if (stockVo.sell_yj_sell - stockVo.zjsj_sell < 0)
            {
                viewHolder.rightText2.setTextColor(downColor);
                viewHolder.rightSubText2.setTextColor(downColor);
            }
            else
            {
                viewHolder.rightText2.setTextColor(upColor);
                viewHolder.rightSubText2.setTextColor(upColor);
            }
        }

        /**
         * Binds one row: inflates it and caches its views on first use, then on every bind resets
         * column visibility, applies the theme colour to all texts, fills data and value colours,
         * tags both containers with their positions and queues the row's scroll placement.
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            final ChildViewHolder viewHolder;
            // A recycled row keeps its ChildViewHolder in the view tag, so the many lookups run
            // only once per inflated row.
            if (convertView == null)
            {
                viewHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.option_list_child_item, null);
                viewHolder.leftScroll = (MyHorizontalScrollView) convertView.findViewById(R.id.list_scroll_l);
                viewHolder.rightScroll = (MyHorizontalScrollView) convertView.findViewById(R.id.list_scroll_r);
                viewHolder.leftScrollContainer = (LinearLayout) convertView.findViewById(R.id.list_scroll_ll_l);
                viewHolder.rightScrollContainer = (LinearLayout) convertView.findViewById(R.id.list_scroll_ll_r);
                viewHolder.weekdayText = (TextView) convertView.findViewById(R.id.xqj);
                initItemView(viewHolder, convertView);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }
            // Runs on every bind, not only on inflate, because a recycled row may have been laid
            // out under a different header set.
            updateItemView(viewHolder);
            /* 更新子Item风格颜色 */
            if (AppSettings2.getInstance().getLookFace() == ColorScheme.BLACK)
            {
                // The theme colour is applied before initItemData, which then overrides columns 1,
                // 2, 3, 5 and 6 with value colours; the reverse order would erase those.
                changeLookFaceItems(viewHolder, 0xffd2d2d3);
                viewHolder.weekdayText.setBackgroundResource(R.drawable.option_xqj_black);
            }
            else
            {
                changeLookFaceItems(viewHolder, 0xff333333);
                viewHolder.weekdayText.setBackgroundResource(R.drawable.option_xqj_white);
            }

            // Fills texts and value colours for this group and child position; it reads
            // mAllHeaders and the drawer colours on each bind.
            initItemData(groupPosition, childPosition, viewHolder);
            /* 个股绑定监听 */
            viewHolder.leftScrollContainer.setTag(R.id.tag_first, groupPosition);
            // Positions travel in view tags, so the listener reads the row's current position at
            // click time rather than one captured earlier.
            viewHolder.leftScrollContainer.setTag(R.id.tag_second, childPosition);
            // A new listener replaces the previous one on each bind; this side reports leftClick
            // as true.
            viewHolder.leftScrollContainer.setOnClickListener(new OnClickListener()
            {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v)
                {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // The unboxing relies on the tags being set, which every bind does before
                    // attaching the listener.
                    int groupPosition = (Integer) v.getTag(R.id.tag_first);
                    int childPosition = (Integer) v.getTag(R.id.tag_second);
                    if (mOnChrildClickListener != null)
                    {
                        mOnChrildClickListener.onChildClick(groupPosition, childPosition, true);
                    }
                }
            });
            // The right container gets the same two tags so both sides report the same row.
            viewHolder.rightScrollContainer.setTag(R.id.tag_first, groupPosition);
            viewHolder.rightScrollContainer.setTag(R.id.tag_second, childPosition);
            // The right side reports leftClick as false.
            viewHolder.rightScrollContainer.setOnClickListener(new OnClickListener()
            {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v)
                {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    int groupPosition = (Integer) v.getTag(R.id.tag_first);
                    int childPosition = (Integer) v.getTag(R.id.tag_second);
                    if (mOnChrildClickListener != null)
                    {
                        mOnChrildClickListener.onChildClick(groupPosition, childPosition, false);
                    }
                }
            });

            // Posted instead of run now, so it runs after this row has been returned to the list,
            // using scrollX and scrolltype as they are then. Listeners are detached around the
            // scrollTo calls so placing the row does not trigger scrollAll.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    viewHolder.leftScroll.setScrollViewListener(null);
                    viewHolder.rightScroll.setScrollViewListener(null);
                    // Example with maxScroll 2985, scrollX 500 and scrolltype 1: the left scroller
                    // goes to 2485 and the right one to 500.
                    if (scrolltype == 0)
                    {
                        viewHolder.leftScroll.scrollTo(scrollX, 0);
                        viewHolder.rightScroll.scrollTo(maxScroll - scrollX, 0);
                    }
                    else if (scrolltype == 1)
                    {
                        viewHolder.leftScroll.scrollTo(maxScroll - scrollX, 0);
                        viewHolder.rightScroll.scrollTo(scrollX, 0);
                    }
                    viewHolder.leftScroll.setScrollViewListener(myHorizontalScrollView_l);
                    viewHolder.rightScroll.setScrollViewListener(myHorizontalScrollView_r);
                }
            });
            return convertView;
        }

        /**
         * Needs chilerd to be as long as father, which updateFaList keeps true; returns 0 for a
         * null group list or when no groups exist.
         */
        @Override
        public int getChildrenCount(int groupPosition)
        {
            if (chilerd.size() != 0 && chilerd.get(groupPosition) != null)
            {
                return chilerd.get(groupPosition).size();
            }
            return 0;
        }

        /**
         * Returns the boxed date key, or null when there are no groups.
         */
        @Override
        public Object getGroup(int groupPosition)
        {
            if (father.size() == 0)
            {
                return null;
            }
            return father.get(groupPosition);
        }

        /**
         * father is the outer faList, created in init, so for the adapter built there the count is
         * simply the number of keys.
         */
        @Override
        public int getGroupCount()
        {
            if (father == null)
            {
                return 0;
            }
            return father.size();
        }

        /**
         * The group id is its position.
         */
        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        /**
         * Builds a group header: call and put counts with their ratio from bindData, a title with
         * year, month and the day distance from today parsed from the group key, an arrow rotated
         * by expand state, and theme colours.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            GroupViewHolder viewHolder;
            if (convertView == null)
            {
                viewHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.option_list_group_item, null);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.text);
                viewHolder.moreIcon = (ImageView) convertView.findViewById(R.id.moreIV);
                viewHolder.leftText = (TextView) convertView.findViewById(R.id.left);
                viewHolder.centerText = (TextView) convertView.findViewById(R.id.center);
                viewHolder.rightText = (TextView) convertView.findViewById(R.id.right);
                viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            // Counts come from the group's first row only.
            bindData(groupPosition, viewHolder);

            boolean isFormat = true;
            int day = 0;
            // The key as decimal text, expected in yyyyMMdd form.
            String groupTime = "" + String.valueOf(father.get(groupPosition));
            Date cDate = new Date();
            try
            {
                cDate = bartDateFormat.parse(groupTime);
                // Whole days from today's date, truncated toward zero by the integer divisions: a
                // key 3 days after today gives 259,200,000 ms and a day count of 3, and a past key
                // gives a negative count.
                day = (int) ((cDate.getTime() - (bartDateFormat.parse(mCurrentTime)).getTime()) / 1000 / 3600 / 24);
            }
            catch (ParseException e)
            {
                // An unparseable key leaves day at 0 and switches the title to placeholders.
                isFormat = false;
                e.printStackTrace();
            }
            // The title keeps only year and month of the key (characters 0 to 3 and 4 to 5) with
            // Chinese year and month suffixes, then the day count in parentheses.
            if (isFormat)
                groupTime = groupTime.substring(0, 4) + "年" + groupTime.substring(4, 6) + "月" + " (" + day + "天)";
            else
                groupTime = "--年--月" + " (--天)";
            viewHolder.titleText.setText(groupTime);
            final ColorScheme colorScheme = AppSettings2.getInstance().getLookFace();
            // The arrow is turned to 270 degrees when expanded and 90 when collapsed.
            int degrees = isExpanded ? 270 : 90;
            viewHolder.moreIcon.setRotation(degrees);

            // Group theme colours are applied on every bind, so a scheme change shows on groups as
            // they are rebound.
            if (colorScheme == ColorScheme.BLACK)
            {
                convertView.setBackgroundResource(R.color.option_black_blue1);
                viewHolder.titleText.setTextColor(0xffe4e9fe);
                viewHolder.leftText.setTextColor(0xffaab9d1);

                int c = getResources().getColor(R.color.option_black_gray1);
                Drawable d1 = getResources().getDrawable(R.drawable.arrow_right_hui).mutate();
                DrawableCompat.setTint(d1, c);
                viewHolder.centerText.setTextColor(0xffaab9d1);
                viewHolder.rightText.setTextColor(0xffaab9d1);
            }
            else
            {
                convertView.setBackgroundColor(0xffffffff);
                viewHolder.titleText.setTextColor(0xff555555);
                viewHolder.leftText.setTextColor(0xff999999);

                int c = getResources().getColor(R.color.option_white_gray1);
                Drawable d1 = getResources().getDrawable(R.drawable.arrow_right_hui).mutate();
                DrawableCompat.setTint(d1, c);
                viewHolder.centerText.setTextColor(0xff999999);
                viewHolder.rightText.setTextColor(0xff999999);
            }

            return convertView;
        }

        /**
         * Fills the call and put counts, the ratio text and the progress bar from the group's
         * first row when that row is an Option3335Item. Without such a row, both counts and the
         * ratio show "--" and the bar is set to 50 of 100.
         */
        private void bindData(int groupPosition, GroupViewHolder viewHolder)
        {
            int progressMax = 50;
            String callNum = "--", putNum = "--", activeProgress = "--";
            // chilerd.get throws if groupPosition is beyond the row lists, so the row lists must
            // be at least as long as the keys.
            List<Stock3202Vo> list = chilerd.get(groupPosition);
            if (list != null && list.size() > 0)
            {
                Stock3202Vo stockVo = list.get(0);
                if (stockVo instanceof Option3335Item)
                {
                    Option3335Item item = ((Option3335Item) stockVo);
                    long buyList = item.cjl_buy_list;
                    long sellList = item.cjl_sell_list;
                    callNum = String.valueOf(buyList);
                    putNum = String.valueOf(sellList);
                    long tempData = buyList + sellList;
                    // Guards the division: the ratio is computed only when the total is positive
                    // and neither count is negative.
                    if (tempData > 0 && buyList >= 0 && sellList >= 0)
                    {
                        // Integer percentage of calls, truncated. Example: 30 calls and 70 puts
                        // give 3000 / 100 = 30 and the text 30:70; 1 call and 2 puts give 100 / 3
                        // = 33 and 33:67.
                        progressMax = (int) ((buyList * 100) / tempData);
                        tempData = Math.round(progressMax);
                        activeProgress = tempData + ":" + (100 - tempData);
                    }
                }
            }
            // The counts are wrapped in fixed Call and Put labels with a contract-count suffix;
            // the bar's maximum is always 100, so progressMax works as a percentage in both cases.
            viewHolder.leftText.setText("Call" + callNum + "张");
            viewHolder.centerText.setText("成交量比率" + activeProgress);
            viewHolder.rightText.setText("Put" + putNum + "张");
            viewHolder.progressBar.setMax(100);
            viewHolder.progressBar.setProgress(progressMax);
        }

        /**
         * Sets one colour on the weekday text and on every left and right text of the row,
         * including both sub-texts; initItemData recolours some of them afterwards.
         */
        private void changeLookFaceItems(ChildViewHolder viewHolder, int color)
        {
            viewHolder.weekdayText.setTextColor(color);
            viewHolder.rightText1.setTextColor(color);
            viewHolder.rightSubText1.setTextColor(color);
            viewHolder.rightText2.setTextColor(color);
            viewHolder.rightSubText2.setTextColor(color);
            viewHolder.rightText3.setTextColor(color);
            viewHolder.rightText4.setTextColor(color);
            viewHolder.rightText5.setTextColor(color);
            viewHolder.rightText6.setTextColor(color);
            viewHolder.rightText7.setTextColor(color);
            viewHolder.rightText8.setTextColor(color);
            viewHolder.rightText9.setTextColor(color);
            viewHolder.rightText10.setTextColor(color);
            viewHolder.rightText11.setTextColor(color);
            viewHolder.rightText12.setTextColor(color);
            viewHolder.rightText13.setTextColor(color);
            viewHolder.rightText14.setTextColor(color);
            viewHolder.rightText15.setTextColor(color);
            viewHolder.rightText16.setTextColor(color);
            viewHolder.rightText17.setTextColor(color);
            viewHolder.rightText18.setTextColor(color);
            viewHolder.rightText19.setTextColor(color);
            viewHolder.rightText20.setTextColor(color);
            viewHolder.rightText21.setTextColor(color);
            viewHolder.rightText22.setTextColor(color);
            viewHolder.rightText23.setTextColor(color);
            viewHolder.leftText1.setTextColor(color);
            viewHolder.leftSubText1.setTextColor(color);
            viewHolder.leftText2.setTextColor(color);
            viewHolder.leftSubText2.setTextColor(color);
            viewHolder.leftText3.setTextColor(color);
            viewHolder.leftText4.setTextColor(color);
            viewHolder.leftText5.setTextColor(color);
            viewHolder.leftText6.setTextColor(color);
            viewHolder.leftText7.setTextColor(color);
            viewHolder.leftText8.setTextColor(color);
            viewHolder.leftText9.setTextColor(color);
            viewHolder.leftText10.setTextColor(color);
            viewHolder.leftText11.setTextColor(color);
            viewHolder.leftText12.setTextColor(color);
            viewHolder.leftText13.setTextColor(color);
            viewHolder.leftText14.setTextColor(color);
            viewHolder.leftText15.setTextColor(color);
            viewHolder.leftText16.setTextColor(color);
            viewHolder.leftText17.setTextColor(color);
            viewHolder.leftText18.setTextColor(color);
            viewHolder.leftText19.setTextColor(color);
            viewHolder.leftText20.setTextColor(color);
            viewHolder.leftText21.setTextColor(color);
            viewHolder.leftText22.setTextColor(color);
            viewHolder.leftText23.setTextColor(color);
        }

        /**
         * Views of one child row, cached once per inflated row. The leftItemN and rightItemN cells
         * are the per-column containers that updateItemView shows or hides; the texts are filled
         * by initItemData.
         */
        class ChildViewHolder
        {
            private View rightItem1, rightItem2, rightItem3, rightItem4, rightItem5, rightItem6, rightItem7, rightItem8, rightItem9, rightItem10, rightItem11, rightItem12, rightItem13;
            private View rightItem14, rightItem15, rightItem16, rightItem17, rightItem18, rightItem19, rightItem20, rightItem21, rightItem22, rightItem23;
            private View leftItem1, leftItem2, leftItem3, leftItem4, leftItem5, leftItem6, leftItem7, leftItem8, leftItem9, leftItem10, leftItem11, leftItem12, leftItem13;
            private View leftItem14, leftItem15, leftItem16, leftItem17, leftItem18, leftItem19, leftItem20, leftItem21, leftItem22, leftItem23;
            private TextView weekdayText;
            private TextView rightText1, rightText2, rightText3, rightText4, rightText5, rightText6, rightText7, rightText8, rightText9, rightText10, rightText11, rightText12, rightText13;
            private TextView rightText14, rightText15, rightText16, rightText17, rightText18, rightText19, rightText20, rightText21, rightText22, rightText23;

            private TextView leftText1, leftText2, leftText3, leftText4, leftText5, leftText6, leftText7, leftText8, leftText9, leftText10, leftText11, leftText12, leftText13;
            private TextView leftText14, leftText15, leftText16, leftText17, leftText18, leftText19, leftText20, leftText21, leftText22, leftText23;
            private TextView rightSubText1, rightSubText2;
            private MyHorizontalScrollView leftScroll, rightScroll;
            private LinearLayout leftScrollContainer, rightScrollContainer;
            private TextView leftSubText1, leftSubText2;
        }

        /**
         * Views of one group header, cached on first inflate and reused through the view tag.
         */
        class GroupViewHolder
        {
            private TextView titleText;
            private ImageView moreIcon;
            private TextView leftText;
            private TextView centerText;
            private TextView rightText;
            private ProgressBar progressBar;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        /**
         * Every child row can be selected.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }
    }

    // 接口:header外层点击事件
    public interface OnHeaderChildClickListener
    {
        /**
         * Called with the clicked column's HeaderItem after its sortState changed; every other
         * item in mHeader has already been reset to 0.
         */
        public void onHeaderChildClick(HeaderItem item);
    }

    public interface OnChildClickListener
    {
        /**
         * leftClick is true when the left container of the row was tapped and false for the right
         * one.
         */
        public void onChildClick(int groupPosition, int childPosition, boolean leftClick);
    }

    /**
     * Returns the list supplied through setmHeader itself.
     */
    public List<HeaderItem> getmHeader()
    {
        return mHeader;
    }

    /**
     * Stores the reference only; nothing is redrawn until notifyDataSetChanged or UpdateHeaderView
     * runs. For the header row to be drawn, the list needs exactly OPTION_HEAER_SIZE items.
     */
    public void setmHeader(List<HeaderItem> mHeader)
    {
        this.mHeader = mHeader;
    }

    /**
     * One header column: its caption, whether both sides show it, whether clicks change its
     * sorting, and its current sort state.
     */
    public static class HeaderItem
    {
        public String text = "";
        public boolean visible = false;
        public boolean sortable = false;
        /**
         * A new item is hidden, unsortable and unsorted; onClick only ever writes values from 1 to
         * 4 here, and the reset writes 0.
         */
        public int sortState = 0;// 0无排序，1/2左表排序，3/4右表排序
    }

    /**
     * Applies WHITE or BLACK colours to the container, divider, header texts, arrows and list
     * dividers; a null scheme or any other value changes nothing. Groups and rows pick up the
     * scheme separately when they are next bound.
     */
    public void changeLookFace(ColorScheme colorScheme)
    {
        if (colorScheme != null)
        {
            switch (colorScheme)
            {
            case WHITE:
                option_list_ll.setBackgroundColor(0xffffffff);
                div_line2.setBackgroundColor(0xffc8c8c8);
                changeLookFaceHeaders(0xff999999);
                // 内容层divider
                mListView.setDivider(new ColorDrawable(0x00000000));
                // Both divider colours have zero alpha, yet the height set below still leaves one
                // dip1 gap between items.
                mListView.setChildDivider(new ColorDrawable(0x00000000));
                mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dip1));
                break;
            case BLACK:
                option_list_ll.setBackgroundResource(R.color.option_black_blue1);
                div_line2.setBackgroundColor(0xff2f2f34);
                changeLookFaceHeaders(0xff6b7687);
                // 内容层divider
                mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.black_style_div_space)));
                // Group and child dividers use the same resource colour, so both gaps look alike
                // in the black scheme.
                mListView.setChildDivider(new ColorDrawable(getResources().getColor(R.color.black_style_div_space)));
                mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dip1));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Sets one colour on the weekday caption, all 46 header captions and all four arrows; the
     * arrows are tinted through Functions.tintImageView rather than given a text colour.
     */
    private void changeLookFaceHeaders(int color)
    {
        xqj_tv.setTextColor(color);
        header_right_tv_1.setTextColor(color);
        header_right_tv_2.setTextColor(color);
        header_right_tv_3.setTextColor(color);
        header_right_tv_4.setTextColor(color);
        header_right_tv_5.setTextColor(color);
        header_right_tv_6.setTextColor(color);
        header_right_tv_7.setTextColor(color);
        header_right_tv_8.setTextColor(color);
        header_right_tv_9.setTextColor(color);
        header_right_tv_10.setTextColor(color);
        header_right_tv_11.setTextColor(color);
        header_right_tv_12.setTextColor(color);
        header_right_tv_13.setTextColor(color);
        header_right_tv_14.setTextColor(color);
        header_right_tv_15.setTextColor(color);
        header_right_tv_16.setTextColor(color);
        header_right_tv_17.setTextColor(color);
        header_right_tv_18.setTextColor(color);
        header_right_tv_19.setTextColor(color);
        header_right_tv_20.setTextColor(color);
        header_right_tv_21.setTextColor(color);
        header_right_tv_22.setTextColor(color);
        header_right_tv_23.setTextColor(color);

        header_left_tv_1.setTextColor(color);
        header_left_tv_2.setTextColor(color);
        header_left_tv_3.setTextColor(color);
        header_left_tv_4.setTextColor(color);
        header_left_tv_5.setTextColor(color);
        header_left_tv_6.setTextColor(color);
        header_left_tv_7.setTextColor(color);
        header_left_tv_8.setTextColor(color);
        header_left_tv_9.setTextColor(color);
        header_left_tv_10.setTextColor(color);
        header_left_tv_11.setTextColor(color);
        header_left_tv_12.setTextColor(color);
        header_left_tv_13.setTextColor(color);
        header_left_tv_14.setTextColor(color);
        header_left_tv_15.setTextColor(color);
        header_left_tv_16.setTextColor(color);
        header_left_tv_17.setTextColor(color);
        header_left_tv_18.setTextColor(color);
        header_left_tv_19.setTextColor(color);
        header_left_tv_20.setTextColor(color);
        header_left_tv_21.setTextColor(color);
        header_left_tv_22.setTextColor(color);
        header_left_tv_23.setTextColor(color);

        Functions.tintImageView(tbl_arrow_left, color);
        Functions.tintImageView(tbl_arrow_right, color);

        Functions.tintImageView(tb2_arrow_left, color);
        Functions.tintImageView(tb2_arrow_right, color);
    }

    public void destory()
    {
    }

    public void resume()
    {
    }

    public void stop()
    {
    }
}
