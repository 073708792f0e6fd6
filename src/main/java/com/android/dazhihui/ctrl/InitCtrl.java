/*
 * Draws a loading screen: a centred logo with a caption, fixed text lines and a name stacked up
 * from the bottom, a full-width progress bar, and a knob positioned along the bar by progress.
 * init must run before drawing, since it loads the bitmaps and builds the nine-patches. onDraw
 * draws only the background while bm_focus is null, which is the case before init and after
 * cleanUp. setLogo clears the icon, which moves the bar to a fixed height above the bottom.
 */
package com.android.dazhihui.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.util.BaseFuction;

public class InitCtrl extends Control {
    private Bitmap bm_focus = null;
    private Bitmap bm_icon = null;
    private int iconHeight = 0;
    private Bitmap bm_progress = null;
    private Paint paint;
    private int progress;
    private String name;
    private NinePatch focusPatch;
    private NinePatch progressPatch;

    public InitCtrl(Context c) {
        super(c);
    }

    public void init() {
        this.bm_focus = BaseFuction.createBitmap_normal(this.application.getResources(), R.drawable.init_focus);
        this.bm_progress = BaseFuction.createBitmap_normal(this.application.getResources(), R.drawable.init_progressbar);
        this.bm_icon = BaseFuction.createBitmap_normal(this.application.getResources(), R.drawable.init_logo);
        this.iconHeight = this.bm_icon.getHeight();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setTextSize(16.0f);
        this.focusPatch = new NinePatch(this.bm_focus, this.bm_focus.getNinePatchChunk(), null);
        this.progressPatch = new NinePatch(this.bm_progress, this.bm_progress.getNinePatchChunk(), null);
        setBackgroundResource(R.drawable.init_bg);
    }

    public void onDraw(Canvas g) {
        super.onDraw(g);
        if (this.bm_focus != null) {
            int titleY;
            int infoY;
            int x;
            if (this.bm_icon != null) {
                // Centres the logo in the height left after reserving room for the text rows
                // (16+2+32+20). Example with screen height 800 and a 200 px icon: (800-200-70)>>1
                // = 265.
                int iconY = (((((Globe.fullScreenHeight - this.bm_icon.getHeight()) - 16) - 2) - 32) - 20) >> 1;
                if (iconY < 0) {
                    iconY = 0;
                }
                x = (Globe.fullScreenWidth - this.bm_icon.getWidth()) >> 1;
                BaseFuction.drawBitmap(this.bm_icon, x, iconY, g);
                titleY = (iconY + this.iconHeight) + 8;
                if (this.bm_icon.getHeight() == this.iconHeight) {
                    this.paint.setColor(Color.WHITE);
                    BaseFuction.drawStringWithP("行情永不离手    买卖随时监控", Globe.fullScreenWidth >> 1, titleY, Paint.Align.CENTER, g, this.paint);
                }
                this.paint.setColor(Color.GRAY);
                BaseFuction.drawStringWithP("证券代码:601519", Globe.fullScreenWidth - 4, 4, Paint.Align.RIGHT, g, this.paint);
                // The text rows stack upward from the bottom edge, and the bar goes 20 px above
                // the name.
                infoY = (Globe.fullScreenHeight - 16) - 2;
                this.paint.setColor(Color.GRAY);
                BaseFuction.drawStringWithP("客服: 021-55501234", Globe.fullScreenWidth >> 1, infoY, Paint.Align.CENTER, g, this.paint);
                infoY -= 18;
                BaseFuction.drawStringWithP(this.name, Globe.fullScreenWidth >> 1, infoY, Paint.Align.CENTER, g, this.paint);
                infoY -= 20;
                // Keeps the bar below the caption when the screen is short.
                if (infoY <= titleY + 16) {
                    infoY = (titleY + 16) + 4;
                }
            } else {
                // Without an icon, the bar is placed 56 px above the bottom.
                infoY = (Globe.fullScreenHeight - 36) - 20;
            }
            x = Globe.fullScreenWidth;
            this.progressPatch.draw(g, new RectF(0.0f, (float) infoY, (float) x, (float) (this.bm_progress.getHeight() + infoY)));
            // Centres the knob vertically on the bar. Example: a 30 px knob on a 10 px bar is
            // drawn 10 px above the bar's top.
            int y = infoY - ((this.bm_focus.getHeight() - this.bm_progress.getHeight()) >> 1);
            // Progress is read as a percentage of the screen width. Example: progress 50 on a 480
            // px screen gives 240, and the knob is shifted left by half its width so that it is
            // centred there.
            int v = (x * ((this.progress * 100) / 100)) / 100;
            x = v - (this.bm_focus.getWidth() >> 1);
            this.focusPatch.draw(g, new RectF((float) x, (float) y, (float) (this.bm_focus.getWidth() + x), (float) (this.bm_focus.getHeight() + y)));
        }
    }

    public void setLogo(Drawable d) {
        this.bm_icon = null;
        setBackgroundDrawable(d);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * After this call, onDraw skips all custom drawing because bm_focus is null.
     */
    public void cleanUp() {
        this.focusPatch = null;
        this.progressPatch = null;
        this.bm_focus = null;
        this.bm_progress = null;
        this.bm_icon = null;
    }
}
