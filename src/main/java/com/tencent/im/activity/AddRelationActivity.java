/*
 * Shows four grids of items linked to one group chat (service accounts, anchors, short videos and
 * user homepages) and lets the user add or remove those links. init reads the group id from the
 * launch intent and builds each grid with a trailing "click to add" tile. It wires taps on that
 * tile to selection screens, and each grid's delete callback to a GroupSetManager request.
 * requestData runs from onResume and after every successful delete; it fetches the group's
 * relation JSON, rebuilds the four lists in place and hands them back to the adapters. A user
 * account delivered to onActivityResult is linked on the server and then announced to the group as
 * a custom online message.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.tencent.im.adapter.ServiceGridViewAdapter;
import com.tencent.im.adapter.VideoGridViewAdapter;
import com.tencent.im.attachment.GroupPageAttachment;
import com.tencent.im.bean.GroupRelationBean;
import com.tencent.im.bean.GroupRelationVo;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.xiaoshipin.mainui.list.TCMineVideoListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加各种关联类型入口
 */
public class AddRelationActivity extends BaseActivity implements View.OnClickListener, HuiXinHeader.TitleCreator {
    /**
     * Request code matched in onActivityResult; a result under this code carries the chosen
     * account in the "relation_user" extra.
     */
    public static final int REQUST_CODE_RELATION_USER = 9;

    private HuiXinHeader mHuiXinHeader;
    private ImageView ivServiceQuestion,ivAnchorQuestion,ivVideoQuestion,ivHomepageQuestion;
    private RelativeLayout rlAnchorMore,rlVideoMore;
    private NoScrollGridView gridview_service,gridview_anchor, gridview_video,gridview_user;
    private LayoutInflater inflate;

    /**
     * Read from the "GroupId" intent extra; it stays null if the extra is absent. It is passed
     * unchanged to every server request and to each child screen this activity opens.
     */
    private String groupId;
    /**
     * Issues every query, add and delete request. Its results come back through HandleCallBack,
     * where an actionId of "0" means success.
     */
    private GroupSetManager mGroupSetManager;

    private ServiceGridViewAdapter serviceGridAdapter,anchorGridAdapter,homepageGridAdapter;
    private VideoGridViewAdapter videoGridAdapter;
    /**
     * These four lists are the adapters' backing data. requestData clears and refills them, so
     * every item must be a GroupRelationBean with the matching id field set (serviceNumber, dzhac
     * or videoId).
     */
    private List<GroupRelationBean> serviceBeans = new ArrayList<>();
    private List<GroupRelationBean> anchorBeans = new ArrayList<>();
    private List<GroupRelationBean> videoBeans = new ArrayList<>();
    private List<GroupRelationBean> homepageBeans = new ArrayList<>();
    /**
     * Placeholder tiles flagged isAdd, appended last to the lists; item clicks open a selection
     * screen only when the tapped bean has isAdd set. addBean1 is appended to both the service
     * list and the homepage list.
     */
    private GroupRelationBean addBean1 = new GroupRelationBean();
    private GroupRelationBean addBean2 = new GroupRelationBean();;
    private GroupRelationBean addBean3 = new GroupRelationBean();;

    /**
     * Caps the homepage grid. With 3 linked users the list holds 4 beans, so the picker gets
     * maxSelectNum 10 - (4 - 1) = 7.
     */
    private static final int MAX_USER_NUM = 10;//最大可添加用户的个数

    /**
     * Values sent as the "type" extra, telling the shared selection and "more" screens which kind
     * of relation to show.
     */
    private static final int TYPE_SERVICE = 0;
    private static final int TYPE_ANCHOR = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_USER = 3;

