/*
 * Draws one scrolling or fading alert line at a time from a vector of MarElement entries, cycling
 * through them without end. setRect places each entry at a start position that depends on its
 * type, and every onDraw call advances the current entry one step, parks it in the centre for
 * STOPTIME frames, then lets it leave and moves to the next. Animation speed is therefore tied to
 * how often onDraw is invoked.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.Globe;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.wml.element.MarElement;

import java.util.Vector;

public class AlertTextCtrl extends Control {
	/**
	 * Pixels moved per frame for sliding entries, indexed by the entry's speed, so speed must be 0
	 * to 2 for types 0 to 2.
	 */
	private static final int[] NODE_LEFTRIGHT_SPEED = new int[] { 10, 8, 5 };
	private static final int[] NODE_UPDOWN_SPEED = new int[] { 3, 2, 1 };

	/**
	 * Number of frames an entry stays parked at its centre position or at full opacity.
	 */
	private static final int STOPTIME = 50;
	private Vector<MarElement> node;
	private Paint p;
	private int nodeIndex;
	private int alertLen;

	public AlertTextCtrl(Context context, Vector<MarElement> mar) {
		super(context);
		p = new Paint();
		p.setAntiAlias(true);
		alertLen = 0;
		if (mar != null) {
			node = mar;
			alertLen = node.size();
		}
	}

	public void setRect(Rectangle rect) {
		super.setRect(rect);

		// Restarts the cycle at the first entry whenever the bounds change.
		nodeIndex = 0;
		if (node != null) {
			for (int i = 0; i < node.size(); i++) {
				// Type 0 starts just past the right edge and vertically centred; type 1 starts
				// below the bottom edge, type 2 one font height above the top, and type 3 centred
				// at the left edge. Example: height 40 and font 20 give a centre offset of (40 -
				// 20) >> 1 = 10.
				switch (node.elementAt(i).type) {
				case 0:
					node.elementAt(i).setPosition(x + width,
							y + ((height - Globe.subMenuFontWidth) >> 1));
					break;
				case 1:
					node.elementAt(i).setPosition(x, y + height);
					break;
				case 2:
					node.elementAt(i).setPosition(x, y
							- Globe.subMenuFontWidth);
					break;
				case 3:
					node.elementAt(i).setPosition(x,
							y + ((height - Globe.subMenuFontWidth) >> 1));
					break;
				}
			}
		}
	}

	public void onDraw(Canvas g) {
		if (visible == false)
			return;
		p.setTextSize(Globe.subMenuFontWidth);
		if (node != null && nodeIndex < node.size()) {
			MarElement tmpNode = (MarElement) node.elementAt(nodeIndex);
			if (tmpNode != null) {
				switch (tmpNode.type) {
				case 0:
					// Example with speed 0 (10 px): the text moves left 10 px per frame, snaps to
					// x once within 10 px of it, stays 50 frames, then keeps moving until its
					// right end passes the left edge, and only then does the next entry start.
					if (tmpNode.x < x - BaseFuction.stringWidth(tmpNode.name)) {
						// 如果跑出控件区域后，变量清零，索引加 1。
						refreshNodeIndex();
					} else if (tmpNode.x - NODE_LEFTRIGHT_SPEED[tmpNode.speed] <= x
							&& tmpNode.count < STOPTIME) {
						tmpNode.x = x;
						tmpNode.count++;
					} else {
						tmpNode.x -= NODE_LEFTRIGHT_SPEED[tmpNode.speed];
					}
					break;
				case 1:
					if (tmpNode.y < y - Globe.subMenuFontWidth) {
						refreshNodeIndex();
					} else if (tmpNode.y - NODE_UPDOWN_SPEED[tmpNode.speed] <= y
							+ ((height - Globe.subMenuFontWidth) >> 1)
							&& tmpNode.count < STOPTIME) {
						tmpNode.y = y + ((height - Globe.subMenuFontWidth) >> 1);
						tmpNode.count++;
					} else {
						tmpNode.y -= NODE_UPDOWN_SPEED[tmpNode.speed];
					}
					break;
				case 2:
					if (tmpNode.y > y + height) {
						refreshNodeIndex();
					} else if (tmpNode.y + NODE_UPDOWN_SPEED[tmpNode.speed] >= y
							+ ((height - Globe.subMenuFontWidth) >> 1)
							&& tmpNode.count < STOPTIME) {
						tmpNode.y = y + ((height - Globe.subMenuFontWidth) >> 1);
						tmpNode.count++;
					} else {
						tmpNode.y += NODE_UPDOWN_SPEED[tmpNode.speed];
					}
					break;
				case 3:
					// 获取Color
					int color = tmpNode.color;
					int oColor = tmpNode.oColor;
					// Type 3 fades in by adding speed to alpha each frame, clamps at 0xFF and
					// holds for STOPTIME frames, then resets alpha to 0 and moves on; here speed
					// is an alpha step, not an array index.
					if (tmpNode.alpha >= 0xFF && tmpNode.count >= STOPTIME) {
						tmpNode.alpha = 0;
						tmpNode.color = color & 0xFFFFFFFF;
						refreshNodeIndex();
					} else {
						if (tmpNode.alpha >= 0xFF && tmpNode.count < STOPTIME) {
							tmpNode.alpha = 0xFF;
							tmpNode.color = oColor & 0xFFFFFFFF
									| (tmpNode.alpha << 24 & 0xFFFFFFFF);
							tmpNode.count++;
						} else {
							tmpNode.alpha += tmpNode.speed;
							// Keeps the RGB bits of the colour and replaces its top byte with the
							// current alpha.
							tmpNode.color = tmpNode.color & 0x00FFFFFF
									| (tmpNode.alpha << 24 & 0xFFFFFFFF);
						}
					}
					break;
				}
				// The clip keeps text that is entering or leaving from drawing outside the
				// control, and restore removes the clip afterwards.
				g.save();
				BaseFuction.setClip(x, y, width, height, g);
				p.setColor(tmpNode.color);
				BaseFuction.drawStringWithP(tmpNode.name, tmpNode.x,
						tmpNode.y + 2, Paint.Align.LEFT, g, p);
				g.restore();
			}
		}
	}

	public void cleanUp() {

	}

	/**
	 * Called from onDraw only while nodeIndex is inside a non-empty vector; it resets the hold
	 * counter and the entry's position to its stored ox, oy so the entry can replay, then wraps
	 * the index back to 0 after the last entry.
	 */
	public void refreshNodeIndex() {
		node.elementAt(nodeIndex).count = 0;
		node.elementAt(nodeIndex).setPosition(node.elementAt(nodeIndex).ox,
				node.elementAt(nodeIndex).oy);
		nodeIndex = ++nodeIndex % node.size();
	}

	/**
	 * Number of entries given to the constructor, 0 when none were given.
	 */
	public int getLength() {
		return alertLen;
	}
}
