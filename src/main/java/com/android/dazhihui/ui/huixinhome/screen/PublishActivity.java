/*
 * Hosts one publishing screen whose body is a fragment chosen from the "type" extra: LIVE gets a
 * PublishFragment and every other value gets a NewPublishFragment. The static start helpers pack
 * the type and optional extras into the intent, and init copies them into a Bundle for the
 * fragment. init also registers a listener through which the fragment reports whether the header's
 * right-hand button may be pressed and what text it shows. The publishClickable flag is shared by
 * that listener, createTitleObj and changeLookFace, which styles the button from it. Pressing the
 * right button calls the fragment's publish(), and leaving a LIVE screen first asks for
 * confirmation.
 */
package com.android.dazhihui.ui.huixinhome.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 汇信发布页面
 */

public class PublishActivity extends BaseActivity implements DzhHeader.HeaderCallback {

    //要发布的类型
    public static final int DONGTAI = 1;
    //文章
    public static final int WENZHANG = 2;
    //直播间
    public static final int LIVE = 3;

    /**
     * Overwritten from the intent in init; it picks the fragment class, the header title, the
     * button's starting state and the back behaviour.
     */
    public int type = PublishActivity.DONGTAI;

    private DzhHeader mHuiXinHeader;

    //标题
    public String title = "发布";

    //发布按钮是否可点击
    private boolean publishClickable = false;

