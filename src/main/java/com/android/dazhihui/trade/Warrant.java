/*
 * Runs a warrant-exercise entry screen where the user picks a stock account, types a six-character
 * code and a quantity, and submits. Reaching six characters sends a price query (request 2). Its
 * reply fills the price and et4, may switch the account spinner to the account type the reply
 * names, and sets a flag so that the next update() call sends a count query (request 3), whose
 * reply fills et5. The button checks the input and sends the order (request 4). Replies are
 * handled by request id in httpCompleted, and a successful order closes the screen.
 */
package com.android.dazhihui.trade;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Drawer;

public class Warrant extends WindowsManager {
   
    private Spinner warrant_spinner;
    private EditText et1, et2, et3, et4, et5;
    /**
     * Row from TradeHelper.STOCK_ACCOUNTS for the current selection: index 0 is sent under "1021"
     * and index 1 under "1019".
     */
    private String[] account;
    /**
     * Set from the price reply and cleared when the code drops below six characters; while null,
     * sendWarrant sends "0".
     */
    private String market;
    private int spinnerId;
    private String code = "";
    private int color = Color.WHITE;
    /**
     * Trimmed price from the last price reply; et2 shows TradeHelper.trimPrice of it.
     */
    private String price = "";
    /**
     * When non-null at init, fills et1 and queries the price straight away.
     */
    private String scode = null;

    /**
     * While true, a price reply leaves et2 untouched; reset to false whenever the code becomes
     * incomplete.
     */
    private boolean priceEdited = false;
    
    public void init() {
        screenId = 3089;
        setContentView(R.layout.warrant_layout);
        
        // Labels come from column 1 of each account row, so spinner position i matches
        // STOCK_ACCOUNTS[i]; getStockAccount and httpCompleted rely on that.
        String[] accountTypes = new String[TradeHelper.STOCK_ACCOUNTS.length];
        for(int i = 0; i < accountTypes.length; i++)
        {
            accountTypes[i] = TradeHelper.STOCK_ACCOUNTS[i][1];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, accountTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        warrant_spinner = (Spinner) findViewById(R.id.warrant_spinner1);
        warrant_spinner.setVisibility(1);
        warrant_spinner.setAdapter(adapter);
        warrant_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                spinnerId = arg2;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        Button btn = (Button) findViewById(R.id.warrant_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The empty check runs first, so an empty code gets message 0, not message 1;
                // since et1 is capped at six characters, the length check only catches shorter
                // codes such as "12345".
                if (et1.getText().length() == 0 || et3.getText().length() == 0) {
                	showToast(0);
                } else if (et1.getText().length() != 6) {
                	showToast(1);
                } else {
                	showToast(2);
                	sendWarrant();
                }
            }
        });
        et1 = (EditText) findViewById(R.id.warrant_et1);
        et2 = (EditText) findViewById(R.id.warrant_et2);
        et3 = (EditText) findViewById(R.id.warrant_et3);
        et4 = (EditText) findViewById(R.id.warrant_et4);
        et5 = (EditText) findViewById(R.id.warrant_et5);
        et1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        // et2, et4 and et5 are filled from server replies, so they can't take focus.
        et2.setFocusable(false);
        et4.setFocusable(false);
        et5.setFocusable(false);
        
