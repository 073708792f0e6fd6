/*
 * Carries the on-page rectangle of a focused input as a nested Rect of four boxed Float values,
 * wrapped in a BaseEntity request.
 */
package com.ralviro.sdk.core.entity.system;

import com.ralviro.sdk.core.entity.BaseEntity;

public class InputFocusReq extends BaseEntity<InputFocusReq> {

    /**
     * Null until setRect is called; nothing in this class creates a Rect on its own.
     */
    private Rect rect;

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    /**
     * Where the focused input sits in the page.
     */
    public static class Rect {
        /**
         * Boxed Float rather than float, so any coordinate or size may be null when the source
         * leaves it out, and code that unboxes it must check for null first.
         */
        private Float x;
        private Float y;
        private Float width;
        private Float height;

        public Float getX() {
            return x;
        }

        public void setX(Float x) {
            this.x = x;
        }

        public Float getY() {
            return y;
        }

        public void setY(Float y) {
            this.y = y;
        }

        public Float getWidth() {
            return width;
        }

        public void setWidth(Float width) {
            this.width = width;
        }

        public Float getHeight() {
            return height;
        }

        public void setHeight(Float height) {
            this.height = height;
        }
    }
}
