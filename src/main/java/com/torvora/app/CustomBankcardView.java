/*
 * Draws the bank card scanning overlay and passes recognition results on. Each onDraw recomputes
 * guidRect from the view size. It then draws the scaled frame bitmap into it, a 3 px line, a hint
 * text below it and a mask outside it, and calls postInvalidate so drawing repeats. The exocr
 * library reports cards through onBankCardDetected, and the data is copied into a RecognizeResult
 * for the static listener, which every instance shares.
 */
package com.torvora.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.torvora.app.ocr.R;

import exocr.bankcard.BankManager;
import exocr.bankcard.EXBankCardInfo;
import exocr.bankcard.ViewEvent;

public class CustomBankcardView extends View implements ViewEvent {

    private static final int POINT_SIZE = 6;
    /**
     * Message 1 triggers a redraw, and moveLaserSpeed posts it 50 ms after each step; other codes
     * are ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LogUtil.d("@@@@@@@@@@@@@@@handleMessage");
                    invalidate();
                    break;
            }
        }
    };
    /**
     * 默认的每次扫描线滑动距离
     */
    private static final int DEFAULT_LASER_MOVE_SPEED = 1;
    /**
     * 默认的扫描线高度
     */
    private static final int DEFAULT_LASER_LINE_HEIGHT = 10;

    /**
     * Static, so each call to setOnBankcardRecognizeListener replaces the listener for all
     * instances; onBack requires it to be set.
     */
    private static OnBankcardRecognizeListener onBankcardRecognizeListener;
    private int laserMoveSpeed = DEFAULT_LASER_MOVE_SPEED;
    private Bitmap laserLineBitmap;
    private int laserLineHeight;
    /**
     * A value of 0 means the line is not placed yet, and moveLaserSpeed then starts it at the
     * frame top.
     */
    private int laserLineTop;

    private Rect guidRect;
    private Context context;
    /**
     * Top edge of the guide rectangle, converted from 175 dp once at construction.
     */
    private int top;
    private int animationDelay = 40;

    public CustomBankcardView(Context context) {
        super(context);
        top = dp2Px(context, 175);
        this.context = context;
    }


