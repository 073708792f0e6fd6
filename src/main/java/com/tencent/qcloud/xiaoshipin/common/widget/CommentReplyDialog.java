/*
 * Shows a centred action menu for one video comment or reply, with reply, copy, delete, report and
 * cancel. isGroup picks the target: the top-level comment from the group data, or the reply at
 * childPosition among its children. One constructor sends actions to a list adapter. The other
 * sends them to an activity and a click listener. onCreateDialog builds the window and then calls
 * initView and initListener in that order. Every button dismisses the dialog except delete, which
 * waits for the server reply to its request. The lifecycle overrides only report fragment events
 * to the Sensors Data analytics helper.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.activity.HYQVideoCommentActivity;
import com.tencent.qcloud.xiaoshipin.common.adapter.TCLiveListPagerAdapter;
import com.tencent.qcloud.xiaoshipin.common.adapter.VideoCommentActivity;
import com.tencent.qcloud.xiaoshipin.common.bean.RecyclerViewData;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoCommentBean;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoReplyBean;
import com.tencent.qcloud.xiaoshipin.common.utils.TextSplitUtils;

import java.util.List;

public class CommentReplyDialog extends DialogFragment implements View.OnClickListener {
    private BaseActivity activity;
    private TCLiveListPagerAdapter adapter;
    TextView textView1;
    /**
     * isSelf decides which buttons show. isGroup is true for a top-level comment and false for a
     * reply picked by childPosition.
     */
    boolean isSelf = false, isGroup = false;
    int position;
    TCVideoInfo mVideoInfo;
    TCVideoCommentBean mCommentBean;
    List<TCVideoReplyBean> mReplyCommentBeans;
    int childPosition;
    Button reply, copy, delete, report, cancle;
    RecyclerViewData data;
    VideoReportDialog reportDialog;

    /**
     * The framework re-creates fragments through this public constructor. An instance made this
     * way keeps every comment field at its default value.
     */
    public CommentReplyDialog() {
    }


    /**
     * Adapter path: reply and delete go to the adapter, with textView1 passed along for replies.
     * activity and onCommentClickListener stay null.
     */
    @SuppressLint("ValidFragment")
    public CommentReplyDialog(TCLiveListPagerAdapter adapter, TextView textView1, TCVideoInfo videoInfo, RecyclerViewData data, int position, int childPosition, boolean isParent, boolean isSelf_) {
        this.textView1 = textView1;
        this.adapter = adapter;
        this.position = position;
        this.mVideoInfo = videoInfo;
        this.data = data;
        // The group data is cast to the comment and its children are treated as replies.
        // childPosition must be a valid index into that child list whenever isGroup is false.
        mCommentBean = (TCVideoCommentBean) data.getGroupData();
        mReplyCommentBeans = data.getAllChild();
        isGroup = isParent;
        this.childPosition = childPosition;
        isSelf = isSelf_;
    }

    /**
     * Activity path: adapter stays null, so onClick falls through to the listener for replies and
     * to the activity type checks for deletes.
     */
    @SuppressLint("ValidFragment")
    public CommentReplyDialog(BaseActivity activity, TCVideoInfo videoInfo, RecyclerViewData data, int position, int childPosition, boolean isParent, boolean isSelf_, OnCommentClickListener onCommentClickListener) {
        this.activity = activity;
        this.position = position;
        this.mVideoInfo = videoInfo;
        this.data = data;
        mCommentBean = (TCVideoCommentBean) data.getGroupData();
        mReplyCommentBeans = data.getAllChild();
        isGroup = isParent;
        this.childPosition = childPosition;
        isSelf = isSelf_;
        this.onCommentClickListener = onCommentClickListener;
    }

    private OnCommentClickListener onCommentClickListener;

    /**
     * Called for a reply when no adapter is set. replyData is null for a top-level comment.
     */
    public interface OnCommentClickListener {
        void onCommentClick(boolean isParentComment, TCVideoInfo videoInfo, TCVideoCommentBean commentData, int parentPosition, TCVideoReplyBean replyData);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.TranslucentNoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ugsv_dialog_comment_reply);
        // setContentView has to come before initView, which finds the buttons in this layout.
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centred and full width, with a fade animation for showing and hiding.
        lp.gravity = Gravity.CENTER;//设置dialog显示位置
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = R.style.UgsvFadeAnimation;//设置dialog显示动画
        window.setAttributes(lp);

        // initView must run first, because initListener attaches listeners to the buttons it
        // finds.
        initView(dialog);
        initListener();
        return dialog;
    }

    public void initView(Dialog dialog) {
        reply = dialog.findViewById(R.id.dialog_reply_reply);
        copy = dialog.findViewById(R.id.dialog_reply_copy);
        delete = dialog.findViewById(R.id.dialog_reply_delete);
        report = dialog.findViewById(R.id.dialog_reply_report);
        cancle = dialog.findViewById(R.id.dialog_reply_cancle);
        // For your own comment, delete shows and reply and report hide. For anyone else's comment,
        // the reverse. Copy and cancel are always left visible.
        if (isSelf) {
            reply.setVisibility(View.GONE);
            report.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
        } else {
            reply.setVisibility(View.VISIBLE);
            report.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
        }
    }

    public void initListener() {
        reply.setOnClickListener(this);
        copy.setOnClickListener(this);
        report.setOnClickListener(this);
        delete.setOnClickListener(this);
        cancle.setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.dialog_reply_reply:
                // The adapter wins when both targets could apply. The listener is used only when
                // the adapter is null, and if neither is set the reply does nothing except
                // dismiss.
                if (isGroup) {
                    if (adapter != null) {
                        adapter.replyComment(textView1, isGroup, mVideoInfo, mCommentBean, position, null);
                    } else if (onCommentClickListener != null) {
                        onCommentClickListener.onCommentClick(isGroup, mVideoInfo, mCommentBean, position, null);
                    }
                } else {
                    if (adapter != null) {
                        adapter.replyComment(textView1, isGroup, mVideoInfo, mCommentBean, position, mReplyCommentBeans.get(childPosition));
                    } else if (onCommentClickListener != null) {
                        onCommentClickListener.onCommentClick(isGroup, mVideoInfo, mCommentBean, position, mReplyCommentBeans.get(childPosition));
                    }
                }
                dismissDialog();
                break;
            case R.id.dialog_reply_copy:
                // The text is passed through textTransformAt before it goes to the clipboard, for
                // both a comment and a reply.
                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE); //剪切板管理工具类
                if (isGroup) {
                    clip.setText(TextSplitUtils.getInstance().textTransformAt(mCommentBean.getContent()));       //复制内容到剪切板
                } else {
                    clip.setText(TextSplitUtils.getInstance().textTransformAt(mReplyCommentBeans.get(childPosition).getContent()));       //复制内容到剪切板
                }
                CommonUtils.showToastAtCenter(getActivity(), getActivity().getResources().getString(R.string.ugsv_comment_copy));
                dismissDialog();
                break;
            case R.id.dialog_reply_delete:
                // The dialog stays open until the server callback, and dismisses only after it. If
                // the activity is gone or finishing by then, the callback returns early and the
                // list is left unchanged.
                int commentId = isGroup ? mCommentBean.getId() : mReplyCommentBeans.get(childPosition).getId();
                UgsvManager.getInstance(getActivity()).requestDeleteSelfComment(commentId, new UgsvManager.DeleteSelfCommentCallBack() {
                    @Override
                    public void onDeleteSelfComment(String json) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        CommonUtils.showToastAtCenter(getActivity(), getActivity().getResources().getString(R.string.ugsv_comment_delete_success));

                        if (adapter != null) {
                            adapter.deleteComment(mVideoInfo, isGroup, position, childPosition);
                        } else if (activity != null) {
                            // Only these two activity types get the removal. Any other
                            // BaseActivity gets the success toast, but its list is not updated.
                            if (activity instanceof VideoCommentActivity) {
                                ((VideoCommentActivity) activity).deleteComment(mVideoInfo, isGroup, position, childPosition);
                            } else if (activity instanceof HYQVideoCommentActivity) {
                                ((HYQVideoCommentActivity) activity).deleteComment(mVideoInfo, isGroup, position, childPosition);
                            }
                        }
                        dismissDialog();
                    }
                });
                break;
            case R.id.dialog_reply_report:
                // The report dialog is built once and reused on later clicks. Its last argument is
                // 1 on the activity path and 0 on the adapter path.
                if (reportDialog == null) {
                    int reportId = isGroup ? mCommentBean.getId() : mReplyCommentBeans.get(childPosition).getId();
                    reportDialog = new VideoReportDialog(CommentReplyDialog.this, false, reportId, activity != null ? 1 : 0);
                }
                reportDialog.show(getActivity().getFragmentManager(), "dialog");
                // This menu closes as soon as the report dialog is shown. The report dialog keeps
                // a reference to this fragment.
                dismissDialog();
                break;
            case R.id.dialog_reply_cancle:
                dismissDialog();
                break;

        }
    }

    /**
     * isAdded guards against calling dismiss after the fragment has been detached, for example
     * when the delete callback arrives late.
     */
    private void dismissDialog() {
        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
