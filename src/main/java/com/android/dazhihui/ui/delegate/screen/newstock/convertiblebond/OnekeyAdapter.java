/*
 * A list adapter for convertible bond orders. Each row shows a checkbox, name, code and price,
 * optional upper and lower limit fields, an available count and a quantity box with minus, plus
 * and clear controls. Every edit is written straight back into the row's ConBondOrder, so
 * mDataList always holds the user's current choices. Each recycled row view keeps one checkbox
 * listener and one text watcher, and getView points them at the row being bound. The fields index
 * and rowx remember the last tapped quantity box, so a redraw can give it back its focus and
 * cursor. setAvailableQuantity must be called before the list is first drawn, because getView
 * reads the length of that array.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.ConBondOrder;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Util;

import java.util.ArrayList;

public class OnekeyAdapter extends BaseAdapter {
	/**
	 * Position of the row whose quantity box last got a finger lift. -1 means no row, so no row
	 * takes focus when the list is redrawn.
	 */
	private int index = -1;
	/**
	 * X position of that finger lift inside the box. changeSelection uses it to put the cursor
	 * near where the user tapped.
	 */
	private float rowx = -1;

    private ArrayList<ConBondOrder> mDataList = null;
    /**
     * Extra text for each row's quantityView, matched to mDataList by index.
     */
    private String[] mQuantity;
    private Context mContext = null;
    
    public OnekeyAdapter(ArrayList<ConBondOrder> mDataList, Context mContext){
        this.mDataList = mDataList;
        this.mContext = mContext;
    }

    public void checkAll() {
        for (ConBondOrder function : mDataList) {
            function.setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void unCheckAll(){
        for (ConBondOrder function : mDataList) {
            function.setChecked(false);
        }
        notifyDataSetChanged();
    }
    
    public void setAvailableQuantity(String[] s){
		mQuantity = s;
	}

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the list shows the new data
     * only after the next refresh.
     */
    public void setDataList(ArrayList<ConBondOrder> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final MyOnCheckedChangeListener myOnCheckedChangeListener;
		final MTextWatcher myTextWatcher;
		// On first inflate, the listener and watcher are stored as view tags keyed by the checkbox
		// and edit box ids. A recycled view then reuses them instead of adding more watchers to
		// the same EditText.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.trade_con_onekey_item, null);
			holder = new ItemHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.codeView = (TextView) convertView.findViewById(R.id.code);
			holder.priceView = (TextView) convertView.findViewById(R.id.price);
			holder.upperLimitView = (TextView) convertView.findViewById(R.id.upperLimit);
			holder.lowerLimitView = (TextView) convertView.findViewById(R.id.lowerLimit);
			holder.availableNumView = (TextView) convertView.findViewById(R.id.ava_num);
			holder.quantityView = (TextView) convertView.findViewById(R.id.quantity);
			holder.quantityEdit = (EditText) convertView.findViewById(R.id.et_num);
			holder.reduceButton = (Button) convertView.findViewById(R.id.reduce);
			holder.plusButton = (Button) convertView.findViewById(R.id.plus);
            holder.clearView = (ImageView) convertView.findViewById(R.id.clear);
            holder.boundLayout = (LinearLayout) convertView.findViewById(R.id.ll_bound);

			myOnCheckedChangeListener = new MyOnCheckedChangeListener();
			holder.checkBox.setOnCheckedChangeListener(myOnCheckedChangeListener);
			myTextWatcher = new MTextWatcher();
			holder.quantityEdit.addTextChangedListener(myTextWatcher);
			convertView.setTag(holder);
			convertView.setTag(holder.checkBox.getId(), myOnCheckedChangeListener);
			convertView.setTag(holder.quantityEdit.getId(), myTextWatcher);
		} else {
			holder = (ItemHolder) convertView.getTag();
			myOnCheckedChangeListener = (MyOnCheckedChangeListener) convertView.getTag(holder.checkBox.getId());
			myTextWatcher = (MTextWatcher) convertView.getTag(holder.quantityEdit.getId());
		}
        holder.nameView.setText(mDataList.get(position).getName());
        holder.codeView.setText(mDataList.get(position).getCode());
        holder.priceView.setText(mDataList.get(position).getPrice());
        holder.availableNumView.setText(mDataList.get(position).getAvailableNum());
        holder.upperLimitView.setText(mDataList.get(position).getUpperLimit());
        holder.lowerLimitView.setText(mDataList.get(position).getLowerLimit());

        // The limit layout is shown only when both limits are non-empty. If either one is empty,
        // the whole block is hidden.
        if (!TextUtils.isEmpty(mDataList.get(position).getUpperLimit()) && !TextUtils.isEmpty(mDataList.get(position).getLowerLimit()) ) {
            // 显示可转债有涨幅上限和下限的布局
            holder.boundLayout.setVisibility(View.VISIBLE);
		}else{
            holder.boundLayout.setVisibility(View.GONE);
        }


		// For example, with 3 orders and 3 strings, row 1 shows mQuantity[1]. If the counts
		// differ, the recycled view keeps its old text.
		if (mQuantity.length == mDataList.size()){
			holder.quantityView.setText(mQuantity[position]);
		}

		// The shared watcher is moved to this row before the setText below. Otherwise that text
		// change would be written into the order the view showed last time.
		myTextWatcher.setPosition(position);
		myTextWatcher.setIvClear(holder.clearView);
		myTextWatcher.setEditText(holder.quantityEdit);


		holder.quantityEdit.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lift records the row and x position. Returning false lets the
				// EditText handle the touch as usual.
				if(event.getAction() == MotionEvent.ACTION_UP){
					index = position;
					rowx = event.getX();
				}
				return false;
			}
		});

		// Focus is cleared first and then given back only to the remembered row. After a redraw,
		// focus lands on the box the user touched, not on whichever recycled view held it.
		holder.quantityEdit.clearFocus();

		if (index != -1 && index == position) {
			holder.quantityEdit.requestFocus();
		}

		// This setText fires afterTextChanged. The watcher writes the same value back to the order
		// and updates the clear icon using the focus set just above.
		holder.quantityEdit.setText(mDataList.get(position).getQuantity());

		// The cursor is placed after the text is set, because changeSelection works from the
		// current text length.
		if (index != -1 && index == position) {
			changeSelection(rowx, holder.quantityEdit);
		}

		if (holder.quantityEdit.hasFocus() && holder.quantityEdit.getText().length() > 0) {
			holder.clearView.setVisibility(View.VISIBLE);
		} else {
			holder.clearView.setVisibility(View.INVISIBLE);
		}

		holder.clearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the box also fires the watcher. The direct setQuantity call keeps the
				// order in step either way.
				holder.quantityEdit.setText("");
				mDataList.get(position).setQuantity("");
			}
		});


		holder.reduceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus does nothing on an empty box. Otherwise it steps down by 10 and stops at
				// zero: 25 becomes 15, and 5 becomes "0".
				if (holder.quantityEdit.getText().length() != 0) {
					int num = Util.getSafeInteger(holder.quantityEdit.getText().toString());

					num -= 10;
					if (num <= 0) {
						holder.quantityEdit.setText("0");
						mDataList.get(position).setQuantity("0");
					} else {
						holder.quantityEdit.setText("" + num);
						mDataList.get(position).setQuantity("" + num);
					}
					holder.quantityEdit.setSelection(holder.quantityEdit.length());
				}
			}
		});

		holder.plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus treats an empty box as 0, so the first tap gives "10". A box holding 35
				// becomes 45, with the cursor moved to the end.
				int editInt = 0 ;
                if(holder.quantityEdit.getText().length()!=0) {
                    editInt = Util.getSafeInteger(holder.quantityEdit.getText().toString());
                }
					
                editInt += 10;
                holder.quantityEdit.setText( "" + editInt );
                holder.quantityEdit.setSelection(String.valueOf(editInt).length());
                mDataList.get(position).setQuantity("" + editInt);
			}
		});

		// The position is set before setChecked, so a change that setChecked reports is written to
		// this row's order, not the previous one.
		myOnCheckedChangeListener.setPosition(position);
		holder.checkBox.setChecked(mDataList.get(position).isChecked());

		return convertView;
	}

    /**
     * Caches the row's child views in the view tag, so findViewById runs only when a row is first
     * inflated.
     */
    static class ItemHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView codeView;
        TextView priceView;
        TextView upperLimitView;
        TextView lowerLimitView;
        TextView availableNumView;
        TextView quantityView;
        Button reduceButton;
        Button plusButton;
		EditText quantityEdit;
		ImageView clearView;
		LinearLayout boundLayout;
    }

	/**
	 * Copies the checkbox state into the order at its current position, then redraws the list.
	 */
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mDataList.get(position).setChecked(isChecked);
			notifyDataSetChanged();
		}
	}

	/**
	 * Mirrors typed text into the order's quantity and shows the clear icon only while the box is
	 * focused and non-empty. getView resets its position and views on every bind.
	 */
	class MTextWatcher implements TextWatcher {
		int position;
		ImageView ivClear;
		EditText editText;

		public void setPosition(int position) {
			this.position = position;
		}

		public void setIvClear(ImageView ivClear) {
			this.ivClear = ivClear;
		}
		public void setEditText(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			mDataList.get(position).setQuantity(editable.toString());
			if (editText.hasFocus() && editable.length() > 0) {
				ivClear.setVisibility(View.VISIBLE);
			} else {
				ivClear.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Maps a tap x to a character index, treating the text as evenly spaced across its measured
	 * width. For example, text "120" measured 60 wide, padding 10 and x 50 gives (40 / 60) * 3 =
	 * 2, which puts the cursor after "12". The result is clamped to 0..length. Empty text leaves
	 * the selection unchanged.
	 */
	public void changeSelection(float x, final EditText et) {
		if (et.getText() == null || et.getText().toString().equals("")) {
		} else {
			int width = BaseFuction.stringWidthWithSize(et.getText().toString(), et.getTextSize());
			int sub = (int) ((x - et.getPaddingLeft()) / width * et.getText().toString().length());
			et.setSelection(Math.max(0, sub <= et.getText().toString().length() ? sub : et.getText().toString().length()));
		}
	}


}