    /**
     * Sets up the layout, header and the four grids, each with an item-click handler and a delete
     * handler. At this point every list holds only its add tile, until requestData fills it.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_relation);

        // Guards against a null launch intent; groupId then stays null.
        if(getIntent() != null){
            groupId = getIntent().getStringExtra("GroupId");
        }
        mGroupSetManager = new GroupSetManager(this);

        inflate = LayoutInflater.from(this);

        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        mHuiXinHeader.create(this, this);

        ivServiceQuestion  = (ImageView) findViewById(R.id.question_service);
        ivServiceQuestion.setOnClickListener(this);
        ivAnchorQuestion  = (ImageView) findViewById(R.id.question_anchor);
        ivAnchorQuestion.setOnClickListener(this);
        ivVideoQuestion  = (ImageView) findViewById(R.id.question_video);
        ivVideoQuestion.setOnClickListener(this);
        ivHomepageQuestion  = (ImageView) findViewById(R.id.question_homepage);
        ivHomepageQuestion.setOnClickListener(this);

        rlAnchorMore = (RelativeLayout) findViewById(R.id.layout_anchor_more);
        rlAnchorMore.setOnClickListener(this);
        rlVideoMore = (RelativeLayout) findViewById(R.id.layout_video_more);
        rlVideoMore.setOnClickListener(this);

        gridview_service = (NoScrollGridView) findViewById(R.id.gridview_service);
        gridview_anchor = (NoScrollGridView) findViewById(R.id.gridview_anchor);
        gridview_video = (NoScrollGridView) findViewById(R.id.gridview_video);
        gridview_user = (NoScrollGridView) findViewById(R.id.gridview_user);

        // All three placeholders get the same label and flag; only the isAdd flag drives click
        // handling.
        addBean1.setName("点击添加");
        addBean1.setAdd(true);
        addBean2.setName("点击添加");
        addBean2.setAdd(true);
        addBean3.setName("点击添加");
        addBean3.setAdd(true);

        serviceBeans.add(addBean1);
        anchorBeans.add(addBean2);
        videoBeans.add(addBean3);
        // The homepage list reuses addBean1, the same object as the service list's tile.
        homepageBeans.add(addBean1);


        //服务号
        serviceGridAdapter = new ServiceGridViewAdapter(AddRelationActivity.this,serviceBeans,TYPE_ANCHOR);
        // Tapping a linked item does nothing here; only the add tile reacts.
        gridview_service.setAdapter(serviceGridAdapter);
        gridview_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(((GroupRelationBean) serviceGridAdapter.getItem(position)).isAdd()){
                    // Logs the user action before opening the service-account picker.
                    Functions.statisticsUserAction("", 21107);
                    //选择服务号
                    Intent newintent = new Intent(AddRelationActivity.this,ServiceNumberSelectActivity.class);
                    // The picker tells kinds apart by this "type" value, and the group id lets it
                    // link its choice to this group.
                    newintent.putExtra("type",TYPE_SERVICE);
                    newintent.putExtra("GroupId",groupId);
                    startActivity(newintent);
                }

            }
        });

        // The adapter reports the bean to remove; its service number is sent as a one-element list
        // under the "service_number" relation kind. On success the whole page is queried again
        // rather than the item removed locally.
        serviceGridAdapter.setOnDeleteListener(new ServiceGridViewAdapter.OnDeleteListener() {
            @Override
            public void setDeleteData(int position, GroupRelationBean bean) {

                List<String> numList = new ArrayList<>();
                numList.add(bean.getServiceNumber());
                //删除
                mGroupSetManager.requestGroupRelationDel(groupId, "service_number", numList, new GroupSetManager.HandleCallBack() {
                    @Override
                    public void handleResult(String actionId, String obj) {
                        if("0".equals(actionId)){
                            requestData();//删除成功 重新刷新
                        }else {
                            showShortToast("删除群关联服务号失败");
                        }
                    }
                });

            }
        });

        //主播
        anchorGridAdapter = new ServiceGridViewAdapter(AddRelationActivity.this,anchorBeans);
        // Anchor grid: same flow as the service grid, but the picker opens with isMulti true and
        // deletion keys on the bean's dzhac.
        gridview_anchor.setAdapter(anchorGridAdapter);
        gridview_anchor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(((GroupRelationBean) anchorGridAdapter.getItem(position)).isAdd()){
                    Functions.statisticsUserAction("", 21108);
                    //选择主播
                    Intent newintent = new Intent(AddRelationActivity.this,ServiceNumberSelectActivity.class);
                    newintent.putExtra("type",TYPE_ANCHOR);
                    newintent.putExtra("GroupId",groupId);
                    // Lets the picker return several anchors at once.
                    newintent.putExtra("isMulti",true);
                    startActivity(newintent);
                }

            }
        });

        // Sends the anchor's dzhac under the "anchor" relation kind; a failure only shows a toast
        // and leaves the grid as it was.
        anchorGridAdapter.setOnDeleteListener(new ServiceGridViewAdapter.OnDeleteListener() {
            @Override
            public void setDeleteData(int position, GroupRelationBean bean) {

                List<String> numList = new ArrayList<>();
                numList.add(bean.getDzhac());
                //删除
                mGroupSetManager.requestGroupRelationDel(groupId, "anchor", numList, new GroupSetManager.HandleCallBack() {
                    @Override
                    public void handleResult(String actionId, String obj) {
                        if("0".equals(actionId)){
                            requestData();//删除成功 重新刷新
                        }else {
                            showShortToast("删除群关联主播失败");
                        }
                    }
                });

            }
        });

        //短视频
        videoGridAdapter = new VideoGridViewAdapter(this, videoBeans);
        // The video grid uses its own adapter type, and its add tile opens the user's own video
        // list instead of the shared picker.
        gridview_video.setAdapter(videoGridAdapter);
        gridview_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(((GroupRelationBean) videoGridAdapter.getItem(position)).isAdd()){
                    Functions.statisticsUserAction("", 21109);
                    Intent intent = new Intent(AddRelationActivity.this, TCMineVideoListActivity.class);
                    // Flags telling the video list to share into this group as a relation, with
                    // groupId as the session id.
                    intent.putExtra("isShare", true);
                    intent.putExtra("sessionId", groupId);
                    intent.putExtra("isGroupRelation", true);
                    startActivity(intent);
                }

            }
        });

        // Deletes by video id under the "short_video" relation kind, then refreshes on success.
        videoGridAdapter.setOnDeleteListener(new VideoGridViewAdapter.OnDeleteListener() {
            @Override
            public void setDeleteData(int position, GroupRelationBean bean) {

                List<String> numList = new ArrayList<>();
                numList.add(bean.getVideoId());
                //删除
                mGroupSetManager.requestGroupRelationDel(groupId, "short_video", numList, new GroupSetManager.HandleCallBack() {
                    @Override
                    public void handleResult(String actionId, String obj) {
                        if("0".equals(actionId)){
                            requestData();//删除成功 重新刷新
                        }else {
                            showShortToast("删除群关联短视频失败");
                        }
                    }
                });

            }
        });

        //用户
        homepageGridAdapter = new ServiceGridViewAdapter(this, homepageBeans, 10);
        // The literal 10 passed here matches MAX_USER_NUM and the size check in requestData.
        gridview_user.setAdapter(homepageGridAdapter);
        gridview_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(((GroupRelationBean) homepageGridAdapter.getItem(position)).isAdd()){
                    Intent newintent = new Intent(AddRelationActivity.this,ServiceNumberSelectActivity.class);
                    newintent.putExtra("type",TYPE_USER);
                    newintent.putExtra("GroupId",groupId);
                    newintent.putExtra("isMulti",true);
                    // Subtracts the add tile from the list size to get the number already linked.
                    // The add tile appears only while fewer than 10 users are linked, so this
                    // value is at least 1 whenever the tile can be tapped.
                    newintent.putExtra("maxSelectNum",MAX_USER_NUM-(homepageBeans.size()-1));//最大可选择个数
                    startActivity(newintent);
                }

            }
        });

        // User links are removed through the homepage-set request with flag 0. The add path in
        // onActivityResult calls the same request with flag 1.
        homepageGridAdapter.setOnDeleteListener(new ServiceGridViewAdapter.OnDeleteListener() {
            @Override
            public void setDeleteData(int position, GroupRelationBean bean) {

                List<String> numList = new ArrayList<>();
                numList.add(bean.getDzhac());
                //删除
                mGroupSetManager.requestGroupRelationHomepageSet(groupId, numList, 0, new GroupSetManager.HandleCallBack() {
                    @Override
                    public void handleResult(String actionId, String obj) {
                        if("0".equals(actionId)){
                            requestData();//删除成功 重新刷新
                        }else {
                            showShortToast("删除群关联用户失败");
                        }
                    }
                });

            }
        });

    }

    @Override
    protected void onResume() {
        // Refreshing here reloads the lists each time the screen returns to the foreground,
        // including after a picker screen closes.
        super.onResume();
        requestData();

    }

    /**
     * Only REQUST_CODE_RELATION_USER is handled; other request codes fall through with no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){

            case REQUST_CODE_RELATION_USER://返回的关联用户账号
                // Needs both RESULT_OK and a non-null data intent; otherwise nothing is sent.
                if(RESULT_OK == resultCode && data != null ){
                    Functions.statisticsUserAction("", 21369);
                    final String account = data.getStringExtra("relation_user");
                    // An empty or missing account ends the handler without a server call.
                    if(!TextUtils.isEmpty(account)){
                        List<String> numList = new ArrayList<>();
                        numList.add(account);
                        //添加
                        mGroupSetManager.requestGroupRelationHomepageSet(groupId, numList, 1, new GroupSetManager.HandleCallBack() {
                            @Override
                            public void handleResult(String actionId, String obj) {
                                // The group is notified only after the server accepts the link.
                                // The lists themselves are refreshed by the next requestData call,
                                // for example from onResume.
                                if("0".equals(actionId)){
                                    // The conversation is looked up by group id; if the IM SDK
                                    // returns null, no message is sent, but the link stays saved.
                                    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                                    if (conversation != null) {
                                        GroupPageAttachment attachment = new GroupPageAttachment();
                                        attachment.teamid = groupId;
                                        attachment.pageid = account;
                                        // Wraps the group id and the linked account in a
                                        // group-page attachment sent as a custom message type.
                                        TIMMessage msg = new CustomMessage(CustomMessage.Type.CUSTOM_GROUP_PAGE, attachment).getMessage();
                                        // Sent as an online message; both callbacks only log, so a
                                        // send failure is not shown to the user.
                                        conversation.sendOnlineMessage(msg, new TIMValueCallBack<TIMMessage>() {
                                            @Override
                                            public void onError(int i, String s) {
                                                Log.e("AddRelationActivity","onError");
                                            }

                                            @Override
                                            public void onSuccess(TIMMessage timMessage) {
                                                Log.e("AddRelationActivity","onSuccess");
                                            }
                                        });
                                    }
                                }else {
                                    // Prefers the server's message text and falls back to a fixed
                                    // text when it is empty.
                                    showShortToast(TextUtils.isEmpty(obj) ? "设置群关联用户失败" : obj);
                                }
                            }
                        });

                    }
                }
                break;
        }
    }

    /**
     * 查询列表数据
     */
    private void requestData(){

        mGroupSetManager.requestGroupRelation(groupId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String actionId, String obj) {
                if ("0".equals(actionId)) {

                    // The whole response body is parsed into GroupRelationVo; a null result skips
                    // the rebuild silently.
                    GroupRelationVo vo = new Gson().fromJson(obj, GroupRelationVo.class);
                    if(vo !=  null){
                        // The lists are cleared in place, so the add tiles must be appended again
                        // at the end.
                        serviceBeans.clear();
                        anchorBeans.clear();
                        videoBeans.clear();
                        homepageBeans.clear();

                        // Each section is optional in the response; a null section leaves its list
                        // empty apart from the add tile.
                        if(vo.getService_number() != null){
                            for (GroupRelationVo.RelationService item : vo.getService_number()){

                                GroupRelationBean tempBean = new GroupRelationBean();
                                tempBean.setServiceNumber(item.getServiceNumber());
                                tempBean.setName(item.getName());
                                tempBean.setHeadUrl(item.getHeadUrl());
                                tempBean.setAllowEdit(item.getAllowEdit());
                                serviceBeans.add(tempBean);
                            }
                        }

                        if(vo.getAnchor() != null){
                            for (GroupRelationVo.RelationAnchor item : vo.getAnchor()){

                                GroupRelationBean tempBean = new GroupRelationBean();
                                tempBean.setDzhac(item.getDzhac());
                                tempBean.setName(item.getName());
                                tempBean.setHeadUrl(item.getHeadUrl());
                                tempBean.setAllowEdit(item.getAllowEdit());
                                anchorBeans.add(tempBean);
                            }
                        }

                        if(vo.getShort_video() != null){
                            for (GroupRelationVo.RelationVideo item : vo.getShort_video()){
                                // Stops once 8 videos are collected; the add tile then makes 9
                                // entries. Videos past the eighth are reachable through the "more"
                                // screen.
                                if(videoBeans.size() == 8){
                                    break;//短视频只显示8个
                                }
                                GroupRelationBean tempBean = new GroupRelationBean();
                                tempBean.setVideoId(item.getVideoId());
                                tempBean.setNum(item.getNum());
                                tempBean.setImg(item.getImg());
                                tempBean.setAllowEdit(item.getAllowEdit());
                                videoBeans.add(tempBean);
                            }
                        }

                        if(vo.getHomepage() != null){
                            for (GroupRelationVo.RelationHomepage item : vo.getHomepage()){

                                GroupRelationBean tempBean = new GroupRelationBean();
                                tempBean.setDzhac(item.getDzhac());
                                tempBean.setName(item.getName());
                                tempBean.setHeadUrl(item.getHeadUrl());
                                // Homepage items carry no edit flag in the response and are always
                                // marked deletable.
                                tempBean.setAllowEdit(1);//可删除
                                homepageBeans.add(tempBean);
                            }
                        }

                        // Add tiles go last, which is the position the maxSelectNum arithmetic
                        // relies on.
                        serviceBeans.add(addBean1);//末位加点击添加项
                        anchorBeans.add(addBean2);//末位加点击添加项
                        videoBeans.add(addBean3);//末位加点击添加项
                        // With 10 linked users no add tile is appended, so the homepage grid
                        // offers no way to add more.
                        if(homepageBeans.size() < 10){//不足10个时
                            homepageBeans.add(addBean1);//末位加点击添加项
                        }

                        // Null checks guard against a callback arriving before init has created
                        // the adapters.
                        if(serviceGridAdapter != null){
                            serviceGridAdapter.setDataList(serviceBeans);
                        }
                        if(anchorGridAdapter != null){
                            anchorGridAdapter.setDataList(anchorBeans);
                        }
                        if(videoGridAdapter != null){
                            videoGridAdapter.setDataList(videoBeans);
                        }
                        if(homepageGridAdapter != null){
                            homepageGridAdapter.setDataList(homepageBeans);
                        }

                    }
                } else {
                    // Query failures show a toast and keep the previous grid contents.
                    showShortToast("查询群关联失败");
                }
            }
        });
    }

    /**
     * Configures the header: a style code, the localized title and a child-click listener.
     */
    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObj) {
        titleObj.style = 4136;
        titleObj.mTitle = getResources().getString(R.string.chat_setting_group_add_relation);
        titleObj.mListener = new HuiXinHeader.OnChildClickedListener() {

            @Override
            public boolean OnChildClick(View v) {

                // Only tag 0, the left back button, is handled; it closes the screen. The unboxing
                // cast throws if a clicked child has a null or non-Integer tag.
                switch ((Integer) v.getTag()) {
                    case 0://左侧返回
                        finish();
                        break;
                }
                // Returning false is the same for every tag.
                return false;
            }
        };
    }

    @Override
    public void getTitle(HuiXinHeader titleObj) {

    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mHuiXinHeader.changeLookFace(scheme);
    }

    /**
     * Handles the help icons and the two "more" rows; grid items are handled by the adapters'
     * listeners.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.question_service:
                //小问号 服务号提示
                showDialog(getResources().getString(R.string.group_relation_service_number_tip));
                break;
            case R.id.question_anchor:
                //小问号 主播提示
                showDialog(getResources().getString(R.string.group_relation_anchor_tip));
                break;
            case R.id.question_video:
                //小问号 短视频提示
                showDialog(getResources().getString(R.string.group_relation_short_video_tip));
                break;
            // The user-section help opens a web page instead of a dialog.
            case R.id.question_homepage:
                //小问号 用户提示
                LinkageJumpUtil.gotoPageAdv("http://news.app.example/wap/data/news/xmt/2020/03/333308.html", AddRelationActivity.this, "", null);
                break;
            // Opens the full relation list for this group, filtered by TYPE_VIDEO.
            case R.id.layout_video_more:
                //短视频  更多
                Intent newintentVideo = new Intent();
                newintentVideo.setClass(AddRelationActivity.this,RelationMoreActivity.class);
                newintentVideo.putExtra("GroupId",groupId);
                newintentVideo.putExtra("type",TYPE_VIDEO);
                startActivity(newintentVideo);
                break;
            // Same as the video row but filtered by TYPE_ANCHOR; the service and user sections
            // have no "more" row here.
            case R.id.layout_anchor_more:
                //主播  更多
                Intent newintentAnchor = new Intent();
                newintentAnchor.setClass(AddRelationActivity.this,RelationMoreActivity.class);
                newintentAnchor.putExtra("GroupId",groupId);
                newintentAnchor.putExtra("type",TYPE_ANCHOR);
                startActivity(newintentAnchor);
                break;
        }
    }

    /**
     * Shows a help text in a modal dialog titled with the warning string.
     */
    private void showDialog(String content) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(AddRelationActivity.this.getResources().getString(R.string.warn));
        dialog.setContent(content);
        // The confirm button has no listener and only closes the dialog. The next line stops taps
        // outside it from closing it.
        dialog.setConfirm("知道了", null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(AddRelationActivity.this);
    }
}
