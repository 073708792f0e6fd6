/*
 * Shows the posts of a stock's discussion in a ListView backed by mDataList. HuiYouShuoDataManager
 * and the adapter share that list: the manager fills it and calls notifyDataChange, and the
 * adapter draws from it. The first page is asked for in onActivityCreated. Further pages are asked
 * for when scrolling stops on the last row and the manager is not on its last page. After each
 * change, the holding BBSListener is told whether posts are showing, and the list's bottom padding
 * is set to that listener's height. clearDataAndRequest and refresh empty the list in place, set
 * the adapter to loading and ask for the first page again.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.dazhihui.ui.huixinhome.HuiYouShuoDataManager;
import com.android.dazhihui.ui.huixinhome.inter.IHuiYouShuoView;
import com.android.dazhihui.ui.model.stock.HuiYouShuoCheckVo;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CommentListAdapter;
import com.android.dazhihui.ui.widget.EmojiInputView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock's discussion: the users' posts about the stock, page by page as the list is scrolled
 * to its end. The screen around it (a BBSListener) learns when the posts show, so that it can
 * show its advert under them.
 */
public class FragmentBBS extends BaseFragment implements IHuiYouShuoView, AbsListView.OnScrollListener {

    /**
     * The screen that holds the discussion.
     */
    public interface BBSListener {
        /** The height the screen's own views take over the bottom of the list. */
        int getLayoutHeight();

        /** Whether the discussion shows posts now. */
        void changeHuiYouShuoAdvertLayoutVisible(boolean showAdvert);

        /** Repaints the screen's part in the colour scheme of what it shows. */
        void setLookFace();
    }

    private String mCode;
    private String mName;
    private int mType;
    private boolean mKCIndex;

    /**
     * Final because the manager and the adapter hold this same list object; it is cleared in place
     * and never replaced.
     */
    private final List<HotGroupResultVo> mDataList = new ArrayList<HotGroupResultVo>();
    private HuiYouShuoDataManager mDataManager;
    private CommentListAdapter mAdapter;
    private ListView mListView;
    private EmojiInputView mEmojiInputView;

    public static FragmentBBS newInstance(String code, String name, int type, boolean isKCIndex) {
        FragmentBBS fragment = new FragmentBBS();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("name", name);
        args.putInt("type", type);
        // The index flag is stored under the "page_key" key.
        args.putBoolean("page_key", isKCIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCode = args.getString("code");
            mName = args.getString("name");
            // The type defaults to 1 when the arguments lack it.
            mType = args.getInt("type", 1);
            mKCIndex = args.getBoolean("page_key", false);
        }
        // Built after the arguments are read so it gets the stock code; without arguments the code
        // is null.
        mDataManager = new HuiYouShuoDataManager(this, mDataList, mCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        // The adapter reads mDataList directly, so changes the manager makes show after
        // notifyDataSetChanged.
        mAdapter = new CommentListAdapter(this, mDataList, null);
        mAdapter.setContent(CommentListAdapter.ContentType2.HuiYouShuo);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        return mListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Results come back through notifyDataChange.
        mDataManager.requestHuiYouShuoFirstPage();
    }

    @Override
    public void onDestroy() {
        // The manager is released before the fragment's own teardown.
        mDataManager.onDestory();
        super.onDestroy();
    }

    public void setmEmojiInputView(EmojiInputView emojiInputView) {
        mEmojiInputView = emojiInputView;
    }

    public HuiYouShuoDataManager getHuiYouShuoDataManager() {
        return mDataManager;
    }

    /**
     * Drops the posts shown and asks for the first page again (scrolling to the top first when
     * toTop).
     */
    public void clearDataAndRequest(boolean toTop) {
        // The list is emptied before the request goes out, so the adapter shows Loading until
        // notifyDataChange sets another state.
        mDataList.clear();
        if (mAdapter != null) {
            mAdapter.setHuiYouShuoState(CommentListAdapter.LoadState.Loading);
            mAdapter.notifyDataSetChanged();
        }
        // setSelection(0) scrolls to the first row; refresh passes false and keeps the scroll
        // position.
        if (toTop && mListView != null) {
            mListView.setSelection(0);
        }
        mDataManager.requestHuiYouShuoFirstPage();
    }

    @Override
    public void refresh() {
        clearDataAndRequest(false);
    }

    public void hideSoftInput() {
        Activity activity = getActivity();
        // With no activity or no focused view, only the emoji panel is hidden.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        if (mEmojiInputView != null) {
            mEmojiInputView.setVisibility(View.GONE);
        }
    }

    public boolean isShowingHuiYouShuo() {
        // True only while the fragment is added, not hidden, and holding at least one post.
        return isAdded() && !isHidden() && !mDataList.isEmpty();
    }

    /**
     * Leaves room at the bottom of the list for the views the screen shows over it.
     */
    public void updateListViewBootom() {
        BBSListener listener = getBBSListener();
        if (mListView != null && listener != null) {
            // Only the bottom padding changes, taking the listener's height; the other sides are
            // kept.
            mListView.setPadding(mListView.getPaddingLeft(), mListView.getPaddingTop(), mListView.getPaddingRight(), listener.getLayoutHeight());
        }
    }

    private BBSListener getBBSListener() {
        // The parent fragment takes precedence over the activity when both implement BBSListener.
        if (getParentFragment() instanceof BBSListener) {
            return (BBSListener) getParentFragment();
        }
        if (getActivity() instanceof BBSListener) {
            return (BBSListener) getActivity();
        }
        return null;
    }

    @Override
    public void notifyDataChange(int dataType) {
        if (mAdapter != null) {
            // Type 0 sets Empty and 6 sets Error; any other type, such as a page arriving, only
            // repaints with the state unchanged.
            if (dataType == 0 || dataType == 6) {
                mAdapter.setHuiYouShuoState(dataType == 0 ? CommentListAdapter.LoadState.Empty : CommentListAdapter.LoadState.Error);
            }
            mAdapter.notifyDataSetChanged();
        }
        BBSListener listener = getBBSListener();
        if (listener != null) {
            // The advert layout follows isShowingHuiYouShuo, so it shows only when posts are on
            // screen.
            listener.changeHuiYouShuoAdvertLayoutVisible(isShowingHuiYouShuo());
        }
        updateListViewBootom();
    }

    @Override
    public void onHuiYouShuoCheckResult(boolean success, String msg, HuiYouShuoCheckVo.Data data) {
        // A toast appears only on failure and only when there is a non-empty message.
        if (!success && msg != null && !msg.isEmpty()) {
            showShortToast(msg);
        }
    }

    @Override
    public Activity getAttachActivity() {
        return getActivity();
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires once scrolling stops with the last row visible; for example, with 20 rows and
        // position 19 last visible, 19 >= 19 asks for the next page unless the manager is on its
        // last page.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
                && !mDataManager.isLastPage()) {
            mDataManager.requestHuiYouShuoNextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public View getScroolView() {
        return mListView;
    }
}
