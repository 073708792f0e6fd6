/*
 * Describes where one native view sits: an id, a rect and a clip rectangle, and a visibility flag.
 * Rectangles arrive in page units. reCount multiplies every coordinate of each present rectangle
 * by the screen density, changing them in place. Calling reCount twice scales twice, so it should
 * run once per request.
 */
package com.ralviro.sdk.core.entity.hybirdview;

import android.content.Context;
import com.ralviro.sdk.core.entity.BaseEntity;

public class ReportClientAreaReq extends BaseEntity<ReportClientAreaReq> {

    private String nid;
    private Area rect;
    private Area clip;
    /**
     * Boxed, so it can hold null as well as true and false; it starts true.
     */
    private Boolean visible = true;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public Area getRect() {
        return rect;
    }

    public void setRect(Area rect) {
        this.rect = rect;
    }

    public Area getClip() {
        return clip;
    }

    public void setClip(Area clip) {
        this.clip = clip;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    /**
     * Turns rect and clip from page units into pixels of this screen.
     */
    public void reCount(Context context) {
        // For example, at density 2.0 a rect {x=10, y=20, w=100, h=50} becomes {x=20, y=40, w=200,
        // h=100}.
        float density = context.getResources().getDisplayMetrics().density;
        // A missing rect or clip is skipped, not treated as an error.
        if (rect != null) {
            rect.scale(density);
        }
        if (clip != null) {
            clip.scale(density);
        }
    }

    /**
     * A rectangle in page units (dp) until reCount turns it into pixels.
     */
    public static class Area {
        private float x;
        private float y;
        private float w;
        private float h;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getW() {
            return w;
        }

        public void setW(float w) {
            this.w = w;
        }

        public float getH() {
            return h;
        }

        public void setH(float h) {
            this.h = h;
        }

        /**
         * Package-private and in place: it mutates this Area rather than returning a new one.
         */
        void scale(float density) {
            x *= density;
            y *= density;
            w *= density;
            h *= density;
        }

        @Override
        public String toString() {
            // Prints the current values, so output taken before and after reCount differs by the
            // density factor.
            return "{x=" + x + ", y=" + y + ", w=" + w + ", h=" + h + "}";
        }
    }
}
