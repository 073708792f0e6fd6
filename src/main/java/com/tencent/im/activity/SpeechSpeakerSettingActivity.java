/*
 * Shows the speaker voices known to SpeechFromTextUtil and lets the user choose one. Tapping a row
 * first stops any speech from SelfStockSpeechManager. It then stores the row position as the
 * chosen voice, refreshes the list so the check mark moves, and plays a sample text with that
 * voice. The adapter reads both the voice titles and the chosen position straight from the
 * SpeechFromTextUtil singleton, so the list always shows that shared state. On pause the sample is
 * stopped, unless SelfStockSpeechManager is the one speaking.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.SelfStockSpeechManager;
import com.android.dazhihui.util.SpeechFromTextUtil;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.view.HuiXinHeader;

/**
 * 文件描述：：
 * 语音工具类设置界面
 */
public class SpeechSpeakerSettingActivity extends BaseActivity implements HuiXinHeader.TitleCreator {

    private HuiXinHeader mHuiXinHeader;
    private ListView listview;
    /**
     * Has no data of its own; it reads everything from SpeechFromTextUtil on each call.
     */
    private MyListAdapter myListAdapter;


    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.speech_speaker_setting);
        findViews();
        initViews();
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    /**
     * 查找界面view
     */
    private void findViews() {
        mHuiXinHeader = (HuiXinHeader) findViewById(R.id.dzh_header);
        // The header takes its title, style and back handling from createTitleObj.
        mHuiXinHeader.create(this, this);
        listview = (ListView) findViewById(R.id.listview);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        myListAdapter = new MyListAdapter();
        listview.setAdapter(myListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                // Any speech from the other manager is stopped first so it does not overlap the
                // sample.
                if (SelfStockSpeechManager.getInstace().isSpeeching()) {
                    SelfStockSpeechManager.getInstace().stopSpeech();
                }
                // The row position is stored as the voice index; getView compares it with each row
                // to place the check mark.
                SpeechFromTextUtil.getInstace().setVoiceValuesPostion(position);
                // Redraws the rows so the mark leaves the old row and appears on the tapped one.
                myListAdapter.notifyDataSetChanged();
                // Plays the sample text with mSynListener, whose callbacks are all empty, so
                // progress, completion and errors are not acted on.
                SpeechFromTextUtil.getInstace().speekText(DzhApplication.getAppInstance().getResources().getString(R.string.text_audition), mSynListener);
            }

        });
        // The engine is set up with the application context once per screen creation, after the
        // click handler is in place.
        SpeechFromTextUtil.getInstace().initSpeech(DzhApplication.getAppInstance().getApplicationContext());
    }

    @Override
    protected void onPause() {//这里判断是否语音正在朗读
        // The sample is stopped on leaving, but stopSpeak is skipped while SelfStockSpeechManager
        // is speaking so that speech keeps going.
        if (!SelfStockSpeechManager.getInstace().isSpeeching()) {
            SpeechFromTextUtil.getInstace().stopSpeak();
        }
        super.onPause();
    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects titleObjs) {
        titleObjs.style = 40;
        titleObjs.mTitle = "语音播报设置";

        titleObjs.mListener = new HuiXinHeader.OnChildClickedListener() {
            @Override
            public boolean OnChildClick(View v) {
                int tag = (int) v.getTag();
                if (tag == 0) {
                    finish();
                }
                return true;
            }
        };
    }


    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // A null scheme returns early, before the header is touched.
        if (scheme == null) {
            return;
        }
        mHuiXinHeader.changeLookFace(scheme);

        switch (scheme) {
            default:
                break;
        }
    }

    /**
     * 文本合成监听器
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

    };

    /**
     * ListView Adapter
     */
    public class MyListAdapter extends BaseAdapter {
        /**
         * One holder field is reused across getView calls and reset on every call, so it only
         * holds the row being built.
         */
        ViewHolder viewHolder;

        @Override
        public int getCount() {
            // With no title array the list shows zero rows.
            if (SpeechFromTextUtil.getInstace().mVoiceNameTitles != null) {
                return SpeechFromTextUtil.getInstace().mVoiceNameTitles.length;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // getView indexes the array directly, which works because the list only asks for
            // positions below getCount.
            if (SpeechFromTextUtil.getInstace().mVoiceNameTitles != null) {
                return SpeechFromTextUtil.getInstace().mVoiceNameTitles[i];
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A new row is inflated only when there is no recycled view; its holder is kept in the
            // tag so later calls skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SpeechSpeakerSettingActivity.this).inflate(R.layout.speech_speaker_item, viewGroup, false);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.selete = (ImageView) convertView.findViewById(R.id.selete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(SpeechFromTextUtil.getInstace().mVoiceNameTitles[position]);
            // The mark is set to VISIBLE or GONE on every call because a recycled row keeps its
            // old visibility; for example, with postion 2 only the third row shows it.
            if (SpeechFromTextUtil.getInstace().postion == position) {
                viewHolder.selete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selete.setVisibility(View.GONE);
            }
            return convertView;
        }


        public class ViewHolder {
            public TextView name;
            public ImageView selete;
        }
    }
}