    /**
     * Either a PublishFragment for LIVE or a NewPublishFragment otherwise; the header's right
     * button forwards publish() to whichever one it is.
     */
    private BaseFragment fragment;
    /**
     * Only ever read from the intent and passed on to the fragment in its Bundle.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //让背景变白
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Without a "source" extra, init gives a non-LIVE fragment the default source 2.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, PublishActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The source is only read back for non-LIVE types; a LIVE screen ignores it.
     */
    public static void start(Context context, int type, int source) {
        Intent intent = new Intent();
        intent.setClass(context, PublishActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }


    public static void start(Context context, int type, String from) {
        Intent intent = new Intent();
        intent.setClass(context, PublishActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * The result is delivered to the calling fragment under requestCode.
     */
    public static void startActivityForResult(Fragment fragment, int type, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), PublishActivity.class);
        intent.putExtra("type", type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * These four strings are forwarded to the fragment, where they matter for the LIVE type that
     * saves a live replay.
     */
    public static void startActivityForResult(Fragment fragment, int type, int requestCode, String streamId, String roomId, String liveTitle, String liveLabel) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), PublishActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("streamId", streamId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("liveTitle", liveTitle);
        intent.putExtra("liveLabel", liveLabel);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //设置页面布局
        setContentView(R.layout.activity_publish);
        // getStringExtra returns null for a missing key, so with an intent present these empty
        // defaults can end up null.
        String streamId = "";
        String roomId = "";
        String liveTitle = "";
        String liveLabel = "";
        if (getIntent() != null) {
            // A missing "type" extra falls back to DONGTAI.
            type = getIntent().getIntExtra("type", DONGTAI);
            streamId = getIntent().getStringExtra("streamId");
            roomId = getIntent().getStringExtra("roomId");
            liveTitle = getIntent().getStringExtra("liveTitle");
            liveLabel = getIntent().getStringExtra("liveLabel");
            from = getIntent().getStringExtra("from");
        }
        // The header must be assigned before create(), because createTitleObj calls methods on
        // mHuiXinHeader.
        mHuiXinHeader = (DzhHeader) findViewById(R.id.dzh_header);
        //初始化标题栏
        mHuiXinHeader.create(this, this);

        //初始化界面
        Bundle data = new Bundle();
        data.putInt("type", type);
        data.putString("streamId", streamId);
        data.putString("roomId", roomId);
        data.putString("liveTitle", liveTitle);
        data.putString("liveLabel", liveLabel);
        data.putString("from", from);
        // Only LIVE takes this branch; WENZHANG, DONGTAI and any unknown value all get a
        // NewPublishFragment with a "source" entry.
        if (type == LIVE) {
            fragment = PublishFragment.newInstance(data);
        } else {
            if (getIntent() != null) {
                data.putInt("source", getIntent().getIntExtra("source", 2));
            }
            fragment = NewPublishFragment.newInstance(data);
        }
        // The container id is set before addFragment so the fragment knows where it is placed.
        fragment.setContainerId(R.id.fragment_container);
        //添加监听器，监听发布内容被改变和发布的可点击状态
        if (fragment instanceof NewPublishFragment) {
            ((NewPublishFragment) fragment).setOnPublishListener(new OnPublishListener() {
                @Override
                public void onPublishClickable(boolean clickable) {
                    // Repeated reports of the same state return early, so the header is restyled
                    // only on a real change, e.g. true then true again does nothing the second
                    // time.
                    if (clickable == publishClickable) return;
                    publishClickable = clickable;
                    //不能点击就置灰
                    if (!publishClickable) {
                        mHuiXinHeader.setRightMoreTextClickable(false);
                    } else {
                        mHuiXinHeader.setRightMoreTextClickable(true);
                    }
                    //改变样式以及颜色
                    changeLookFace(AppSettings2.getInstance().getColorScheme());
                }

                @Override
                public void onChangeRightText(String rightText) {
                    mHuiXinHeader.setRightMoreText(rightText);
                }
            });
        } else if (fragment instanceof PublishFragment) {
            ((PublishFragment) fragment).setOnPublishListener(new OnPublishListener() {
                @Override
                public void onPublishClickable(boolean clickable) {
                    if (clickable == publishClickable) return;
                    publishClickable = clickable;
                    //不能点击就置灰
                    if (!publishClickable) {
                        mHuiXinHeader.setRightMoreTextClickable(false);
                    } else {
                        mHuiXinHeader.setRightMoreTextClickable(true);
                    }
                    //改变样式以及颜色
                    changeLookFace(AppSettings2.getInstance().getColorScheme());
                }

                @Override
                public void onChangeRightText(String rightText) {
                    mHuiXinHeader.setRightMoreText(rightText);
                }
            });
        }
        addFragment(fragment);

        // Applies the current colour scheme to the header once the fragment is added.
        mHuiXinHeader.changeLookFace(AppSettings2.getInstance().getColorScheme());
    }

    //配置标题
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.rightMode = 34;
        //设置标题内容
        titleConfig.title = title;
        //设置左边“取消”
        titleConfig.leftText = "取消";
        //根据类型设置标题
        if (type == DONGTAI) {
            // Any type other than DONGTAI or LIVE is shown with the article title.
            titleConfig.title = "发布动态";
        } else if (type == LIVE) {
            titleConfig.title = "保存直播回放";
        } else {
            titleConfig.title = "发布文章";
        }
        titleConfig.childClickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View child) {
                // Each header child carries an Integer tag: 0 is the left button and 3 the
                // right-hand button; other tags are ignored but still reported as handled.
                int action = (Integer) child.getTag();
                switch (action) {
                    //返回
                    case 0:
                        // Goes through onBackPressed so that a LIVE screen still shows its exit
                        // dialog.
                        onBackPressed();
                        break;
                    //右边“发布”
                    case 3:
                        if (fragment instanceof NewPublishFragment) {
                            ((NewPublishFragment) fragment).publish();
                        } else if (fragment instanceof PublishFragment) {
                            ((PublishFragment) fragment).publish();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
        //设置右边“发布”
        mHuiXinHeader.setRightMoreText("发布");
        // LIVE starts with the button enabled and the flag set to match; other types start
        // disabled with publishClickable still false until the fragment reports otherwise.
        if (type == LIVE) {
            publishClickable = true;
            mHuiXinHeader.setRightMoreTextClickable(true);
        } else {
            mHuiXinHeader.setRightMoreTextClickable(false);
        }
    }

    @Override
    public void onBackPressed() {
        // On a LIVE screen back only opens the dialog; the activity finishes only if the user
        // confirms there.
        if (type == LIVE) {
            showLiveSaveDialog();
        } else {
            super.onBackPressed();
        }

    }


    /**
     * 页面结束时隐藏输入法
     */
    @Override
    protected void onFinish() {
        // Hides the soft keyboard using the decor view's window token, so it does not stay on
        // screen after the page closes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        super.onFinish();
    }

    /**
     * The dialog's cancel slot holds the exit action, which dismisses and finishes, while its
     * confirm slot holds the "cancel" label and only dismisses.
     */
    private void showLiveSaveDialog() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setContent("退出后直播回放将不会保留");
        dialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setCancel("确认退出", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setConfirm("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }


    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        // With a null scheme only the base styling runs.
        if (colorScheme != null) {
            // Enabled, both schemes use the same white-background drawable with white text;
            // disabled, they differ in drawable, and BLACK also uses a grey text colour. Other
            // scheme values leave the button as it is.
            switch (colorScheme) {
                case BLACK:
                    if (publishClickable) {
                        mHuiXinHeader.setRightTextBackGroudAndTextColor(R.drawable.publish_clickable_background_white, 0xFFFFFFFF);
                    } else {
                        mHuiXinHeader.setRightTextBackGroudAndTextColor(R.drawable.publish_not_clickable_background_black, 0xFF5E6E8E);
                    }
                    break;
                case WHITE:
                    if (publishClickable) {
                        mHuiXinHeader.setRightTextBackGroudAndTextColor(R.drawable.publish_clickable_background_white, 0xFFFFFFFF);
                    } else {
                        mHuiXinHeader.setRightTextBackGroudAndTextColor(R.drawable.publish_not_clickable_background_white, 0xFFFFFFFF);
                    }
                    break;
            }
        }
    }

    /**
     * Implemented by the anonymous listeners in init; the fragments call it to report the button's
     * clickability and its text.
     */
    interface OnPublishListener {
        void onPublishClickable(boolean clickable);

        void onChangeRightText(String text);
    }

    @Override
    public void getTitle(DzhHeader mHeader) {

    }

}