    public CustomBankcardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        top = dp2Px(context, 175);
        this.context = context;
    }

    public CustomBankcardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        top = dp2Px(context, 175);
        this.context = context;
    }

    public static void setOnBankcardRecognizeListener(OnBankcardRecognizeListener listener) {
        onBankcardRecognizeListener = listener;
    }

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel: at density 2.75,
     * 10 dp gives 27.5 + 0.5 = 28.0, returning 28.
     */
    public static int dp2Px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Left is 20 dp in and right is the width in dp less 20 dp. Bottom comes from the height
        // minus 100 px, converted with Util.px2dip, scaled by 0.63084 and converted back.
        // invalideView repeats this formula.
        guidRect = new Rect(dp2Px(context, 20), top, dp2Px(context, Util.px2dip(context, getWidth()) - 20), dp2Px(context, Util.px2dip(context, getHeight() - 100) * 0.63084F));
        LogUtil.d("@@@@@@@@@@@@onDraw@@@@@@@@@@@width=" + getWidth() + "@@@@@@@@@@height=" + getHeight());
        //画扫描线
        int left = guidRect.left;
        int right = guidRect.right;
        // The line ends 32/54 of the way down and is 3 px tall: for a 540 px rectangle starting at
        // 300, top is 300 + 320 - 3 = 617 and bottom is 620.
        int top = guidRect.top + (int) (32d * guidRect.height() / 54) - 3;
        int bottom = top + 3;

        Rect downRect = new Rect(left, top, right, bottom);//扫描线的矩形
        Paint paint = new Paint();//画笔
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#1D82D2"));
        // The image is decoded and scaled to the rectangle's exact size on every draw, and the
        // null source rect makes the whole bitmap fill guidRect.
        canvas.drawBitmap(zoomImage(BitmapFactory.decodeResource(getResources(), R.drawable.ocr_crh_recognize_kuang)
                , guidRect.right - guidRect.left, guidRect.bottom - guidRect.top), null, guidRect, null);
        paint.setStrokeWidth(3);
        canvas.drawRect(downRect, paint);//设置画笔的属性并把扫描线画出来
        drawBottomText(canvas, guidRect);
        drawMasker(canvas, guidRect);
        // Requesting another frame from inside onDraw keeps the view redrawing for as long as it
        // is shown.
        postInvalidate();
    }

    /**
     * Four filled rectangles cover the area outside rect. One is a full-height strip to its left
     * and one is a full-height strip to its right. The other two are strips above and below it,
     * each spanning rect.left to width minus rect.left.
     */
    private void drawMasker(Canvas canvas, Rect rect) {
        Paint paint = getPatint();
        Rect left = new Rect(0, 0, rect.left, getHeight());
        Rect right = new Rect(rect.left, 0, getWidth() - rect.left, rect.top);
        Rect center1 = new Rect(rect.right, 0, getWidth(), getHeight());
        Rect center2 = new Rect(rect.left, rect.bottom, getWidth() - rect.left, getHeight());
        canvas.drawRect(left, paint);
        canvas.drawRect(right, paint);
        canvas.drawRect(center1, paint);
        canvas.drawRect(center2, paint);
    }

    private void drawBottomText(Canvas canvas, Rect frame) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(Util.sp2px(context, 14));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        // The baseline is 80 px below the frame, and CENTER alignment centres the text on the
        // frame's middle.
        float baseY = frame.bottom + 80;
        String text = "请将银行卡正面置于方框内，即可自动拍照";
        canvas.drawText(text, frame.centerX(), baseY, paint);
    }

    private Paint getPatint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.crh_translate_masker));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        return paint;
    }


    /**
     * Moves the line down laserMoveSpeed pixels per call and wraps at the bottom: for a frame from
     * 300 to 500 at speed 1 it runs 301 … 499, then 500 resets to 300.
     */
    private void moveLaserSpeed(Rect frame) {
        if (laserLineTop == 0) {
            laserLineTop = frame.top;
        }
        laserLineTop += laserMoveSpeed;
        if (laserLineTop >= frame.bottom) {
            laserLineTop = frame.top;
        }
        LogUtil.d("@@@@@@@@@@@@@@@@@@@@@laserLineTop->" + laserLineTop);

        if (animationDelay == 0) {
            // This makes one pass take about a second: speed 1 over 200 px gives 1000 * 1 / 200 =
            // 5 ms.
            animationDelay = (int) (1000.0f * laserMoveSpeed / (frame.bottom - frame.top));
            LogUtil.d("@@@@@@@@@@@@@@@@@@@@@animationDelay->" + animationDelay + "frame.bottom - frame.top" + (frame.bottom - frame.top));

        }
        mHandler.sendEmptyMessageDelayed(1, 50);
    }

    @Override
    public void onBankCardDetected(boolean success) {
        // Failed detections are ignored, and on success the card data is read back from the
        // BankManager singleton.
        if (success) {
            EXBankCardInfo info = BankManager.getInstance().getCardInfo();
            RecognizeResult result = new RecognizeResult();
            if (info.bitmap != null) {
                result.setBitmap(Util.saveImage(info.bitmap));
            }
            result.setStrNumbers(info.strNumbers);
            result.setStrValid(info.strValid);
            result.setStrCardType(info.strCardType);
            result.setStrCardName(info.strCardName);
            result.setStrBankName(info.strBankName);
            if (onBankcardRecognizeListener != null) {
                onBankcardRecognizeListener.onBankCardDetected(result);
            }
        }
    }

    @Override
    public void onCameraDenied() {

    }

    /**
     * Ignores the orientation and returns the last rectangle built by onDraw or invalideView, or
     * null before either has run.
     */
    public Rect getRectByOrientation(int orientation) {
        return guidRect;
    }

    public void invalideView(int orienttation) {
        guidRect = new Rect(dp2Px(context, 20), top, dp2Px(context, Util.px2dip(context, getWidth()) - 20), dp2Px(context, Util.px2dip(context, getHeight() - 100) * 0.63084F));

        invalidate();
    }

    public void onBack() {
        onBankcardRecognizeListener.onBack();
    }

    /**
     * Width and height scale independently: a 400 x 250 image zoomed to 800 x 400 gets factors 2.0
     * and 1.6.
     */
    public Bitmap zoomImage(Bitmap bitmap, double width,
                            double height) {
        // 获取这个图片的宽和高
        float originWidth = bitmap.getWidth();
        float originHeight = bitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = (float) width / originWidth;
        float scaleHeight = (float) height / originHeight;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, (int) originWidth,
                (int) originHeight, matrix, true);
        return bitmap1;
    }

    public interface OnBankcardRecognizeListener {
        void onBankCardDetected(RecognizeResult result);

        void onBack();
    }
}
