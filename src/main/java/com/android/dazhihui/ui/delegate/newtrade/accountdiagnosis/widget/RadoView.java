/*
 * Draws a five-axis radar chart: a pentagon outline with spokes and a label at each vertex, a
 * translucent filled polygon whose vertices come from the marks, and the score at the centre.
 * onDraw draws the frame first, and its first pass fixes maxRadius from the view height; the
 * content drawn next depends on that value. setMap copies labels and marks from the map in
 * iteration order and redraws. The content is skipped until the map holds exactly five entries.
 * getPointX and getPointY place angle 0 at the top and run clockwise, with getNewAngle and getQr
 * splitting each angle into a horizontal offset and a quadrant.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;

import java.util.LinkedHashMap;
import java.util.Map;

public class RadoView extends View {
	private Paint paintLine;
	private Paint paintText;
	private Paint paintMarkLine;
	private Paint paintTextPoint;
	private Paint paintMarkPoint;

	/**
	 * Set once on the first draw with a non-zero width and kept after that, so maxRadius does not
	 * follow later size changes.
	 */
	private int[] radius;
	/**
	 * One mark per axis, in the map's iteration order.
	 */
	private int[] marks;
	/** 维度 */
	private int count = 5;
	/** 连线点间距 */
	private int mDeliverHeight;
	/**
	 * Scratch vertex coordinates shared by drawStroke and paintRadoContext.
	 */
	private double x, y;
	private int maxRadius;

	private int score;

	private String[] keys;

	/**
	 * Previous vertex; drawStroke uses it to draw the outline edge to the current vertex.
	 */
	private double lastX, lastY;

	/**
	 * Starts empty, so paintRadoContext draws nothing until setMap supplies five entries.
	 */
	LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();

	public RadoView(Context context) {
		super(context);
		init();
	}

	public RadoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public RadoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		marks = new int[count];
		keys = new String[] { "持股分散度", "盈利能力", "选股能力", "稳定性", "交易频率" };
		mDeliverHeight = getResources()
				.getDimensionPixelOffset(R.dimen.dip5);
		// 要画的框的线
		paintLine = new Paint();
		paintLine.setColor(getResources().getColor(
				R.color.action_diagosis_rado_line_color));
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setStrokeWidth(getResources().getDimensionPixelSize(
				R.dimen.dip1));
		// 文字
		paintText = new Paint();
		paintText.setColor(getResources().getColor(
				R.color.action_diagosis_rado_textcolor));
		paintText
				.setTextSize(getResources().getDimensionPixelSize(
						R.dimen.font_medium));
		paintText.setTextAlign(Paint.Align.CENTER);
		// 点的文字
		paintTextPoint = new Paint();
		paintTextPoint.setColor(Color.WHITE);
		paintTextPoint.setStyle(Paint.Style.STROKE);
		paintTextPoint.setStrokeWidth(getResources().getDimensionPixelSize(
				R.dimen.dip2));
		paintTextPoint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.font_medium));

		// 连线点的内容
		paintMarkLine = new Paint();
		paintMarkLine.setAntiAlias(true);
		paintMarkLine.setColor(getResources().getColor(
				R.color.action_diagosis_rado_inside_color));
		paintMarkLine.setStyle(Paint.Style.FILL_AND_STROKE);
		paintMarkLine.setAlpha(0x7f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paintRadoFrame(canvas);
		paintRadoContext(canvas);
	}

	private void paintRadoFrame(Canvas canvas) {
		if (getWidth() == 0) {
			return;
		}
		if (radius == null) {
			int height = BaseFuction.stringHeightWithSize(
					"持股分散度", (int) paintText.getTextSize());
			// Example with height 300, mDeliverHeight 10 and text height 20: (300-20-40)/2 = 120,
			// which leaves room for one label row above and one below.
			maxRadius = (getHeight() - mDeliverHeight * 2 - height * 2) / 2;
			radius = new int[] { maxRadius / 5, maxRadius / 5 * 2,
					maxRadius / 5 * 3, maxRadius / 5 * 4, maxRadius, };
		}
		// Integer division; with five axes, adjacent vertices are 72 degrees apart.
		drawStroke(canvas, 360 / count, maxRadius);
	}

	private void paintRadoContext(Canvas canvas) {
		if (getWidth() == 0 || map.size() != 5 || marks.length != 5) {
			return;
		}
		canvas.save();
		Path path = new Path();
		path.reset();
		// 拿到顶点的那个点
		double angle = 360 / count;
		for (int i = 0; i < marks.length; i++) {
			// Each mark passes through Functions.divide by "100" and Functions.multiply by
			// maxRadius to give that vertex's distance from the centre.
			float mark = Functions
					.multiply(Functions.divide(marks[i] + "", "100", 2)
							.toString(), maxRadius + "").floatValue();
			x = getPointX(angle * i, mark);
			y = getPointY(angle * i, mark);
			if (i == 0) {
				path.moveTo((float) x, (float) y);
			} else {
				path.lineTo((float) x, (float) y);
			}
			lastX = x;
			lastY = y;
		}
		canvas.restore();
		// The path is left open, but the fill part of FILL_AND_STROKE closes it implicitly, so the
		// polygon is still filled.
		canvas.drawPath(path, paintMarkLine);
		// Both offsets use the text's measured width, so the baseline drops by half the width, not
		// half the height.
		canvas.drawText(score + "", getMeasuredWidth() / 2 - paintTextPoint.measureText(score + "") / 2, getMeasuredHeight() / 2 + paintTextPoint.measureText(score + "") / 2, paintTextPoint);
	}

	/**
	 * 画网格线
	 * 
	 * @param canvas
	 * @param angle
	 *            相邻顶点之间的角度
	 * @param radius
	 *            顶点所在的半径
	 */
	private void drawStroke(Canvas canvas, double angle, double radius) {
		canvas.save();
		// For each vertex: a spoke from the centre, an edge from the previous vertex (skipped for
		// vertex 0), and on the last vertex a closing edge back to vertex 0.
		for (int i = 0; i < count; i++) {
			int height = BaseFuction.stringHeightWithSize(
					keys[i], (int) paintText.getTextSize());
			int width = BaseFuction.stringWidthWithSize(keys[i],
					(int) paintText.getTextSize());
			x = getPointX(angle * i, radius);
			y = getPointY(angle * i, radius);
			canvas.drawLine(getMeasuredWidth() / 2.0F, getMeasuredHeight() / 2.0F,
					(float) x, (float) y, paintLine);
			if (i > 0) {
				canvas.drawLine((float) lastX, (float) lastY, (float) x,
						(float) y, paintLine);
			}
			if (i == count - 1) {
				canvas.drawLine((float) x, (float) y,
						(float) getPointX(angle * 0, radius),
						(float) getPointY(angle * 0, radius), paintLine);
			}
			lastX = x;
			lastY = y;

			// Only the outermost outline gets labels. With centred text, 0 goes above its vertex,
			// 2 and 3 below, and 1 and 4 are pushed right or left by half their width plus a gap.
			if (radius == maxRadius) {
				if (i == 0) {
					canvas.drawText(keys[i], (float) lastX, (float) (lastY - mDeliverHeight), paintText);
				} else if (i == 1) {
					canvas.drawText(keys[i], (float) (lastX + width/2 + mDeliverHeight), (float) (lastY + height/2), paintText);
				} else if (i == 2) {
					canvas.drawText(keys[i], (float) lastX, (float) (lastY + height + mDeliverHeight), paintText);
				} else if (i == 3) {
					canvas.drawText(keys[i], (float) lastX, (float) (lastY + height + mDeliverHeight), paintText);
				} else if (i == 4) {
					canvas.drawText(keys[i], (float) (lastX - width/2 - mDeliverHeight), (float) (lastY + height/2), paintText);
				}
			}

		}

		canvas.restore();
	}

	/**
	 * get X
	 * 
	 * @param angle
	 * @param radius
	 * @return
	 */
	private double getPointX(double angle, double radius) {
		double x = 0;
		// Example for angle 72: getNewAngle gives 18 and quadrant 1, so x = centre + 0.951·radius
		// and y = centre − 0.309·radius, the upper-right vertex.
		double cos = radius
				* Math.cos(getNewAngle(angle) / 180 * Math.PI);
		// getQr returns 0 for angles outside 0..360, which leaves x at 0.
		switch (getQr(angle)) {
		case 1:
			x = getMeasuredWidth() / 2 + cos;
			break;
		case 2:
			x = getMeasuredWidth() / 2 + cos;
			break;
		case 3:
			x = getMeasuredWidth() / 2 - cos;
			break;
		case 4:
			x = getMeasuredWidth() / 2 - cos;
			break;

		}

		return x;
	}

	/**
	 * get Y
	 * 
	 * @param angle
	 * @param radius
	 * @return
	 */
	private double getPointY(double angle, double radius) {
		double y = 0;
		double sin = radius
				* Math.sin(getNewAngle(angle) / 180 * Math.PI);
		// Quadrants 1 and 4 lie above the centre, so sin is subtracted there; quadrants 2 and 3
		// lie below, so it is added.
		switch (getQr(angle)) {
		case 1:
			y = getMeasuredHeight() / 2 - sin;
			break;
		case 2:
			y = getMeasuredHeight() / 2 + sin;
			break;
		case 3:
			y = getMeasuredHeight() / 2 + sin;
			break;
		case 4:
			y = getMeasuredHeight() / 2 - sin;
			break;

		}
		return y;
	}

	/**
	 * More than five entries overflow keys and marks with an ArrayIndexOutOfBoundsException. Fewer
	 * entries leave the older trailing labels in place, and a null value fails on unboxing.
	 */
	public void setMap(LinkedHashMap<String, Integer> map) {
		this.map = map;
		int i = 0;
		for (Map.Entry<String, Integer> entry : map.entrySet()) {
			// 遍历key
			String key = entry.getKey();
			// 遍历value
			Integer value = entry.getValue();
			keys[i] = key;
			marks[i] = value;
			i++;
		}
		invalidate();
	}

	public LinkedHashMap<String, Integer> getMap() {
		return map;
	}

	public int getCount() {
		return count;
	}

	/**
	 * keys and marks stay sized for five, and no redraw is requested, while drawStroke reads keys
	 * up to count - 1.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public int getScore() {
		return score;
	}

	/**
	 * postInvalidate lets the score be set from a thread other than the UI thread.
	 */
	public void setScore(int score) {
		this.score = score;
		postInvalidate();
	}

	/**
	 * 新的角度
	 * 
	 * @param angle
	 * @return
	 */
	private double getNewAngle(double angle) {
		// Turns a clockwise-from-top angle into its angle from the horizontal axis, 0 to 90; getQr
		// supplies the signs. For example 144 becomes 54.
		double newAngle = angle;
		if (angle >= 0 && angle <= 90) {
			newAngle = 90 - angle;
		} else if (angle > 90 && angle <= 180) {
			newAngle = angle - 90;
		} else if (angle > 180 && angle <= 270) {
			newAngle = 270 - angle;
		} else if (angle > 270 && angle <= 360) {
			newAngle = angle - 270;
		}
		return newAngle;
	}

	/**
	 * 获取该角所在的象限
	 * 
	 * @param angle
	 * @return
	 */
	private int getQr(double angle) {
		int qr = 0;
		// Upper bounds are inclusive: 90 counts as quadrant 1 and 180 as quadrant 2.
		if (angle >= 0 && angle <= 90) {
			qr = 1;
		} else if (angle > 90 && angle <= 180) {
			qr = 2;
		} else if (angle > 180 && angle <= 270) {
			qr = 3;
		} else if (angle > 270 && angle <= 360) {
			qr = 4;
		}
		return qr;
	}
}
