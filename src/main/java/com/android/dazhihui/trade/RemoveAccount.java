/*
 * Shows the stored entrust accounts as a two-line list and deletes the one the user confirms. init
 * builds the layout through framemaincreate, fills the list with updateItems, and wires item
 * clicks to a confirm dialog whose positive button calls del_account. Listing and deleting both
 * work on the shared static Storage.ENTRUST_ACCOUNTS table, which supplies column 0 as each row's
 * title and column 2 as its subtitle. After a deletion the table is replaced, saved with save(39),
 * and the list is rebuilt. The menu key opens a market popup whose picks jump to other screens.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.FiveMinuteListScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.SubMenuScreen;
import com.android.dazhihui.view.WorldMarketScreen;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 删除交易账户Activity
 */
public class RemoveAccount extends WindowsManager {
    private Storage store;
    protected DataHolder holder;
    private CustomTitle mCustomTitle;
    private BottomButton button;
    private TaskBar mTaskBar;
    private ListView listView;
    private MyAdapter adapter;
    private ArrayList<String> items1;
    /**
     * Row picked in the list. It is set on click and read again by the dialog title and by
     * del_account once the user confirms.
     */
    private int removeIndex;
    
    protected int startIndex = 0;
    protected int totalCount = 0;
    ScrollView scrollView ;
    
    String[] headers = {"名称"};
    String[] fields = {"1006"};
    private GridViewAdapter adapter1=null; 
    
    @Override
    public void httpCompleted(Response resp) {
        return;
    }
    
