/*
 * Custom view that fills one triangle across its bounds, with the shape chosen by TriangleType and
 * the colour set by setColor or changeLookFace. Each onDraw rebuilds the shared Path from the
 * current width and height. The TOP and BOTTOM types place their points by the width fractions
 * from setPosition, so setPosition must be called before those types draw anything useful.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;

public class TriangleView extends View {
	private Path path;
	private Paint paint;
	/**
	 * Starts white; changeLookFace and setColor replace it.
	 */
	private int color = Color.WHITE;
	public enum TriangleType{
		/**
		 * ORIGINAL, the default, points right; the other types are drawn as traced in onDraw.
		 */
		ORIGINAL,RIGHT_TOP,LEFT_TOP,TOP_MIDDLE,BOTTOM_MIDDLE,TOP,BOTTOM
	}
	private TriangleType mType = TriangleType.ORIGINAL;
	public TriangleView(Context context) {
		super(context);
		init();
	}

	public TriangleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

  public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      init();
    }

    private void init() {
        paint = new Paint();
        // With the default stroke width of 0 the stroke adds only a hairline around the fill.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);//抗锯齿
        path = new Path();
    }
    
    /**
     * 设置三角形的 类型，也就是在那个位置显示
     * @param type 类型
     * @param refresh 是否刷新
     */
    public void setType(TriangleType type, boolean refresh){
    	mType = type;
    	// Without refresh, the new type appears only at the next redraw.
    	if(refresh)
    		invalidate();
    }
    
    /**
     * 设置三角形的颜色
     */
    public void setColor(int color){
    	this.color = color;
    	// postInvalidate lets this be called from a thread other than the UI thread.
    	postInvalidate();
    }
    
    public TriangleType getType(){
    	return mType;
    }
    
    
    /**
     * Fractions of the view width; all start at 0, so TOP and BOTTOM collapse to a vertical line
     * until setPosition runs.
     */
    private float leftPercent;
    private float rightPercent;
    private float lastPercent;
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Fills the upper-right half, below the diagonal from the top-left to the bottom-right
        // corner.
        if(mType == TriangleType.RIGHT_TOP){
            path.reset();//重置路径
            canvas.drawColor(android.graphics.Color.TRANSPARENT);
            paint.setColor(color);
            path.moveTo(0, 0);// 起始点(左上角)
            path.lineTo(getWidth(), 0);// 右上角
            path.lineTo(getWidth(), getHeight());// 右下角
            path.close();// 闭合曲线
            canvas.drawPath(path, paint);
        }else if(mType == TriangleType.LEFT_TOP){
            path.reset();//重置路径
            canvas.drawColor(android.graphics.Color.TRANSPARENT);
            paint.setColor(color);
            path.moveTo(0,  getHeight() / 2);// 起始点(左中)
            path.lineTo(getWidth(), 0);// 右上角
            path.lineTo(getWidth(), getHeight());// 右下角
            path.close();// 闭合曲线
            canvas.drawPath(path, paint);
        }else if(mType == TriangleType.TOP_MIDDLE){
        	path.reset();//重置路径
            canvas.drawColor(android.graphics.Color.TRANSPARENT);
            paint.setColor(color);
            path.moveTo(0, getHeight());// 左下角
            path.lineTo(getWidth(), getHeight());// 右下角
            path.lineTo(getWidth() / 2, 0);// 上中
            path.close();// 闭合曲线
            canvas.drawPath(path, paint);
        }else if(mType == TriangleType.BOTTOM_MIDDLE){
        	path.reset();//重置路径
            canvas.drawColor(android.graphics.Color.TRANSPARENT);
            paint.setColor(color);
            path.moveTo(0,  0);// 左上角
            path.lineTo(getWidth() / 2, getHeight());// 下中
            path.lineTo(getWidth(),  0);// 右上角
            path.close();// 闭合曲线
            canvas.drawPath(path, paint);
        }else if(mType == TriangleType.TOP){
        	path.reset();//重置路径
            canvas.drawColor(android.graphics.Color.TRANSPARENT);
            paint.setColor(color);
            path.moveTo(getWidth() * leftPercent, getHeight());// 左下角
            path.lineTo(getWidth() * rightPercent, getHeight());// 右下角
            path.lineTo(getWidth() * lastPercent, 0);// 上中
            path.close();// 闭合曲线
            canvas.drawPath(path, paint);
        }else if(mType == TriangleType.BOTTOM){
        	path.reset();//重置路径
            canvas.drawColor(android.graphics.Color.TRANSPARENT);
            paint.setColor(color);
            path.moveTo(getWidth() * leftPercent, 0);// 左上角
            path.lineTo(getWidth() * rightPercent, 0);// 右上角
            path.lineTo(getWidth() * lastPercent, getHeight());// 下中
            path.close();// 闭合曲线
            canvas.drawPath(path, paint);
        } else{
	        canvas.drawColor(android.graphics.Color.TRANSPARENT);
	        paint.setColor(color);
	        path.reset();//重置路径
	        path.moveTo(0, 0);// 起始点(左上角)
	        path.lineTo( getWidth(),  getHeight() / 2);// 右中
	        path.lineTo(0, getHeight());// 左下角
	        path.lineTo(0, 0);
	        canvas.drawPath(path, paint);
        }
        canvas.restore();
    }
    
    public void changeLookFace(ColorScheme scheme) {
		// Only the WHITE scheme gives white; every other scheme uses the theme resource colour.
		if (scheme == ColorScheme.WHITE) {
			color = Color.WHITE;
		} else {
			color = (getResources().getColor(R.color.theme_black_index_right_text));
		}
		postInvalidate();
	}
    
    /**
     * 设置在View中的位置比例，三个点的区域
     */
    public void setPosition(float left, float right, float last){
    	// Stores the fractions without redrawing; they take effect at the next draw of a TOP or
    	// BOTTOM triangle.
    	leftPercent = left;
        rightPercent = right;
        lastPercent = last;
    }
}
