/*
 * Runs a questionnaire. On start it requests the questions: row 0 of the reply is intro text, and
 * each later row becomes a DiagnosisResult with up to five options and a five-flag selection
 * array. The ListView adapter draws each question and gives every option row a MyClickListener,
 * which flips flags in the shared model and redraws the list. Submit checks that every question
 * has at least one flag set, encodes the chosen option numbers into one string and sends it. On
 * success it shows any returned message and closes. The two requests are told apart by reference
 * in handleResponse.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.controller.ServerConnector;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.data.DiagnosisResult;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradeRequestBuilder;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 *投资风格测试
 */
public class InvestmentStyleTest extends  NewTradeBaseActivity implements ServerConnector.ConnectListener,
        DzhHeader.OnHeaderButtonClickListener,DzhHeader.HeaderTitleProvider
        {

    private ListView mListview;
    private Button mBtnSubmit;
    /**
     * Shared by the adapter, the click listeners and the submit path; the listeners change each
     * flags array in place, so the model always holds the current selection.
     */
    private ArrayList<DiagnosisResult> mQuestionsList;
    private LayoutInflater mInflater;
    /**
     * Both request fields are compared by reference in handleResponse to decide which reply
     * arrived.
     */
    private TradeRequest request_questions;
    private TradeRequest request_submit_answers;
    private TextView mTvtIntroduce;
    private MyAdapter mMyAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The layout must be set before findViews, and initData must create the list and adapter
        // before the questions request, whose reply appends to that list.
        setContentView(R.layout.investment_style_test_layout);
        findViews();
        initData();
        registerListener();
        sendGetQuestions();
    }

    private void findViews() {
        mTitleView = ( DzhHeader)findViewById(R.id.main_header);
        mTvtIntroduce = (TextView) findViewById(R.id.tv_introduce);
        mListview = (ListView) findViewById(R.id.listview);
        mBtnSubmit = (Button) findViewById(R.id.btn_tj);
    }

    private void initData() {
        mTitleView.create(this,this);
        mInflater=LayoutInflater.from(this);
        mQuestionsList= new ArrayList<>();
        mListview.setDivider(null);
        mMyAdapter =new MyAdapter();
        mListview.setAdapter(mMyAdapter);

    }
    private void registerListener(){
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // An empty list means the questions have not loaded yet, so there is nothing to
                // submit.
                if(mQuestionsList.size()==0){
                    showShortToast("");
                    return;
                }
                boolean isNext=true;
                // Stops at the first question with no true flag and shows a toast; the answers go
                // out only if every question passed.
                for(DiagnosisResult diagnosisResult:mQuestionsList){
                    boolean isAswer=false;
                    for(int i=0;i<diagnosisResult.getFlags().length;i++){
                        if(diagnosisResult.getFlags()[i]){
                            isAswer=true;
                            break;
                        }
                    }
                    if(!isAswer){
                        isNext=false;
                        showShortToast("");
                        break;
                    }
                }
                if(isNext){
                    sendSubmitAnswers();
                }
            }
        });
    }
    private void sendGetQuestions() {
        QueryResult2 queryResult2 = TradeRequestBuilder.create("");
        queryResult2.put("", "").put("", "");
        TradePacketCodec[] query = new TradePacketCodec[]{new TradePacketCodec(queryResult2.build())};
        request_questions = new TradeRequest(query);
        registRequestListener(request_questions);
        sendRequest(request_questions, true);
    }
    /**
     * For each question, appends the 1-based number of every selected option, then a fixed string
     * after that question. A question with flags [F,T,F,F,F] adds "2", and one with options 1 and
     * 3 selected adds "13". Questions are written in list order.
     */
    private void sendSubmitAnswers(){
        StringBuffer stringBuffer=new StringBuffer();
        for(int i=0;i<mQuestionsList.size();i++){
                for(int j=0;j<mQuestionsList.get(i).getFlags().length;j++){
                    if(mQuestionsList.get(i).getFlags()[j]){
                        stringBuffer.append((j+1)+"");
                    }
                }
                stringBuffer.append("");
        }

        QueryResult2 queryResult2 = TradeRequestBuilder.create("");
        queryResult2.put("", "");
        queryResult2.put("",stringBuffer.toString());
        TradePacketCodec[] query = new TradePacketCodec[]{new TradePacketCodec(queryResult2.build())};
        request_submit_answers = new TradeRequest(query);
        registRequestListener(request_submit_answers);
        sendRequest(request_submit_answers, true);
    }
    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        super.handleResponse(request2, response2);
        TradePacketCodec packetCodec = ((TradeResponse) response2).getTradePacket();
        if (!TradePacketCodec.toastIfNull(packetCodec, this)) {
            return;
        }
        QueryResult2 queryResult2 = QueryResult2.parse(packetCodec.getPayload());
        // Row 0 holds only the intro, so the question loop starts at 1. Rows are appended without
        // clearing the list, which is why a reconnect refetches only when the list is empty.
        if (request2 == request_questions) {
            if (queryResult2.isSuccess()) {
                int length=queryResult2.getRowCount();
                if(length>0){
                    String str_grjs=Functions.nonNull(queryResult2.getString(0, ""));
                    mTvtIntroduce.setText(str_grjs);
                }
                for(int i=1;i<length;i++){
                    int anInt=queryResult2.getInt(i, "");
                    String str_bt=Functions.nonNull(queryResult2.getString(i, "1356"));
                    String str_fbt=Functions.nonNull(queryResult2.getString(i, "1357"));
                    String str_tm=Functions.nonNull(queryResult2.getString(i, ""));
                    String str_zd=Functions.nonNull(queryResult2.getString(i, ""));
                    String str_dw=Functions.nonNull(queryResult2.getString(i, ""));
                    int anInt_hdlx=queryResult2.getInt(i, "");
                    // Always five option slots, matching the five rows of views in the adapter;
                    // every flag starts false, so no option is preselected.
                    String []str_dans=new String[5];
                    String []str_vals=new String[5];
                    str_dans[0]=Functions.nonNull(queryResult2.getString(i, ""));
                    str_vals[0]=Functions.nonNull(queryResult2.getString(i, ""));
                    str_dans[1]=Functions.nonNull(queryResult2.getString(i, ""));
                    str_vals[1]=Functions.nonNull(queryResult2.getString(i, ""));
                    str_dans[2]=Functions.nonNull(queryResult2.getString(i, ""));
                    str_vals[2]=Functions.nonNull(queryResult2.getString(i, ""));
                    str_dans[3]=Functions.nonNull(queryResult2.getString(i, ""));
                    str_vals[3]=Functions.nonNull(queryResult2.getString(i, ""));
                    str_dans[4]=Functions.nonNull(queryResult2.getString(i, ""));
                    str_vals[4]=Functions.nonNull(queryResult2.getString(i, ""));
                    DiagnosisResult diagnosisResult=new DiagnosisResult(anInt,str_bt,str_fbt,str_tm,str_zd,str_dw,anInt_hdlx,str_dans,str_vals,new boolean[]{false,false,false,false,false});
                    mQuestionsList.add(diagnosisResult);

                }
                mMyAdapter.notifyDataSetChanged();
            } else {
                showShortToast(queryResult2.getMessage());
            }
        }else if(request2== request_submit_answers){
            if (queryResult2.isSuccess()) {
                String tishi="";
                // Takes the message from row 0 when rows exist, otherwise from a top-level field.
                // A non-empty message is shown as a toast, and the activity closes either way.
                if(queryResult2.getRowCount()>0) {
                     tishi= Functions.nonNull(queryResult2.getString(0,""));
                }else{
                    tishi= Functions.nonNull(queryResult2.getString(""));
                }
                if(!tishi.equals("")){
                    showShortToast(tishi);
                }
                finish();
            } else {
                showShortToast(queryResult2.getMessage());
            }
        }
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
    }


    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
    }


            @Override
            public void connect0SucessedListener() {
                // Refetches only when nothing has loaded, so a reconnect after loading does not
                // append duplicate questions.
                if(mQuestionsList==null||mQuestionsList.size()==0){
                    sendGetQuestions();
                }
    }

    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mQuestionsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuestionsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern. The five listeners are created once per inflated row and
         * kept on the view, and each call re-points them at the current position, so a recycled
         * row acts on the question it now shows.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            MyClickListener[] myClickListeners=null;
            if(convertView==null){
                convertView=mInflater.inflate(R.layout.investment_test_layout,null);
                viewHolder=new ViewHolder();
                viewHolder.title= (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.answerLayouts=new LinearLayout[5];
                viewHolder.answerLayouts[0]= (LinearLayout) convertView.findViewById(R.id.ll_answer1);
                viewHolder.answerLayouts[1]= (LinearLayout) convertView.findViewById(R.id.ll_answer2);
                viewHolder.answerLayouts[2]= (LinearLayout) convertView.findViewById(R.id.ll_answer3);
                viewHolder.answerLayouts[3]= (LinearLayout) convertView.findViewById(R.id.ll_answer4);
                viewHolder.answerLayouts[4]= (LinearLayout) convertView.findViewById(R.id.ll_answer5);
                viewHolder.pointImages=new ImageView[5];
                viewHolder.pointImages[0]= (ImageView) convertView.findViewById(R.id.img_answer1_point);
                viewHolder.pointImages[1]= (ImageView) convertView.findViewById(R.id.img_answer2_point);
                viewHolder.pointImages[2]= (ImageView) convertView.findViewById(R.id.img_answer3_point);
                viewHolder.pointImages[3]= (ImageView) convertView.findViewById(R.id.img_answer4_point);
                viewHolder.pointImages[4]= (ImageView) convertView.findViewById(R.id.img_answer5_point);
                viewHolder.checkImages=new ImageView[5];
                viewHolder.checkImages[0]= (ImageView) convertView.findViewById(R.id.img_answer1_gou);
                viewHolder.checkImages[1]= (ImageView) convertView.findViewById(R.id.img_answer2_gou);
                viewHolder.checkImages[2]= (ImageView) convertView.findViewById(R.id.img_answer3_gou);
                viewHolder.checkImages[3]= (ImageView) convertView.findViewById(R.id.img_answer4_gou);
                viewHolder.checkImages[4]= (ImageView) convertView.findViewById(R.id.img_answer5_gou);
                viewHolder.answerTexts=new TextView[5];
                viewHolder.answerTexts[0]= (TextView) convertView.findViewById(R.id.tv_answer1);
                viewHolder.answerTexts[1]= (TextView) convertView.findViewById(R.id.tv_answer2);
                viewHolder.answerTexts[2]= (TextView) convertView.findViewById(R.id.tv_answer3);
                viewHolder.answerTexts[3]= (TextView) convertView.findViewById(R.id.tv_answer4);
                viewHolder.answerTexts[4]= (TextView) convertView.findViewById(R.id.tv_answer5);
                myClickListeners=new MyClickListener[5];
                for(int i=0;i<5;i++){
                    myClickListeners[i]=new MyClickListener();
                    viewHolder.answerLayouts[i].setOnClickListener(myClickListeners[i]);
                }
                convertView.setTag(viewHolder);
                // setTag(int, Object) needs an application resource id as its key, so the title
                // view's id is used as the key for the listener array.
                convertView.setTag(viewHolder.title.getId(),myClickListeners);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
                myClickListeners= (MyClickListener[]) convertView.getTag(viewHolder.title.getId());
            }
            DiagnosisResult diagnosisResult=mQuestionsList.get(position);
            String st_title=diagnosisResult.getTitle()+"";
            if(!diagnosisResult.getSubtitle().equals("")){
                st_title+=diagnosisResult.getSubtitle()+"";
            }
            st_title+=diagnosisResult.getLevel();
            viewHolder.title.setText(st_title);
            for(int i=0;i<diagnosisResult.getTags().length;i++){
                // getScore() works as the number of options shown: with 3, slots 0 to 2 are drawn
                // and slots 3 and 4 are hidden.
                if(i>=diagnosisResult.getScore()){
                    viewHolder.answerLayouts[i].setVisibility(View.GONE);

                }else {
                    // A selected option shows the check image in place of the point image; both
                    // branches reset every view because recycled rows keep the visibility from
                    // their last question.
                    if (diagnosisResult.getFlags()[i]) {
                        viewHolder.pointImages[i].setVisibility(View.GONE);
                        viewHolder.checkImages[i].setVisibility(View.VISIBLE);
                        viewHolder.answerLayouts[i].setVisibility(View.VISIBLE);
                        viewHolder.answerTexts[i].setVisibility(View.VISIBLE);
                        viewHolder.answerTexts[i].setText(diagnosisResult.getTags()[i]);

                    } else {
                        viewHolder.pointImages[i].setVisibility(View.VISIBLE);
                        viewHolder.checkImages[i].setVisibility(View.GONE);
                        viewHolder.answerLayouts[i].setVisibility(View.VISIBLE);
                        viewHolder.answerTexts[i].setVisibility(View.VISIBLE);
                        viewHolder.answerTexts[i].setText(diagnosisResult.getTags()[i]);
                    }
                }
            }
            // Rebinding runs on every call, for new and recycled rows alike, so each click reaches
            // the question at this position.
            for(int i=0;i<5;i++){
                myClickListeners[i].setIndex_in_answers(i);
                myClickListeners[i].setPosition_in_questions(position);
            }
            return convertView;
        }
    }

    class MyClickListener implements View.OnClickListener{
        private int index_in_answers;
        private int position_in_questions;
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

            // When isOk() is true the question is single-choice: clicking sets that option and
            // clears the others, and clicking it again keeps it selected. Otherwise each click
            // toggles that option alone, so [T,F,...] becomes [F,F,...].
            if(mQuestionsList.get(position_in_questions).isOk()){
                if(!mQuestionsList.get(position_in_questions).getFlags()[index_in_answers]){
                    mQuestionsList.get(position_in_questions).getFlags()[index_in_answers]=true;
                }
                for(int t=0;t<mQuestionsList.get(position_in_questions).getFlags().length;t++){
                    if(index_in_answers!=t){
                        mQuestionsList.get(position_in_questions).getFlags()[t]=false;
                    }
                }
            }else{
                if(mQuestionsList.get(position_in_questions).getFlags()[index_in_answers]){
                    mQuestionsList.get(position_in_questions).getFlags()[index_in_answers]=false;
                }else{
                    mQuestionsList.get(position_in_questions).getFlags()[index_in_answers]=true;
                }
            }
            // Redraws the list so the point and check images match the changed flags.
            mMyAdapter.notifyDataSetChanged();
        }

        public void setIndex_in_answers(int index_in_answers) {
            this.index_in_answers = index_in_answers;
        }

        public void setPosition_in_questions(int position_in_questions) {
            this.position_in_questions = position_in_questions;
        }
    }
    class ViewHolder{
        TextView title;
        LinearLayout[] answerLayouts;
        ImageView[] pointImages;
        ImageView[] checkImages;
        TextView[] answerTexts;
    }

    @Override
    public boolean OnChildClick(View v) {
        // A header child with tag 0 closes the activity; any other tag is consumed with no action.
        int tag = ((Integer) v.getTag()).intValue();
        if (tag == 0) {
            finish();
        }
        return true;
    }

 @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
      titleObj.style=40;
      titleObj.title = "";
      titleObj.listener = this;
 }

    @Override
    public void getTitle(DzhHeader mTitleView) {
        this.mTitleView = mTitleView;
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme != null) {
            // Only the BLACK and WHITE schemes are passed on to the header; any other value leaves
            // it unchanged.
            switch(colorScheme) {
                case BLACK:
                    if (this.mTitleView != null) {
                        this.mTitleView.changeLookFace(ColorScheme.BLACK);
                    }
                    break;
                case WHITE:
                    if (this.mTitleView != null) {
                       this.mTitleView.changeLookFace(ColorScheme.WHITE);
                    }
                    break;
            }
        }
    }
}