    @Override
    public void init() {
    	screenId = 3005;
        // framemaincreate calls setContentView, so it must run before the findViewById lookups
        // below, or they would return null.
        framemaincreate();
        this.setFatherLayout(this.findViewById(R.id.mainmenu_layout));
        // Built once here and handed to layoutPopupwin each time openPopupwin runs.
        adapter1=new GridViewAdapter(this,2,GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);
        listView = (ListView)findViewById(R.id.removeaccount_listview);
        updateItems();
        listView.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
          
                // List positions line up with table rows, because updateItems builds one item per
                // row in table order.
                removeIndex=position;
                
                // If the table was never loaded there is nothing to name or delete, so the click
                // does nothing.
                if(Storage.ENTRUST_ACCOUNTS==null)return;
                
                new AlertDialog.Builder(RemoveAccount.this)
                .setTitle("确定要删除\n"+Storage.ENTRUST_ACCOUNTS[removeIndex][0]+"--"+Storage.ENTRUST_ACCOUNTS[removeIndex][2])
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            del_account(removeIndex);
                        }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                })
                .show();
            
            }   
        });        
    }
    
    
    

  /**
   * 删除账户
   */
  private void del_account(int index){
	  
	     // Sized one short of the table: the clicked row always matches its own pair and is
	     // skipped, so at most length-1 rows are kept. Example: with three rows where only row 1
	     // has its pair, k ends at 2 and nothing is trimmed; if rows 0 and 1 share the pair, k
	     // ends at 1 and copyOf cuts the array to one row.
	     String[][] entust_accountsdel=new String[Storage.ENTRUST_ACCOUNTS.length-1][3];    
	     int k=0;
	     for(int i=0;i<Storage.ENTRUST_ACCOUNTS.length;i++){
	    	 // Rows match on both column 0 and column 2, and the index comes from removeIndex, not
	    	 // the index parameter. Every row sharing that pair is dropped, and the new array is
	    	 // trimmed to the rows kept.
	    	 if((!Storage.ENTRUST_ACCOUNTS[removeIndex][0].equals(Storage.ENTRUST_ACCOUNTS[i][0]))||(!Storage.ENTRUST_ACCOUNTS[removeIndex][2].equals(Storage.ENTRUST_ACCOUNTS[i][2]))){
	    		 entust_accountsdel[k] =Storage.ENTRUST_ACCOUNTS[i];
	    		 k++;
	    	 }
	     }
	     entust_accountsdel=Arrays.copyOf(entust_accountsdel,k);
	     
        if(entust_accountsdel != null){
            store = new Storage(this);
            store.close();
            // The static table is swapped in before save(39) is called and before updateItems,
            // which rebuilds the list from that same static table.
            Storage.ENTRUST_ACCOUNTS = entust_accountsdel;
            store.save(39);
            updateItems();
        }
	  
    }

    
    /**刷新items*/
    private void updateItems(){
        store = new Storage(this);
        store.close();
        // When the table is null the method returns before any adapter is set, so the list keeps
        // whatever it showed before, which is empty on first load.
        if(Storage.ENTRUST_ACCOUNTS==null)return; 
         
        // Two parallel arrays with one entry per table row in order, so list position i maps to
        // table row i for the click handler.
        String[] title = new String[Storage.ENTRUST_ACCOUNTS.length];
        String[] summery=new String[Storage.ENTRUST_ACCOUNTS.length];
        
        for(int i=0;i<Storage.ENTRUST_ACCOUNTS.length;i++)
        {title[i]=Storage.ENTRUST_ACCOUNTS[i][0];summery[i]=Storage.ENTRUST_ACCOUNTS[i][2];}
            
        adapter=new MyAdapter(title,summery);
        listView.setAdapter(adapter);
        
    }


    /**
     * Returns a copy of src without row index, sharing the remaining row arrays. Example: with 4
     * rows and index 1, row 0 goes to dst[0], then rows 2 and 3 go to dst[1] and dst[2]. index
     * must lie in 0..src.length-1, and src must not be empty.
     */
    private String[][] remove(String[][] src, int index) {

      String[][] dst = new String[src.length - 1][];

      System.arraycopy(src, 0, dst, 0, index);
      System.arraycopy(src, index + 1, dst, index, dst.length - index);

      return dst;

    }


    /**
     * Sets the content view and configures the title bar and the task bar's left and right ids.
     * init calls it first so that the views exist.
     */
    public void framemaincreate() {
        
        setContentView(R.layout.removeaccount_layout);
        
        mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        mCustomTitle.setTitle("删除账号");
        int lid = 14;
        int rid = 5;
        mTaskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
        mTaskBar.setLeftId(lid);
        mTaskBar.setRightId(rid);
        button = (BottomButton) findViewById(R.id.mainmenu_button);

    }

    

    /**
     * Binds the parallel title and summery arrays to two-text rows. The count comes from the title
     * array, so both arrays must have the same length.
     */
    private class MyAdapter extends BaseAdapter{
        
        private LayoutInflater mInflater;
        private String[] title_;
        private String[] summery_;
        public MyAdapter(String[] title,String[] summery)
        {
            mInflater = LayoutInflater.from(RemoveAccount.this);
            title_=title;
            summery_=summery;
            
        }
        

        @Override
        public int getCount() {
            return title_.length;
        }

        @Override
        public Object getItem(int position) {
            
            return title_[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so the two TextViews are looked
            // up only when a row is first inflated.
            if (convertView==null) {

                convertView = mInflater.inflate(R.layout.listview_ele_2, null);
    
                holder = new ViewHolder();
                holder.tx1=(TextView)convertView.findViewById(R.id.listele2_tx01);
                holder.tx2=(TextView)convertView.findViewById(R.id.listele2_tx02);
    
    
                convertView.setTag(holder);
    
            }else {
    
                holder = (ViewHolder)convertView.getTag();
    
            }

            // Size and colour are set on every bind, so a recycled row always shows this list's
            // styling, whatever it held before.
            holder.tx1.setTextSize(24);
			holder.tx1.setTextColor(Color.WHITE);
			holder.tx2.setTextSize(24);
			holder.tx2.setTextColor(-31998);
            
            holder.tx1.setText(title_[position]);
            holder.tx2.setText(summery_[position]);
            

            return convertView;
        }
        
        private class ViewHolder{
            TextView tx1;
            TextView tx2;
        }


        
    }

    /**
     * KEYCODE_BACK:回退
     * KEYCODE_MENU:Menu菜单
     * KEYCODE_SEARCH:Search搜索
    */
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back returns to TradeLogin1 and finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			changeTo(TradeLogin1.class);
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			openPopupwin();
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			
			changeTo(SearchStockScreen.class);
		}

		// Every key ends here with false, and super.onKeyDown is never called.
		return false;
	}
   
	
	@Override
	public void openPopupwin() {
		// The popup spans the full screen width and twice the standard popup height. It is laid
		// out with adapter1 before super.openPopupwin shows it.
		int width = Globe.fullScreenWidth;
		int height =Globe.popUpWin_Height*2;
		layoutPopupwin(width, height,adapter1);
		super.openPopupwin();
	}
    @Override
	public void popWinItemSelected (int id) {
		// Each id maps to one market screen, most passing a screenId in the Bundle; ids outside
		// 0..7 do nothing.
		switch (id) {
		case 0: {
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);

			break;
		}
		case 1: {
			Bundle bd = new Bundle();
			// canShowFXJ is recomputed from bit 13 of Globe.limits; >>> binds tighter than &, so
			// this reads (limits>>>13)&1. Example: limits=8192 sets the bit, so the flag becomes
			// true.
			Globe.canShowFXJ = false;
			if((Globe.limits>>>13&1)==1){
				Globe.canShowFXJ = true;
			}
			// The two flags pick one of four sub-menu ids: 1001 when both are true, 1004 for FXJ
			// only, 1005 for stock pond only, and 1003 when neither is set.
			if (Globe.canShowStockPond&&Globe.canShowFXJ) {
				bd.putInt("screenId",
						1001);
			} else if (!Globe.canShowStockPond&&Globe.canShowFXJ) {
				bd.putInt("screenId",
						1004);
			} else if (Globe.canShowStockPond&& !Globe.canShowFXJ) {
				bd.putInt("screenId",
						1005);
			} else {
				bd.putInt("screenId",
						1003);
			}

			changeTo(SubMenuScreen.class,bd);
			break;
		}
		case 2: {
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
			break;
		}
		case 3: {// 期货
			Bundle bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
			break;
		}
		case 4: {// 基金
			Bundle bd = new Bundle();
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd);

			break;
		}
		case 5: {// 外盘
			// The world market screen opens only when LimitCheck(1, this) returns true; otherwise
			// the pick does nothing here.
			if (Functions.LimitCheck(1,this)) {
				Bundle bd=new Bundle();
				bd.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class,bd);
			}
			break;
			}
		case 6: {// 港股
			changeTo(HKMarketScreen.class);
			break;
		}
		case 7: {
			Bundle bd = new Bundle();
			bd.putInt("screenId",4007);
			changeTo(BondScreen.class, bd);
			break;
		}

		}
	
	}
	
	@Override
	public void clean() {
		
	}

  @Override
  public void destroy() {
    
  }

  @Override
  public void httpException(Exception e) {
    
  }

  @Override
  public void onCreateOptionMenu(Menu menu) {
    
  }

  @Override
  public void onOptionMenuSelect(int id) {
    
  }

  @Override
  public void update() {
    
  }
  
}
