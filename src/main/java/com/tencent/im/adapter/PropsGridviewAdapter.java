/*
 * Renders the prop cards as list rows, letting the user choose how many of each card to use or
 * give and, in group chats, tick invite options read from a cached JSON config. The constructor
 * resets every card's selection list and parses the "options" array from the "invite_config"
 * preferences. getView rebuilds each row from that state, and the plus and minus taps change the
 * selection and call notifyDataSetChanged to redraw. Confirmed actions go to
 * callback.proxy.propsUseOrOther. The group "use" action first sends the ticked option codes to
 * the server through sendInviteConfig.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.bean.PropInfo;
import com.tencent.im.helper.EasyAlertDialogHelper;
import com.tencent.im.model.Container;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropsGridviewAdapter extends BaseAdapter {

  /**
   * Host panel passed in by the caller; its two invite buttons are shared by every row, and each
   * getView call changes their visibility and listener.
   */
  private final View view;
  private Context context;
  private final Button invite;
  private final Button giftsRedpacketsInvite;
  /**
   * The same list object the caller passed, since initCard returns its argument after resetting
   * each card's selection.
   */
  private List<PropInfo> baseActions;
  private Container callback;
  private String inviteConfig;
  /**
   * Stays null when no config is saved or it fails to parse; getView then treats the option count
   * as zero.
   */
  private JSONArray options;
  /**
   * Codes of the ticked invite options, shared by all rows and kept across redraws;
   * sendInviteConfig joins them into the request.
   */
  private List<String> codes = new ArrayList<>();
  /**
   * Ends in "?", so sendInviteConfig appends its query parameters directly after it.
   */
  public static final String DZH_INVATE_CONFIG_SET = NetworkConfig.baseUrl + "/users/invite/set?";

  public PropsGridviewAdapter(Context context, View view, List<PropInfo> baseActions, Container container) {
    inviteConfig = null;
    options = null;
    codes = new ArrayList<>();
    checkImgs = new ArrayList<>();
    inviteListener = null;

    this.context = context;
    this.view = view;
    invite = (Button) view.findViewById(R.id.gifts_invite);
    giftsRedpacketsInvite = (Button) view.findViewById(R.id.gifts_redpackets_invite);
    callback = container;
    // Must run before any row is drawn, because getView reads each card's selection list size for
    // the counter and the plus and minus states.
    this.baseActions = initCard(baseActions);
    if (context != null){
      // When nothing is saved, getString returns "" and new JSONObject("") throws; the catch below
      // absorbs that and leaves options null.
      SharedPreferences sp = context.getSharedPreferences("invite_config", Context.MODE_PRIVATE);
      inviteConfig = sp.getString("config", "");
      try{
        JSONObject json = new JSONObject(inviteConfig);
        JSONObject result = json.optJSONObject("result");
        if (result != null){
          options = result.optJSONArray("options");
        }
      }catch (Exception e){
        // 配置解析失败时忽略
      }
    }

  }

  @Override
  public int getCount() {
    return baseActions.size();
  }

  @Override
  public Object getItem(int position) {
    return baseActions.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // Recycled rows keep their old contents and listeners, so everything below is reset on every
    // call.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.nim_gifts_item_layout, null);
    }

    final PropInfo propInfo = baseActions.get(position);

    ImageView cardImgView = (ImageView) convertView.findViewById(R.id.gift_card_image);
    TextView cardNameView = (TextView) convertView.findViewById(R.id.card_name_text);
    TextView cardNumberView = (TextView) convertView.findViewById(R.id.card_number_text);
    TextView cardSelectView = (TextView) convertView.findViewById(R.id.card_number_select);
    ImageView cardMinusView = (ImageView) convertView.findViewById(R.id.card_number_minus);
    ImageView cardAddView = (ImageView) convertView.findViewById(R.id.card_number_add);
    final Button give = (Button) convertView.findViewById(R.id.card_give);
    final LinearLayout check = (LinearLayout) convertView.findViewById(R.id.attach);
    LinearLayout checks = (LinearLayout) convertView.findViewById(R.id.check_content);
    Button inviteSend = (Button) convertView.findViewById(R.id.invite_send);

    cardImgView.setImageResource(R.drawable.prop_card_yaoyue);
    cardNameView.setText(propInfo.propName);
    // The count badge shows only when more than one card is owned; for example, 3 owned shows
    // "X3".
    if(propInfo.getPropNumber()>1){
      cardNumberView.setVisibility(View.VISIBLE);
      cardNumberView.setText("X"+propInfo.getPropNumber());
    }else {
      cardNumberView.setVisibility(View.INVISIBLE);
    }
    cardSelectView.setText(propInfo.getSelectList().size()+"");
    // Minus is enabled above one selected card and plus below the owned count; at one selected card
    // minus shows as unable.
    if(propInfo.getSelectList().size()>1&&propInfo.getSelectList().size()<propInfo.getPropNumber()){
      cardMinusView.setImageResource(R.drawable.prop_card_minus_able);
      cardAddView.setImageResource(R.drawable.prop_card_add_able);
    }else if(propInfo.getSelectList().size()<=1){
      cardMinusView.setImageResource(R.drawable.prop_card_minus_unable);
      cardAddView.setImageResource(propInfo.getSelectList().size()<propInfo.getPropNumber()
              ? R.drawable.prop_card_add_able : R.drawable.prop_card_add_unable);
    }else if(propInfo.getSelectList().size()>=propInfo.getPropNumber()){
      cardMinusView.setImageResource(R.drawable.prop_card_minus_able);
      cardAddView.setImageResource(R.drawable.prop_card_add_unable);
    }
    cardMinusView.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Keeps at least one card selected; notifyDataSetChanged re-runs getView so the counter
        // and icons follow the new size.
        if(propInfo.getSelectList().size()>1){
          propInfo.minusSelectList();
          notifyDataSetChanged();
        }
      }
    });
    cardAddView.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Caps the selection at the owned count, so a single owned card can never go past one.
        if(propInfo.getSelectList().size()<propInfo.getPropNumber()){
          propInfo.addSelectList();
          notifyDataSetChanged();
        }
      }
    });

    // The give button shows only in one-to-one sessions; any other session type leaves the
    // visibility the recycled row already had.
    if (TIMConversationType.C2C == callback.sessionType) {
      give.setVisibility(View.VISIBLE);
    } else if (TIMConversationType.Group == callback.sessionType) {
      give.setVisibility(View.GONE);
    }

    give.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        Functions.statisticsUserAction("", 20906);
        EasyAlertDialogHelper.createOkCancelDiolag(v.getContext(), "",
                "确认赠送" + propInfo.getSelectList().size() + "张" + propInfo.getPropName(), false, new EasyAlertDialogHelper.OnDialogActionListener() {
          @Override
          public void doOkAction() {
            // The flag pair tells the proxy which action this is: give passes (true, false), the
            // group use button passes (false, false) and the red-packet invite passes (false,
            // true).
            callback.proxy.propsUseOrOther(propInfo, true, false);
          }

          @Override
          public void doCancelAction() {
            
          }
        }).show();
      }
    });


    // The shared host buttons are hidden for both session types each time any row is drawn; only
    // the per-row option block and send button differ.
    if (TIMConversationType.C2C == callback.sessionType) {
      invite.setVisibility(View.GONE);
      giftsRedpacketsInvite.setVisibility(View.GONE);
      check.setVisibility(View.GONE);
      inviteSend.setVisibility(View.GONE);
    } else if (TIMConversationType.Group == callback.sessionType) {
      invite.setVisibility(View.GONE);
      giftsRedpacketsInvite.setVisibility(View.GONE);
      check.setVisibility(View.VISIBLE);
      inviteSend.setVisibility(View.VISIBLE);
    }

    int length = 0;
    if (options != null){
      length = options.length();
    }
    // The option rows are rebuilt on every getView; codes is kept, so options the user had ticked
    // stay ticked across redraws, including the one a plus or minus tap triggers.
    if (length > 0 && TIMConversationType.Group == callback.sessionType){
      // Clears the option rows inflated on the previous draw, so redraws do not stack duplicate
      // rows.
      checks.removeAllViews();
      for (int i = 0; i < length; i++){
        View view = LayoutInflater.from(context).inflate(R.layout.invite_check_item, null);
        TextView checktext = (TextView) view.findViewById(R.id.checktext);
        final ImageView checkimg = (ImageView) view.findViewById(R.id.checkimg);
        JSONObject option = options.optJSONObject(i);
        checktext.setText(option.optString("text"));
        final String code = option.optString("code");
        // The initial tick comes from codes, not from the view, which is why a redraw keeps the
        // user's choices.
        checkimg.setImageResource(codes.contains(code) ? R.drawable.checkbox_ok : R.drawable.checkbox_empty);
        checkimg.setOnClickListener(new View.OnClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // Toggles membership: a code that is present is removed and the box emptied, otherwise
            // it is added and ticked. The loop breaks right after the removal because the list has
            // just shrunk.
            boolean isContains = false;
            for (int i = 0; i < codes.size(); i++){
              String cd = codes.get(i);
              if (code.equals(cd)){
                codes.remove(cd);
                isContains = true;
                break;
              }
            }
            if (isContains){
              checkimg.setImageResource(R.drawable.checkbox_empty);
            }else{
              checkimg.setImageResource(R.drawable.checkbox_ok);
              codes.add(code);
            }
          }
        });
        checks.addView(view);
      }
    }else{
      // With no options, or outside a group session, the whole option block stays hidden.
      check.setVisibility(View.GONE);
    }

    inviteSend.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        Functions.statisticsUserAction("", 20893);
        // The invite codes are sent only once the user confirms the dialog.
        EasyAlertDialogHelper.createOkCancelDiolag(v.getContext(), "",
                "确认使用" + propInfo.getSelectList().size() + "张" + propInfo.getPropName(), false, new EasyAlertDialogHelper.OnDialogActionListener() {
          @Override
          public void doOkAction() {
            // Sends the ticked codes before the proxy uses the card; sendInviteConfig returns
            // without a request when nothing is ticked.
            sendInviteConfig();
            callback.proxy.propsUseOrOther(propInfo, false, false);
          }

          @Override
          public void doCancelAction() {

          }
        }).show();
      }
    });

    // Because this listener is set on a shared host button on every getView, it acts on the card
    // bound by the most recent call.
    giftsRedpacketsInvite.setOnClickListener(new View.OnClickListener() {

      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        Functions.statisticsUserAction("", 20894);
        callback.proxy.propsUseOrOther(propInfo, false, true);
      }
    });

    return convertView;
  }

  /**
   * Resets every card's selection through initCard and returns the same list.
   */
  private List<PropInfo> initCard(List<PropInfo> baseActions){
    initSelect(baseActions);
    return baseActions;
  }

  private void initSelect(List<PropInfo> baseActions){
    for(PropInfo propInfo : baseActions){
      propInfo.initSelectList();
    }
  }

  /**
   * 发送邀请配置
   */
  ResponseListener2 inviteListener = null;
  private List<ImageView> checkImgs = new ArrayList<>();
  /**
   * Joins the ticked codes with commas, for example ["a","b"] becomes "a,b", then appends the user
   * token and the joined codes to the URL and hands the request to NetworkManager.
   */
  public void sendInviteConfig(){
    int length = codes.size();
    // With nothing ticked, no request is made at all.
    if(length == 0){
      return;
    }
    String code = "";

    if (length > 0){
      for (int i = 0; i < length; i++){
        code += codes.get(i);
        if (i != length - 1){
          code += ",";
        }
      }
    }
    Log.e("tag", "codes=" + code);
    HttpRequest2 req = new HttpRequest2();
    String token = UserManager.getInstance().getToken();
    req.setUrl(DZH_INVATE_CONFIG_SET + "token=" + token + "&code=" + code);
    // The listener is built once and reused by later requests; it only logs the response body, and
    // network errors and timeouts do nothing.
    if(inviteListener == null){
      inviteListener = new ResponseListener2() {
        @Override
        public void netException(Request2 request, Exception ex) {
        }
        @Override
        public void handleResponse(Request2 request, Response2 response) {
          try{
            // A response that is not a RawResponse throws here, and the catch just prints the
            // stack trace.
            RawResponse resp = (RawResponse)response;
            String jsonStr = new String(resp.getData() );
            Log.e("tag", "content=" + jsonStr);

          }catch(Exception e){
            e.printStackTrace();
          }
        }

        @Override
        public void handleTimeout(Request2 request) {
        }
      };
    }
    req.setListener(inviteListener);
    NetworkManager.getInstance().sendRequest(req);
  }

}
