/*
 * Node of a two-level tree of named entries, each holding a name, short name, id, type and
 * optional child array.
 */
package com.android.dazhihui.ctrl;

public class StockPondElement {

	public String name;
	public String shortName;
	public int id;
	public int type=-1;
	public int son_len=-1;
	public int son_id=-1;
	public StockPondElement[] sonElement;
	
	public StockPondElement(String n,String sn,int i, int t){
		this.name=n;
		this.shortName=sn;
		this.id=i;
		type=t;
	}
	
	public void setStockPondSon(int sl,int si){
		this.son_len=sl;
		this.son_id=si;
		sonElement=new StockPondElement[sl];
	}
}