        // Runs before the watcher is added, so this setText doesn't queue a second query;
        // sendQueryPrice is called directly instead.
        if (scode != null) {
            et1.setText(scode);
            code = scode;
            sendQueryPrice();
        }
        et1.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a code digit by digit queries once, at the sixth character; deleting one
                // character then clears market and the three reply fields.
                if (s.length() == 6) {
                	code = s.toString();
                	sendQueryPrice();
                } else {
                    market = null;
                    priceEdited = false;
                    et2.setText("");
                    et4.setText("");
                    et5.setText("");
                }
            }
            public void afterTextChanged(Editable arg0) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
    }
    
    /**
     * Goes through et1's watcher, so a six-character code triggers a price query; init must have
     * run first because et1 is assigned there.
     */
    public void setCode(String code) {
        et1.setText(code);
    }
    
    /**
     * 0 means a missing code or quantity, 1 means a short code, and any other id shows the
     * submitting notice.
     */
    public void showToast(int id) {
    	Toast to = null;
        if (id == 0) {
        	to = Toast.makeText(this, "　　行权代码、数量都必须填写。", Toast.LENGTH_SHORT);
        	to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (id == 1) {
			to = Toast.makeText(this, "　　行权代码须为完整 6 位。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			to = Toast.makeText(this, "　　委托请求提交中，请稍候……", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
    }
    
    private String[] getStockAccount()
    {
        // The item id is used as the row index; for an ArrayAdapter it equals the position. With
        // no accounts configured, two empty strings are returned so callers can still read indexes
        // 0 and 1.
        int accountId = (int)warrant_spinner.getSelectedItemId();
        return TradeHelper.STOCK_ACCOUNTS.length == 0 ? new String[]{"", ""} : TradeHelper.STOCK_ACCOUNTS[accountId];
    }

    public void update() {
		// Sends one count query per price reply: httpCompleted sets the flag and this clears it.
		if (booleanwarrant) {
			sendDealCount();
			booleanwarrant = false;
		}
    }
    
    public void onCreateOptionMenu(Menu menu) {
    }

    public void onOptionMenuSelect(int id) {
    }

    public void clean() {}

    public void sendQueryPrice() {
    	// Sends the code under "1036" with "1003" set to "0"; the reply reaches httpCompleted as
    	// request 2.
    	DataHolder dh = TradeHelper.getDataHolder("11102")
				.setString("1003", "0")
				.setString("1036", code);
		byte[] data = dh.getData();
		TradePack[] packs = new TradePack[] { new TradePack(data) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
    }
    
    public void sendDealCount() {
    	// sendWarrant assigns account again from the current selection before reading indexes 0 and 1.
    	account = getStockAccount();
    	// Sends account index 1 and the current code; the reply comes back as request 3.
    	DataHolder dh = TradeHelper.getDataHolder("11146")
				.setString("1019", account[1])
				.setString("1036", code)
				.setString("1206", "0")
				.setString("1277", "1");
		byte[] data = dh.getData();
		TradePack[] packs = new TradePack[] { new TradePack(data) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 3);
    }
    
    public void sendWarrant() {
    	String stockCode = et1.getText().toString();
    	String stockPrice = et2.getText().toString();
    	String stockNum = et3.getText().toString();
    	account = getStockAccount();
    	// Reads the code, price and quantity straight from the fields, so a price typed by the
    	// user is sent as is.
    	DataHolder dh = TradeHelper.getDataHolder("12020")
				.setString("1021", account[0])
				.setString("1019", account[1])
				.setString("1003", market == null ? "0" : market)
				.setString("1036", stockCode)
				.setString("1041", stockPrice)
				.setString("1040", stockNum);
		byte[] data = dh.getData();
		TradePack[] packs = new TradePack[] { new TradePack(data) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 4);
    }
    
    private boolean booleanwarrant = false;
    public void httpCompleted(Response resp) {
	    TradePack[] packs = resp.getTradePack();
		// Replies with this id are dropped before any other handling.
		if (resp.getTradeRuestId() == -1369) {
			return;
		}
		Toast to = null;
		// With no packs, only the order (4) warns, because it may still have gone through; a
		// failed query leaves the fields as they are.
		if (packs == null) {
			if (resp.getTradeRuestId() == 4) {
				to = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
		} else {
			DataHolder dh = DataHolder.getFrom(packs[0].getData());
			if (resp.getTradeRuestId() == 2) {
				if (!dh.isOK()) {
					to = Toast.makeText(this, "无此证券代码.", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
				// Rows are still read after the not-OK toast if the reply carries any.
				if (dh.getRowCount() != 0) {
					String accountType = dh.getString(0, "1021");
					// If the reply's account type (column 0) differs from the selection, the first
					// row with a matching type is selected; if none matches, the selection stays.
					if(TradeHelper.STOCK_ACCOUNTS.length > 0 && !accountType.equals(TradeHelper.STOCK_ACCOUNTS[(int)warrant_spinner.getSelectedItemId()][0]))
					{
					    for(int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++)
					   	{
					   	  if(accountType.equals(TradeHelper.STOCK_ACCOUNTS[i][0]))
					   	  {
					   	      warrant_spinner.setSelection(i);
					   	      break;
					   	  }
					   	}
					}
					
					market = dh.getString(0, "1003");
					// This local shadows the price field; the trimmed result is stored into the
					// field below.
					String price = dh.getString(0, "1181");
					String pricec = dh.getString(0, "1178");
					price = TradeHelper.trimnull(TradeHelper.trimPriceJudge(price, pricec));
					pricec = TradeHelper.trimnull(pricec);
					price = TradeHelper.trimPriceJudge(price, pricec);
					color = Drawer.getColor(price, pricec);
					this.price = price;
					et4.setText(dh.getString(0, "1037"));
					// Makes the next update() send the count query.
					booleanwarrant = true;
					if (!priceEdited) {
						et2.setText(TradeHelper.trimPrice(this.price));
					}
				}
			}else if (resp.getTradeRuestId() == 3) {
				// A reply with no rows shows 0.
				if (dh.getRowCount() == 0) {
					et5.setText("0");
				} else {
					et5.setText(dh.getString(0, "1061"));
				}
			}else if (resp.getTradeRuestId() == 4) {
				// On success, shows the "1042" value and closes the screen with finish(); on
				// failure, shows the server's message and keeps the input for a retry.
				if (dh.isOK()) {
					String no = dh.getString(0, "1042");
					to = Toast.makeText(this, "　　委托请求提交成功。合同号为：" + no, Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					finish();
				} else {
					to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
			}
		}
	}

    public void httpException(Exception e) {
	}

    public void destroy() {
    }
}
