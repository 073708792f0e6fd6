/*
 * Drives an in-app numeric keypad that types a share quantity into one EditText and lifts an
 * anchor view so the field stays above the keypad. Keys edit the field directly; the four shortcut
 * buttons write a share of the quantity given to setQuantity, computed by the current
 * QuantityCalculator, then tell the KeyboardAmountListener which option was pressed. Three
 * calculators, each created once, are swapped by the mode setters: a flexible one working in lots
 * of 100 and two that divide freely above a floor of 100 or 200 shares. Until a quantity is set it
 * is 0, so the shortcut buttons either do nothing or write 0.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NumberKeyboard {
   
	private View rootView;
	
    // Keyboard
    private Keyboard quantityKeyboard;
    private KeyboardView keyboardView;
    private LinearLayout keyboardLayout;
    private ImageView hideButton;
    
    // For amount calculation
    private QuantityCalculator currentCalculator;
    /**
     * Each calculator is created at most once and then reused, so the flexible one keeps its own
     * flex flag across switches to the lot calculators and back.
     */
    private QuantityCalculator flexibleCalculator;
    private QuantityCalculator lot100Calculator;
    private QuantityCalculator lot200Calculator;
    
    private Context context;
    /**
     * Kept here even when the current calculator is a lot calculator; it reaches the flexible
     * calculator only at the moment setFlexMode runs.
     */
    private boolean flexMode = false; // flexibility on quantity input (not round to hundreds)
    
    /**
     * Pixels the anchor view was moved up when the keypad opened, or 0; hideKeyboard moves it back
     * by this amount and clears it.
     */
    int scrollOffset = 0;
    
    private EditText inputField;
    private View anchorView;
    private Button leftButton1, leftButton2, leftButton3, leftButton4;
    
    /**
     * Base amount the shortcut buttons divide; 0 until setQuantity or one of the setMax aliases is
     * called.
     */
    private int quantity = 0;
    
    
    /**
     * When null, the four shortcut buttons do nothing for quantities under 100.
     */
    private KeyboardAmountListener listener = null;

	private InputMethodManager inputMethodManager;
	
	/**
	 * Anchor Y recorded by the constructor; hideKeyboard moves the anchor back only if its current
	 * Y differs.
	 */
	private float originalY = 0;
	
	/**
	 * Told which shortcut button was pressed, after the field was filled. Buttons 1 to 4 are all,
	 * half, a third and a quarter of the quantity; implement either the onOption or the named
	 * methods.
	 */
	public interface KeyboardAmountListener {
		/**
		 * Overriding onOption1 replaces this forwarding, so onAll is then not called; options 2 to
		 * 4 forward to their named methods the same way.
		 */
		default void onOption1() { onAll(); }
		default void onOption2() { onHalf(); }
		default void onOption3() { onThird(); }
		default void onOption4() { onQuarter(); }
		default void onAll() { }
		default void onHalf() { }
		default void onThird() { }
		default void onQuarter() { }
	}
    
    /**
     * anchorView is read here without a null check, so it must be non-null at construction, and
     * the ids looked up below must exist under rootView.
     */
    public NumberKeyboard(View rootView, Context context, EditText inputField, View anchorView){

    	this.rootView = rootView;
    	this.context = context;
        this.inputField = inputField;
        this.anchorView = anchorView;
        
        originalY = anchorView.getY();

        // Create the quantity keyboard
        quantityKeyboard = new Keyboard(context, R.xml.keyboard_quantity);

        keyboardView = (KeyboardView) rootView.findViewById(R.id.keyboard_quantity_view);
        hideButton = (ImageView) rootView.findViewById(R.id.keyboard_quantity_hide);
        keyboardLayout = (LinearLayout) rootView.findViewById(R.id.keyboard_ll);
        leftButton1 = (Button) rootView.findViewById(R.id.keyboard_left_button_1);
        leftButton2 = (Button) rootView.findViewById(R.id.keyboard_left_button_2);
        leftButton3 = (Button) rootView.findViewById(R.id.keyboard_left_button_3);
        leftButton4 = (Button) rootView.findViewById(R.id.keyboard_left_button_4);
        
        // Attach the number keyboard to the view.
        keyboardView.setKeyboard(quantityKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);
        hideButton.setOnClickListener(clickListener);
        
        leftButton1.setOnClickListener(clickListener);
        leftButton2.setOnClickListener(clickListener);
        leftButton3.setOnClickListener(clickListener);
        leftButton4.setOnClickListener(clickListener);
        
        // Init Calculator
        if (flexibleCalculator == null)
        	flexibleCalculator = new FlexibleQuantityCalculator();
        
        // The keypad starts on the flexible calculator with its flex flag false, so shortcuts
        // round to whole hundreds until a mode setter changes that.
        useFlexibleCalculator();
    }

    public void setQuantity(int quantity) {
    	this.quantity = quantity;
    }
    
    /**
     * Only a flexible current calculator receives the flag, so this must run after switching to
     * it, as setSellMode and setNormalMode do.
     */
    public void setFlexMode(boolean flexMode) {
    	this.flexMode = flexMode;
    	
    	if (currentCalculator instanceof FlexibleQuantityCalculator) {
    		((FlexibleQuantityCalculator)currentCalculator).setFlexMode(flexMode);
    	}
    }
    
    /**
     * Only selects the calculator; the field keeps its text until the next shortcut press applies
     * the new rules.
     */
    public void useLot100Calculator() {
    	if (lot100Calculator == null)
    		lot100Calculator = new Lot100QuantityCalculator();
    	
    	this.currentCalculator = lot100Calculator;
    }
    
    public void useLot200Calculator() {
    	if (lot200Calculator == null)
    		lot200Calculator = new Lot200QuantityCalculator();
    	
    	this.currentCalculator = lot200Calculator;
    }
    
    /**
     * If nothing is selected, selects the flexible calculator, creating it if needed, so the
     * result is never null.
     */
    public QuantityCalculator getCalculator() {
    	if (this.currentCalculator == null) {

    		if (flexibleCalculator == null)
    			flexibleCalculator = new FlexibleQuantityCalculator();
    		
        	this.currentCalculator = flexibleCalculator;    		
    	}
    	
    	return this.currentCalculator;
    }
    
    public void useFlexibleCalculator() {
    	this.currentCalculator = flexibleCalculator;
    }
    
    public void hideSystemInput() {
    	
    	
        // HIDE System Keyboard
        InputMethodManager inputMethodManager = (InputMethodManager)  context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method manager to hide the soft keyboard on the input field's window, so
        // only the custom keypad takes input.
        inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**Show the KeyboardView*/
    public void showKeyboard() {
    	
    	// Hide the system input method.
    	hideSystemInput();
    	
        int visibility = keyboardView.getVisibility();

        // Only a hidden keypad is opened and measured; calling this while it shows just hides the
        // system keyboard again.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
            hideButton.setVisibility(View.VISIBLE);
            keyboardLayout.setVisibility(View.VISIBLE);
            
            
            // Measurement waits 100 ms so the views made visible above have been laid out before
            // their screen positions are read.
            new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Skips the adjustment if the keypad was hidden during the delay, so the
					// anchor is not moved for a closed keypad.
					if (keyboardView.getVisibility() != View.VISIBLE)
						return;
					int[] hideButtonPosition = new int[2];
					hideButton.getLocationOnScreen(hideButtonPosition);
					
		            int[] inputFieldPosition = new int[2];
		            inputField.getLocationOnScreen(inputFieldPosition);

		            int inputFieldHeight = inputField.getMeasuredHeight();
		            // Overlap of the field's bottom edge with the hide button's top: a field at y
		            // 900 with height 80 ends at 980, and a hide button at 950 gives 30, so the
		            // anchor moves up 30 pixels; a result of 0 or less means no overlap and no
		            // move.
		            scrollOffset = inputFieldPosition[1] + inputFieldHeight - hideButtonPosition[1];

		            if (scrollOffset > 0) {
		            	
		            	if (anchorView != null)
		            		anchorView.offsetTopAndBottom(-scrollOffset);
		            }
				}
			}, 100);
            
        }
    }

    /** Hide the KeyboardView  */
    public void hideKeyboard() {
        // Acts only on a visible keypad, so repeated hides do not move the anchor back twice.
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
            hideButton.setVisibility(View.INVISIBLE);
            keyboardLayout.setVisibility(View.INVISIBLE);
            
            // Restore the layout position
            if (scrollOffset > 0) {
            	if (anchorView != null) {
	            
		            // If the anchor already sits at its recorded Y it is not moved; either way
		            // scrollOffset is cleared so the next show measures afresh.
		            if (originalY != anchorView.getY())
		            	anchorView.offsetTopAndBottom(scrollOffset);
		            
		            scrollOffset = 0;
            	}
            }
        }
    }
    
    public boolean isKeyboardShowing() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			// The hide button is exempt; the shortcut buttons return early for a quantity under
			// 100 unless a listener is set.
			if (v.getId() != R.id.keyboard_quantity_hide) {
				if (quantity < 100 && listener == null)
					return;
			}
			
			int id = v.getId();
			
			switch (id) {
			case R.id.keyboard_left_button_1:
				// Button 1, the full amount: with quantity 1234 the flexible calculator writes
				// 1200, or 1234 in flex mode; the cursor is then put at the end of the new text.
				inputField.setText(""+currentCalculator.roundDown100(quantity));
				Selection.setSelection(inputField.getText(), inputField.getText().length());
				
				if (listener != null)
					listener.onOption1();
				
				break;
			case R.id.keyboard_left_button_2:
				
				// Button 2: quantity 1234 gives 1234 / 200 * 100 = 600 with the flexible
				// calculator, or 617 with the 100-share lot calculator.
				inputField.setText(""+currentCalculator.roundStep200(quantity));
				Selection.setSelection(inputField.getText(), inputField.getText().length());
				
				if (listener != null)
					listener.onOption2();
				break;
			case R.id.keyboard_left_button_3:
				
				// Button 3 follows the same pattern with a divisor of 300 (1234 gives 400), and
				// button 4 with 400 (1234 gives 300).
				inputField.setText(""+currentCalculator.roundStep300(quantity));
				Selection.setSelection(inputField.getText(), inputField.getText().length());
				
				if (listener != null)
					listener.onOption3();
				break;
			case R.id.keyboard_left_button_4:
				inputField.setText(""+currentCalculator.roundStep400(quantity));
				Selection.setSelection(inputField.getText(), inputField.getText().length());
				
				if (listener != null)
					listener.onOption4();
				break;
			case R.id.keyboard_quantity_hide:
				hideKeyboard();
				break;
			}			
		}
	};

    /**
     * NumberKeyboard's Listener
     */
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
        	
            Editable editable = inputField.getText();
            int start = inputField.getSelectionStart();
            
            //Hide this custom KeyboardView
            if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                hideKeyboard();
            } 
            //Perform backspace
            else if (primaryCode == Keyboard.KEYCODE_DELETE) {
                // Deletes the character before the cursor; nothing happens when the field is empty
                // or the cursor is at the start.
                if (editable != null && editable.length() > 0 && start > 0) {
                	editable.delete(start-1,start);
                }
                
            }
            else if (primaryCode == 99000) {
                // KEY 000 append to.
                if (inputField.getText() == null || inputField.getText().equals("")) {
                	// The three zeros go to the end of the text, unlike ordinary keys, which
                	// insert at the cursor.
                	inputField.setText("000");
                } else {
                	inputField.append("000");
                }
            }
            // The decimal point is dropped while decimals are disabled.
            else if (primaryCode == '.' && !decimalEnabled) {
                // Returning skips the insert branch below, so the key is ignored;
                // setDecimalEnabled and its aliases control this.
                return;
            }
            //Insert character
            else {
            	// The key code is used as the character itself, so the layout's digit keys must
            	// carry their character codes.
            	editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };
    
    public void setListener(KeyboardAmountListener listener) {
    	this.listener = listener;
    }
    
    // ---- Names the trade screens use for the calls above ----

    /** Whether the '.' key types a decimal point; on by default. */
    private boolean decimalEnabled = true;

    public void show() {
        showKeyboard();
    }

    public void hide() {
        hideKeyboard();
    }

    public boolean isShowing() {
        return isKeyboardShowing();
    }

    /** Hides the keyboard when the screen goes away; it holds nothing else to free. */
    public void destroy() {
        hideKeyboard();
    }

    public void release() {
        hideKeyboard();
    }

    /** The quantity available to buy or sell, from which the shortcut buttons compute theirs. */
    public void setMaxCount(int maxCount) {
        setQuantity(maxCount);
    }

    public void setMaxNum(int maxNum) {
        setQuantity(maxNum);
    }

    public void setMaxValue(int maxValue) {
        setQuantity(maxValue);
    }

    public void setMaxValue(Integer maxValue) {
        setQuantity(maxValue == null ? 0 : maxValue);
    }

    /** The calculator behind the shortcut (full / half / third / quarter) buttons. */
    public QuantityCalculator getQuantityCalculator() {
        return getCalculator();
    }

    /** The position (仓位) shortcuts use the same calculator as the quantity shortcuts. */
    public QuantityCalculator getPositionCalculator() {
        return getCalculator();
    }

    /**
     * Selling may leave odd lots, so in sell mode the shortcut quantities are not rounded to
     * hundreds; buying rounds them.
     */
    public void setSellMode(boolean sell) {
        // The flexible calculator is selected first, because setFlexMode forwards the flag only to
        // a flexible current calculator.
        useFlexibleCalculator();
        setFlexMode(sell);
    }

    /** Back to the default: the flexible calculator, rounding to hundreds. */
    public void setNormalMode() {
        useFlexibleCalculator();
        setFlexMode(false);
    }

    public void useNormalUnit() {
        setNormalMode();
    }

    /** 竞价 and call-auction stocks: the shortcut quantities move in single shares, at least 100. */
    public void setBidMode() {
        useLot100Calculator();
    }

    /** 科创 stocks: the shortcut quantities move in single shares, at least 200. */
    public void setTechnologyMode() {
        useLot200Calculator();
    }

    public void useTechnologyUnit() {
        setTechnologyMode();
    }

    /** 0 is the normal mode, 1 the bid mode, 2 the 科创 mode. */
    public void setMode(int mode) {
        // Any value other than 1 or 2, negative ones included, selects the normal mode.
        if (mode == 1) {
            setBidMode();
        } else if (mode == 2) {
            setTechnologyMode();
        } else {
            setNormalMode();
        }
    }

    public void setAmountListener(KeyboardAmountListener listener) {
        setListener(listener);
    }

    public void setDecimalEnabled(boolean enabled) {
        // Only '.' key presses are filtered; text already in the field or set by code keeps its
        // decimal points.
        decimalEnabled = enabled;
    }

    public void enableDecimal() {
        decimalEnabled = true;
    }

    public void disableDecimal() {
        decimalEnabled = false;
    }

    /**
     * The four methods are what shortcut buttons 1 to 4 call; their names follow the flexible
     * calculator's arithmetic, while the lot calculators divide the quantity exactly.
     */
    public interface QuantityCalculator {
    	public int roundDown100(int quantity);
	    public int roundStep200(int quantity);
	    public int roundStep300(int quantity);
	    public int roundStep400(int quantity);

	    /** The full-position button (all of the quantity); same as {@link #roundDown100(int)}. */
	    default int all(int quantity) { return roundDown100(quantity); }
	    default int getAll(int quantity) { return roundDown100(quantity); }
	    /** The half-position button; same as {@link #roundStep200(int)}. */
	    default int half(int quantity) { return roundStep200(quantity); }
	    default int getHalf(int quantity) { return roundStep200(quantity); }
	    /** The one-third button; same as {@link #roundStep300(int)}. */
	    default int third(int quantity) { return roundStep300(quantity); }
	    default int getThird(int quantity) { return roundStep300(quantity); }
	    /** The quarter button; same as {@link #roundStep400(int)}. */
	    default int quarter(int quantity) { return roundStep400(quantity); }
	    default int getQuarter(int quantity) { return roundStep400(quantity); }
    }
    
    /**
     * Splits into lots of 100: with flexMode false, 950 gives 900, 400, 300 and 200 for buttons 1
     * to 4; with flexMode true only button 1 changes, giving the full 950.
     */
    static class FlexibleQuantityCalculator implements QuantityCalculator {
    	 
    	private boolean flexMode;
    	
    	public void setFlexMode(boolean flexMode) {
    		this.flexMode = flexMode;
    	}
    	
	    public int roundDown100(int quantity) {
	    	if (flexMode)
	    		return quantity;
	    	else
	    		return quantity / 100 * 100;
	    }
	    
	    public int roundStep200(int quantity) {
	    	// Integer division drops the remainder first, so a quantity under 200 gives 0; steps
	    	// 300 and 400 do the same below 300 and 400.
	    	return quantity / 200 * 100;
	    }
	    
	    public int roundStep300(int quantity) {
	    	return quantity / 300 * 100;
	    }
	    
	    public int roundStep400(int quantity) {
	    	return quantity / 400 * 100;
	    }
    }
    
    /**
     * Divides without rounding to lots but never below 100 shares: 90 stays 90, 150 halved gives
     * 75, which is raised to 100, and 700 halved gives 350.
     */
    static class Lot100QuantityCalculator implements QuantityCalculator {
    	
    	private final int minQuantity = 100;
    	
    	public int roundDown100(int quantity) {return quantity; }
    	
    	public int roundStep200(int quantity) { return clampDivided(quantity, 2); }
    	
    	public int roundStep300(int quantity) { return clampDivided(quantity, 3);}

    	public int roundStep400(int quantity) {return clampDivided(quantity, 4);}
    	
    	/**
    	 * Quantities at or below the floor are returned whole; larger ones are divided with
    	 * integer division and raised to the floor if the share falls to it or below.
    	 */
    	private int clampDivided(int quantity, int divider) {
    		if (quantity <= minQuantity)
    			return quantity;
    		
    		int result = quantity / divider;
    		if (result <= minQuantity)
    			return minQuantity;
    		else
    			return result;
    	}
    }

    /**
     * Same rule with a floor of 200: 500 gives 250 for half, 166 raised to 200 for a third and 125
     * raised to 200 for a quarter, while 180 stays 180.
     */
    static class Lot200QuantityCalculator implements QuantityCalculator {
    	
    	private final int minQuantity = 200;
    	
    	public int roundDown100(int quantity) {return quantity; }
    	
    	public int roundStep200(int quantity) { return clampDivided(quantity, 2); }
    	
    	public int roundStep300(int quantity) { return clampDivided(quantity, 3);}

    	public int roundStep400(int quantity) {return clampDivided(quantity, 4);}
    	
    	private int clampDivided(int quantity, int divider) {
    		if (quantity <= minQuantity)
    			return quantity;
    		
    		int result = quantity / divider;
    		if (result <= minQuantity)
    			return minQuantity;
    		else
    			return result;
    	}
    }
}
