/*
 * Lets the user build a list of up to five short text labels for a video and return it to the
 * calling activity. The caller starts it through startActivityForResult with an optional tag id
 * and starting labels. init copies those labels, builds the views and, when an id was given, asks
 * UgsvManager for recommended tags. Typed labels and tapped recommendations both go into
 * labelList, which backs the input tag flow; the recommended tag flow reads the same list to
 * highlight tags already chosen. Complete returns labelList with RESULT_OK, and back finishes
 * without a result.
 */
package com.tencent.qcloud.xiaoshipin.videochoose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.statusbar.widget.StatusRelativeLayout;
import com.welnonia.widget.FlowLayout;
import com.welnonia.widget.TagAdapter;
import com.welnonia.widget.TagFlowLayout;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.bean.VideoTagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCEditLabelActivity extends BaseActivity implements View.OnClickListener {
    private StatusRelativeLayout mRlContainer;
    private RelativeLayout mRlTitle;
    private ImageView mBtnBack;
    private TextView mTvTitle;
    private TextView mTvComplete;
    private EditText mEtInputLabel;
    private TagFlowLayout mInputLabels;
    private TextView mTvRecommend;
    private TextView mTvAddLabel;
    private TagFlowLayout mRecommandLabels;
    private TagAdapter tagInputLabelsAdapter;
    private TagAdapter tagRecommendLabelsAdapter;
    /**
     * The labels chosen so far. It is the same list object handed to tagInputLabelsAdapter, so
     * adds and removes here show once notifyDataChanged is called. It is null only between init
     * and initInputLabels, which replaces null with an empty list.
     */
    private List<String> labelList;
    /**
     * Recommended tags, appended in initData's callback; the recommend adapter is built over this
     * list.
     */
    private List<VideoTagBean> recommendLabelList = new ArrayList<>();
    private String mLabelId;
    /**
     * The extra keys "labelid" and "labelList" must match those read in init; the result reaches
     * the caller's onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String labelId, ArrayList<String> labelList){
        Intent intent = new Intent(activity, TCEditLabelActivity.class);
        intent.putExtra("labelid", labelId);
        intent.putExtra("labelList", labelList);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tcedit_label);
        mLabelId = getIntent().getStringExtra("labelid");
        // An absent or empty list leaves this.labelList null here; initInputLabels then sets it to
        // an empty list, and nothing in this class sets it back to null.
        ArrayList<String> labelList  = (ArrayList<String>) getIntent().getSerializableExtra("labelList");
        if(labelList!=null && labelList.size()>0){
            this.labelList = new ArrayList<>();
            this.labelList.addAll(labelList);
        }
        // initView must run before initData because the data callback refreshes
        // tagRecommendLabelsAdapter, which initView creates through initRecommendLabels.
        initView();
        initData();
    }

    private void initView() {
        mRlContainer = (StatusRelativeLayout) findViewById(R.id.rl_container);  mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(com.torvora.app.ocr.R.id.tv_title);
        mTvComplete = (TextView) findViewById(R.id.tv_complete);
        mEtInputLabel = (EditText) findViewById(R.id.et_input_label);
        mInputLabels = (TagFlowLayout) findViewById(R.id.input_labels);
        mTvRecommend = (TextView) findViewById(R.id.tv_recommend);
        mTvAddLabel = (TextView) findViewById(R.id.tv_add_label);
        mRecommandLabels = (TagFlowLayout) findViewById(R.id.recommand_labels);

        //edittext onTextChangeListener
        mEtInputLabel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The add button shows for any non-empty raw text, spaces only included; addLabels
                // trims the text and ignores such input, so the button then does nothing.
                if(TextUtils.isEmpty(mEtInputLabel.getText().toString())){
                    mTvAddLabel.setVisibility(View.GONE);
                }else{
                    mTvAddLabel.setVisibility(View.VISIBLE);
                }
            }
        });
        //edittext OnEditorActionListener
        mEtInputLabel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    addLabels();
                }
                // Returning false lets the default IME handling of the done action go on after the
                // label is added.
                return false;
            }
        });

        //set listener
        mBtnBack.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mTvAddLabel.setOnClickListener(this);

        initInputLabels();
        initRecommendLabels();
    }

    /**
     * Returns true only when the trimmed input became a new label. The checks run in this order:
     * empty input; more than 9 characters (for example "abcdefghij" has 10, so it is rejected and
     * the field cleared); null list; five labels already present (field cleared); duplicate
     * (rejected with no toast, and the text is kept). On success the field is cleared and the
     * input tags are redrawn.
     */
    private boolean addLabels(){
        if(!TextUtils.isEmpty(mEtInputLabel.getText().toString().trim())){
            String inputLabelText = mEtInputLabel.getText().toString().trim();
            if(inputLabelText.length()>9){
                ToastMaker.showToast(this, "标签不能超过9个字符");
                mEtInputLabel.setText("");
                return false;
            }
            if(labelList ==null){
                ToastMaker.showToast(this, "添加标签失败");
                return false;
            }
            if(labelList.size()>=5){
                ToastMaker.showToast(this, "标签最多添加5个");
                mEtInputLabel.setText("");
                return false;
            }
            if(labelList.contains(inputLabelText)){
                return false;
            }
            labelList.add(inputLabelText);
            mEtInputLabel.setText("");
            tagInputLabelsAdapter.notifyDataChanged();
            return true;
        }
        return false;
    }
    /**
     * With no tag id the request is skipped and the recommended flow stays empty. The request body
     * carries the id as "pid", a fresh random "qid" and type 1.
     */
    private void initData() {
        if(!TextUtils.isEmpty(mLabelId)){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pid", mLabelId);
                jsonObject.put("qid", CheckSumBuilder.generateRandom());
                jsonObject.put("type", 1);
                UgsvManager.getInstance(this).requestVideoTagList(jsonObject.toString(), new UgsvManager.VideoTagListCallBack() {
                    @Override
                    public void onGetVideoTagList(JSONArray datas) {
                        try {
                            VideoTagBean videoTagBean;
                            JSONObject data;
                            // Each array element becomes one VideoTagBean, and optString gives an
                            // empty string for a missing key. If getJSONObject throws partway
                            // through, the beans already added stay in the list but the adapter
                            // refresh below is skipped.
                            for (int i = 0; i < datas.length(); i++) {
                                data = datas.getJSONObject(i);
                                videoTagBean = new VideoTagBean();
                                videoTagBean.setId(data.optString("id"));
                                videoTagBean.setName(data.optString("name"));
                                videoTagBean.setIcon(data.optString("icon"));
                                recommendLabelList.add(videoTagBean);
                            }
                            tagRecommendLabelsAdapter.notifyDataChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initInputLabels(){
       if(labelList == null){
           labelList = new ArrayList<>();
       }
        // getView reads labelList by position rather than using the passed item; both come from
        // the same list.
        tagInputLabelsAdapter = new TagAdapter<String>(labelList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View labels = LayoutInflater.from(TCEditLabelActivity.this).inflate(R.layout.video_label_item_layout, mInputLabels, false);
                try {
                    TextView tagTextView = labels.findViewById(R.id.tv_label);
                    ImageView tagDeleteImageView = labels.findViewById(R.id.iv_delete);
                    tagTextView.setText(labelList.get(position));
                    // The position is the one captured when the view was bound. Both adapters are
                    // refreshed so the recommended flow drops its highlight for the removed name.
                    tagDeleteImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            labelList.remove(position);
                            tagInputLabelsAdapter.notifyDataChanged();
                            tagRecommendLabelsAdapter.notifyDataChanged();
                        }
                    });
                }catch (Exception e){

                }
                return labels;
            }
        };
        mInputLabels.setAdapter(tagInputLabelsAdapter);
        // Tapping anywhere on an input tag also removes it, just like its delete icon.
        mInputLabels.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                labelList.remove(position);
                tagInputLabelsAdapter.notifyDataChanged();
                tagRecommendLabelsAdapter.notifyDataChanged();
                return false;
            }
        });
    }

    private void initRecommendLabels(){
        if(recommendLabelList == null) {
            recommendLabelList = new ArrayList<>();
        }
        tagRecommendLabelsAdapter = new TagAdapter<VideoTagBean>(recommendLabelList) {
            @Override
            public View getView(FlowLayout parent, int position, VideoTagBean s) {
                View labels = LayoutInflater.from(TCEditLabelActivity.this).inflate(R.layout.video_label_item_layout, mRecommandLabels, false);
                try {
                    TextView tagTextView = labels.findViewById(R.id.tv_label);
                    ImageView tagDeleteImageView = labels.findViewById(R.id.iv_delete);
                    // A recommended tag whose name exactly equals a chosen label gets the selected
                    // background and dark grey text 0xFF555555. Otherwise it gets the other
                    // background and opaque white text. Because the match is exact string
                    // equality, a typed label counts only if it is identical after trimming.
                    if(labelList!=null && labelList.size()>0){
                        if(labelList.contains(recommendLabelList.get(position).getName())){
                            labels.setBackgroundResource(R.drawable.video_label_selected_background);
                            tagTextView.setTextColor(0xFF555555);
                        } else {
                            labels.setBackgroundResource(R.drawable.video_label_white_background);
                            tagTextView.setTextColor(0xFFFFFFFF);
                        }
                    }else{
                        labels.setBackgroundResource(R.drawable.video_label_white_background);
                        tagTextView.setTextColor(0xFFFFFFFF);
                    }

                    // Recommended tags reuse the input tag layout, so the delete icon is hidden.
                    tagDeleteImageView.setVisibility(View.GONE);
                    tagTextView.setText(recommendLabelList.get(position).getName());
                }catch (Exception e){

                }
                return labels;
            }
        };
        mRecommandLabels.setAdapter(tagRecommendLabelsAdapter);
        mRecommandLabels.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a recommendation that is already chosen does nothing. Otherwise it is
                // added under the same five-label cap that addLabels enforces, with no length
                // check, and both flows are redrawn so it shows as chosen.
                if(labelList!=null){
                    if(labelList.contains(recommendLabelList.get(position).getName())){
                        return false;
                    }
                    if(labelList.size()>=5){
                        ToastMaker.showToast(TCEditLabelActivity.this, "标签最多添加5个");
                    }else{
                        labelList.add(recommendLabelList.get(position).getName());
                        tagInputLabelsAdapter.notifyDataChanged();
                        tagRecommendLabelsAdapter.notifyDataChanged();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // The activity finishes without setResult, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.tv_complete:{
                Intent intent = new Intent();
                // The list is returned as a Serializable under "labelList", the same key used for
                // the incoming extra.
                intent.putExtra("labelList", (Serializable) labelList);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;}
            case R.id.tv_add_label:
                addLabels();
                break;
            default:break;
        }
    }
}
