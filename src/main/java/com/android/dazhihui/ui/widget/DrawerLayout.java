/*
 * Hosts a main view (child 0) and a drawer (child 1) and slides the drawer vertically by its
 * translationY, moving the main container in step through translateChild. Every touch event passes
 * through dispatchTouchEvent, which records velocity and, in cancelAndDown, may cancel the
 * children's gesture and switch to DRAG. onInterceptTouchEvent then claims the gesture whenever
 * the state is DRAG. After that, onTouchEvent moves the drawer with drag and, on release,
 * handleFling animates it to a rest position, where onAnimationEnd settles the final state. The
 * state field is shared by layout, touch and animation code, and setState applies each state's
 * offsets and reports to MainCallBack. Touch handling needs setCallBack and a measure pass first.
 */
package com.android.dazhihui.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.util.Functions;

public class DrawerLayout extends FrameLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener,DrawerController {

    /**
     * Bounds in milliseconds for settle animations; getDuration scales linearly between them by
     * distance travelled.
     */
    private static final int MAX_FLING_DURATION = 500;
    private static final int MIN_FLING_DURATION = 100;
    /**
     * Holds the state saved by saveCurrentState; the observer restores CLOSE only while this is
     * non-null, then clears it.
     */
    private DrawerState currentState;
    private DrawerState state;
    /**
     * At most one animator runs: startAnimator cancels any previous one before creating the next.
     */
    private ValueAnimator valueAnimator;
    /**
     * touchTracker records events seen by onTouchEvent and is recycled on up or cancel;
     * dispatchTracker records every dispatched event, is kept across gestures and supplies the
     * velocity when touchTracker reports zero.
     */
    private VelocityTracker touchTracker, dispatchTracker;
    /**
     * All coordinates are raw screen values. downX and downY are set on ACTION_DOWN in
     * onInterceptTouchEvent and serve as the probe point for canScrollAt and the slop checks.
     */
    private int touchY, downX, downY, mMaximumFlingVelocity, mMinimumFlingVelocity, touchSlop;
    /**
     * dispatchY is the previous y seen on the dispatch path; comparing it with the current y gives
     * the finger direction.
     */
    private int dispatchY, lastY, dispatchX;
    /**
     * Reused for getGlobalVisibleRect hit tests so that no Rect is allocated per event.
     */
    private final Rect rect = new Rect();
    private final Rect childRect = new Rect();
    /**
     * Reassigned from child order on each onMeasure and null before the first one.
     */
    private View main, drawer;
    private TouchScrollHelper drawerUtil;
    private DrawerCallBack drawerCallBack;
    private MainCallBack mainCallBack;
    /**
     * Chooses the open position (last-message height versus empty-layout height) and whether the
     * no-message layout shows; CLOSE and CLOSE_ALL clear it.
     */
    private boolean haveNewMessage;
    /**
     * Countdown used by drag while the drawer sits exactly at the measured height; onLayout and
     * the normal drag path reset it to the drawer height.
     */
    private float drawerUnvisiableHeight;
    /**
     * Set when the finger moves down while the main view can still scroll that way in CLOSE or
     * INIT; read by needScrollToBottom.
     */
    private boolean downAndScroll = false;
    private boolean lastItemVisible = true;


    public DrawerLayout(@NonNull Context context) {
        super(context);
        init();
    }


    public DrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Passes true, which reaches MainCallBack.onOpenDrawer as needShowDialog once an animation
     * starts.
     */
    @Override
    public void openDrawer(){
        openDrawer(true);
    }

    /**
     * With a null drawerCallBack, onLayout skips drawer positioning and all touch handling falls
     * back to FrameLayout.
     */
    public void setCallBack(DrawerCallBack drawerCallBack, MainCallBack mainCallBack) {
        this.drawerCallBack = drawerCallBack;
        this.mainCallBack = mainCallBack;
    }

    @NonNull
    public DataSetObserver getObserver(){
        return observer;
    }

    /**
     * Example: with downAndScroll false, lastItemVisible false and state INIT, this returns true;
     * any recorded downward scroll makes it false.
     */
    public boolean needScrollToBottom(){
        return !downAndScroll && (lastItemVisible || state == DrawerState.INIT);
    }

    /**
     * Returns true only when the drawer is OPEN and a main callback exists; the requestLayout lets
     * onLayout move the drawer to the OPEN offset, which now uses the last-message height.
     */
    public boolean onNewMessage() {
        haveNewMessage = true;
        if (state == DrawerState.OPEN) {
            if (mainCallBack != null) {
                downAndScroll = false;
                mainCallBack.displayNoMessageLayout(false);
                requestLayout();
                return true;
            }
        }
        return false;
    }

    /**
     * At construction main, drawer and the callbacks are still null, so setState(INIT) here only
     * records the state.
     */
    private void init() {
        drawerUtil = new TouchScrollHelper();
        this.setState(DrawerState.INIT);
        downAndScroll = false;
        // Slop and fling thresholds come from the platform, scaled for the display density.
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void setLastItemVisible(boolean lastItemVisible) {
        this.lastItemVisible = lastItemVisible;
    }

    /**
     * INPUT hides the drawer and resets the main offset; the saved state lets the observer move to
     * CLOSE on the next data change.
     */
    public void saveCurrentState(boolean immediately) {
        currentState = state;
        setState(DrawerState.INPUT);
        requestLayout();
    }

    /**
     * Child order defines the roles; getChildAt returns null for a missing index, which leaves
     * main or drawer null.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        main = getChildAt(0);
        drawer = getChildAt(1);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Runs after FrameLayout places the children, then reapplies the translation for the current
     * state. DRAG and FLING leave drawerTranY at -1, so an ongoing gesture or animation is not
     * overwritten.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (drawerCallBack != null && drawerCallBack.needShowDrawer()) {
            drawerUnvisiableHeight = drawerCallBack.getDrawerHeight();
            int drawerTranY = -1;
            if (state == DrawerState.INIT || state == DrawerState.OPEN) {
                // Example: measured height 1000 and drawer height 120 put INIT at 880, the peek
                // position; OPEN uses getTopLayoutHeight.
                drawerTranY = state == DrawerState.INIT ? getMaxTranslateOffsetWithDrawer() : getTopLayoutHeight();
                if (state == DrawerState.INIT) {
                    if (drawerCallBack != null)
                        drawerCallBack.resetPosition();
                }else{
                    if (mainCallBack != null)
                        mainCallBack.displayNoMessageLayout(!haveNewMessage);
                }
            } else if (state == DrawerState.OPEN_FULL) {
                drawerTranY = 0;
            } else if (state == DrawerState.CLOSE) {
                drawerTranY = getMaxTranslateOffsetWithDrawer();
                if (mainCallBack != null)
                    mainCallBack.displayNoMessageLayout(false);
                if (drawerCallBack != null)
                    drawerCallBack.resetPosition();
            }else if(state == DrawerState.INPUT){
                drawerTranY = 0;
            }else if(state == DrawerState.CLOSE_ALL){
                drawerTranY = getMaxTranslateOffset();
                if (mainCallBack != null)
                    mainCallBack.displayNoMessageLayout(false);
            }
            // INPUT sets only the drawer, keeping the main offset at 0 as setState(INPUT) left it;
            // the other states also shift the main container through translateChild.
            if (drawerTranY >= 0) {
                if (state == DrawerState.INPUT) {
                    Functions.Log("BottomDrawer", "onLayout: drawer.setTranslationY: drawerTranY=" + drawerTranY);
                    setDrawerTranslationY(drawerTranY);
                }else{
                    translateChild(drawerTranY);
                }
            }
        }
    }

    /**
     * Reads drawer without a null check, so it relies on a prior measure pass.
     */
    private boolean notProcessTouchEvent() {
        if (drawerCallBack == null || drawer.getVisibility() != View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Each event is tracked and may be turned into a takeover by cancelAndDown before super runs,
     * which in turn calls onInterceptTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (notProcessTouchEvent())
            return super.dispatchTouchEvent(ev);

        if (drawerCallBack != null && drawer.getVisibility() != View.VISIBLE) {

            int currentY = (int) ev.getRawY();
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_MOVE) {
                boolean topViewScrollDown = drawerUtil.canScrollAt(main, false, downX, downY);
                Functions.Log("BottomDrawer", "dispatchTouchEvent: state="+state +",scrollDown:"+topViewScrollDown);
                if (currentY > dispatchY && (state == DrawerState.CLOSE || state == DrawerState.INIT)
                        && topViewScrollDown) {
                    downAndScroll = true;
                }
                dispatchY = currentY;
            }
            return super.dispatchTouchEvent(ev);
        }
        if (dispatchTracker == null) {
            dispatchTracker = VelocityTracker.obtain();
        }
        dispatchTracker.addMovement(ev);
        cancelAndDown(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Mutates the event in place. Children first see a CANCEL and drop their gesture; the caller
     * then passes the same event on as a DOWN, so onInterceptTouchEvent rebases its coordinates at
     * this point.
     */
    private void dispatchDown(MotionEvent event) {
        event.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(event);
        event.setAction(MotionEvent.ACTION_DOWN);
    }

    /**
     * Only MOVE is examined. It counts as vertical when the y distance from the down point beats
     * both the x distance and the slop: down at (100,500) and move to (110,480) gives 20 against
     * 10, vertical with a slop of 8.
     */
    private boolean cancelAndDown(MotionEvent event) {
        int action = event.getAction();
        int currentY = (int) event.getRawY();
        int currentX = (int) event.getRawX();
        boolean cancelAndDown = false;

        if (action == MotionEvent.ACTION_MOVE) {
            int ady = Math.abs(currentY - downY);
            boolean isVerticalScroll = ady > Math.abs(currentX - downX) && ady > touchSlop;
            boolean topCanScrollHorizontal = true;
            Functions.Log("BottomDrawer", "dispatch: state="+ state + ",isVerticalScroll" + isVerticalScroll + ",canTopViewScrollHorizontally:" + topCanScrollHorizontal);
            // Finger moving up. From a closed or peek state, a false canScrollAt on main turns the
            // gesture into a DRAG. A DRAG that has reached the top becomes OPEN_FULL and re-sends
            // DOWN, so the children receive the rest of the gesture.
            if (currentY < dispatchY) {
                boolean drawerReachTop = isDrawerTranslateToTop();
                boolean topCanScrollVertical = drawerUtil.canScrollAt(main, true, downX, downY);
                Functions.Log("BottomDrawer", "dispatch: scroll up,drawerTranslateToTop:" + drawerReachTop + ",canTopViewScrollUp:" + topCanScrollVertical);
                if ((isVerticalScroll && (state == DrawerState.CLOSE || state == DrawerState.CLOSE_ALL || state == DrawerState.INIT) && !topCanScrollVertical)) {
                    dispatchDown(event);
                    setState(DrawerState.DRAG);
                    cancelAndDown = true;
                }else if(state == DrawerState.DRAG && drawerReachTop){
                    setState(DrawerState.OPEN_FULL);
                    dispatchDown(event);
                    cancelAndDown = true;
                }
            } else if (currentY > dispatchY) {
                boolean topViewScrollDown = drawerUtil.canScrollAt(main, false, downX, downY);
                boolean drawerReachFloor = isDrawerTranslateToFloor();
                Functions.Log("BottomDrawer", "dispatch: scroll down,canTopViewScrollDown:" + topViewScrollDown + ",drawerTranslateToFloor:" + drawerReachFloor);
                if (!(isVerticalScroll && (state == DrawerState.CLOSE || state == DrawerState.INIT) && !drawerReachFloor )) {
                    if(state == DrawerState.DRAG && topViewScrollDown && drawerReachFloor){
                        dispatchDown(event);
                        setState(DrawerState.CLOSE_ALL);
                        cancelAndDown = true;
                    }else if((state == DrawerState.CLOSE || state == DrawerState.INIT) && topViewScrollDown){
                        downAndScroll = true;
                    }
                } else {
                    dispatchDown(event);
                    setState(DrawerState.DRAG);
                    cancelAndDown = true;
                }
            }
        }
        // Updated for every action so that the next MOVE compares against this event.
        dispatchY = currentY;
        dispatchX = currentX;
        if(cancelAndDown)
        Functions.Log("BottomDrawer", "cancel and down: " + cancelAndDown);
        return cancelAndDown;
    }


    /**
     * Each branch applies its side effects before the field is stored, so getMaxTranslateOffset
     * still sees the previous state here; leaving INIT, CLOSE_ALL targets measured height minus
     * drawer height. OPEN, OPEN_FULL and INPUT dereference drawer directly and need a measure
     * pass.
     */
    public void setState(@NonNull DrawerState state) {
        switch (state) {
            case INIT:
                if (main != null) {
                    setMainTranslationY(0);
                }
                if (drawer != null) {
                    setDrawerTranslationY(getMeasuredHeight() - (drawerCallBack != null && drawerCallBack.needShowDrawer() ? drawerCallBack.getDrawerHeight() : 0));
                }
                break;
            case CLOSE_ALL:
                haveNewMessage = false;
                if(drawer != null){
                    int currentY = (int) drawer.getTranslationY();
                    int targetY = getMaxTranslateOffset();
                    if (currentY != targetY)
                        translateChild(targetY);
                }
                if (mainCallBack != null)
                    mainCallBack.displayNoMessageLayout(false);
                break;
            case CLOSE:
                haveNewMessage = false;
                if (drawer != null) {
                    int currentY = (int) drawer.getTranslationY();
                    int targetY = getMaxTranslateOffsetWithDrawer();
                    if (currentY != targetY)
                        translateChild(targetY);
                }
                if (mainCallBack != null)
                    mainCallBack.displayNoMessageLayout(false);
                if (drawerCallBack != null)
                    drawerCallBack.resetPosition();
                break;
            case OPEN:
                int currentY = (int) drawer.getTranslationY();
                int targetY = getTopLayoutHeight();
                if (currentY != targetY)
                    translateChild(targetY);
                if (mainCallBack != null)
                    mainCallBack.displayNoMessageLayout(!haveNewMessage);
                break;
            case OPEN_FULL:
                currentY = (int) drawer.getTranslationY();
                if (currentY != 0)
                    translateChild(0);
                break;
            case DRAG:
                // Cancelling lets the finger take over from a settle animation in progress.
                cancelAnimator();
                if (mainCallBack != null)
                    mainCallBack.displayNoMessageLayout(false);
                break;
            case INPUT:
                if (drawer.getVisibility() != GONE)
                    drawer.setVisibility(GONE);
                if (mainCallBack != null)
                    mainCallBack.displayNoMessageLayout(false);
                setMainTranslationY(0);
                break;
            default:break;
        }
        // The listener is told of every call, including one that repeats the current state.
        Functions.Log("BottomDrawer", "setState: previous=" + this.state + ",current=" + state);
        this.state = state;
        if (this.mainCallBack != null)
            this.mainCallBack.onStateChange(state);
    }

    /**
     * Acts only after FLING and maps the exact integer translation to a rest state, checked in
     * this order. The openHeight > 0 guard sends a zero open height to OPEN, not OPEN_FULL.
     * Example: measured 1000 and drawer 120 make 880 settle to CLOSE. With no match the state
     * stays FLING.
     */
    private void resetState() {
        if (state == DrawerState.FLING) {
            int currentY = (int) drawer.getTranslationY();
            int openHeight = getTopLayoutHeight();
            if (currentY == 0 && openHeight > 0) {
                setState(DrawerState.OPEN_FULL);
            } else if (currentY == openHeight) {
                setState(DrawerState.OPEN);
            } else if (currentY == getMaxTranslateOffsetWithDrawer()) {
                setState(DrawerState.CLOSE);
            } else if(currentY == getMaxTranslateOffset()){
                setState(DrawerState.CLOSE_ALL);
            }
        }
    }

    /**
     * Returns true only in DRAG, which routes the rest of the gesture to onTouchEvent. On DOWN, an
     * animation that has not settled is cancelled and replaced by DRAG, so the touch catches the
     * drawer mid-flight.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (notProcessTouchEvent())
            return super.onInterceptTouchEvent(ev);
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        Functions.Log("BottomDrawer", "onInterceptTouchEvent state:" + state + ", y=" + y + ",lastY=" + lastY + ",action=" + TouchScrollHelper.actionToString(ev.getAction()));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                touchY = y;
                downX = x;
                downY = y;
                resetState();
                if (state == DrawerState.FLING) {
                    cancelAnimator();
                    setState(DrawerState.DRAG);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = y - lastY;
                // Inside the drawer and past slop: a downward move drags when canScrollAt on the
                // drawer is false and the drawer is above its floor; an upward move drags until
                // the drawer reaches the top.
                if (drawer.getGlobalVisibleRect(rect) && rect.contains(x, y) && Math.abs(y - downY) > touchSlop) {
                    if (dy > 0 && (!drawerUtil.canScrollAt(drawer, false, downX, downY) && !isDrawerTranslateToFloor())){
                        setState(DrawerState.DRAG);
                    }else if (dy < 0 && !isDrawerTranslateToTop()) {
                        setState(DrawerState.DRAG);
                    }
                } else if (main.getGlobalVisibleRect(rect) && rect.contains(x, y) && Math.abs(y - downY) > touchSlop && dy < 0) {
                        if(!drawerUtil.canScrollAt(main, true, downX, downY)){
                            drag(dy);
                            setState(DrawerState.DRAG);
                        }
                }
                // touchY is aligned too, so the first dy in onTouchEvent is measured from this
                // event and not from the down point.
                lastY = y;
                touchY = y;
                break;
        }
        Functions.Log("BottomDrawer", "onInterceptTouchEvent: "  + (state == DrawerState.DRAG));
        return state == DrawerState.DRAG;
    }

    /**
     * Consumes every event. MOVE shifts the drawer by the change since the previous event. Release
     * computes velocity in pixels per second (units 1000), capped at the maximum fling velocity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (notProcessTouchEvent())
            return super.onTouchEvent(ev);
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        if (touchTracker == null) {
            touchTracker = VelocityTracker.obtain();
        }
        touchTracker.addMovement(ev);
        Functions.Log("BottomDrawer", "onTouchEvent: y=" + y + ",lastY=" + touchY + ",action=" + TouchScrollHelper.actionToString(ev.getAction()));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = y - touchY;
                if (Math.abs(dy) > 0)
                    drag(dy);
                if(state != DrawerState.DRAG) {
                    if (drawer.getGlobalVisibleRect(rect) && rect.contains(x, y) && Math.abs(y - downY) > touchSlop){
                        if(dy > 0 && (!drawerUtil.canScrollAt(drawer, false, downX, downY) && !isDrawerTranslateToFloor()))
                            setState(DrawerState.DRAG);
                    }
                }
                touchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == DrawerState.DRAG) {
                    touchTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                    float yVelocity = touchTracker.getYVelocity(ev.getPointerId(0));
                    Functions.Log("BottomDrawer", "velocityY:" + yVelocity + ",min=" + mMinimumFlingVelocity);
                    if (yVelocity == 0) {
                        dispatchTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                        yVelocity = dispatchTracker.getYVelocity(ev.getPointerId(0));
                    }
                    handleFling(yVelocity);
                }
                touchY = y;
                if (touchTracker != null) {
                    touchTracker.recycle();
                    touchTracker = null;
                }

                break;
        }
        return true;
    }


    /**
     * Negative velocity means the finger moved up, since screen y grows downward. A fast move up
     * opens when above the peek, else goes to the peek; a fast move down goes to the peek when
     * above it, else to the floor. Returns true only for a fast move.
     */
    private boolean handleFling(float velocityY) {
        if(drawerCallBack != null){
            drawerCallBack.prepareBeforeDrawerScroll();
        }
        Functions.Log("BottomDrawer", "handleFling: velocityY=" + velocityY);
        int drawerTranslationY = (int) drawer.getTranslationY();
        int maxTranslateOffsetWithDrawer = getMaxTranslateOffsetWithDrawer();
        if (Math.abs(velocityY) > mMinimumFlingVelocity) {
            if (velocityY < 0) {
                if (drawerTranslationY < maxTranslateOffsetWithDrawer) {
                    openDrawer(false);
                } else {
                    drawerScrollToBottom();
                }
                return true;
            } else if (velocityY > 0) {
                if (drawerTranslationY < maxTranslateOffsetWithDrawer) {
                    drawerScrollToBottom();
                }else {
                    drawerScrollToFloor();
                }
                return true;
            }
            return true;
        } else {
            // Slow release. Below the peek, positive velocity goes to the floor and anything else
            // to the peek. Above it, the upper half opens: with a peek at 880, translation 300 is
            // under 440 and opens, while 500 returns to the peek.
            if (drawerTranslationY > maxTranslateOffsetWithDrawer) {
                    if (velocityY > 0)
                        drawerScrollToFloor();
                    else
                        drawerScrollToBottom();
            } else {
                if (drawerTranslationY < maxTranslateOffsetWithDrawer / 2) {
                    openDrawer(false);
                } else {
                    drawerScrollToBottom();
                }
            }
            return false;
        }
    }

    /**
     * Clamps the target to between 0 and getMaxTranslateOffset. Dereferences drawerCallBack, which
     * touch callers guarantee through notProcessTouchEvent.
     */
    private void drag(float dy) {
        if(drawerCallBack != null){
            drawerCallBack.prepareBeforeDrawerScroll();
        }
        Functions.Log("BottomDrawer", "drag:" + dy);
        float y = drawer.getTranslationY();

        float newY = y + dy;
        if (newY < 0) {
            newY = 0;
        } else {
            float maxTranslateOffset = getMaxTranslateOffset();
            if (newY > maxTranslateOffset) {
                newY = maxTranslateOffset;
            }
        }
        // At exactly the measured height, upward moves first count down drawerUnvisiableHeight.
        // Example: drawer height 120 and moves of -50, -50 and -30 give 70, 20, then -10, which
        // jumps the drawer up by 60 and restores the count.
        boolean translateBack = (int) y == getMeasuredHeight()
                && dy < 0;
        if (translateBack) {
            if (drawerUnvisiableHeight > 0) {
                drawerUnvisiableHeight += dy;
            }
            if (drawerUnvisiableHeight <= 0) {
                translateChild(y - drawerCallBack.getDrawerHeight() / 2);
                drawerUnvisiableHeight = drawerCallBack.getDrawerHeight();
            }
        } else {
            drawerUnvisiableHeight = drawerCallBack.getDrawerHeight();
            translateChild(newY);
        }
    }

    /**
     * Skips the write when the value is unchanged.
     */
    private void setDrawerTranslationY(float y) {
        Functions.Log("BottomDrawer", "setDrawerTranslationY:"+y);
        if(drawer != null && drawer.getTranslationY()!= y)
            drawer.setTranslationY(y);
    }

    /**
     * Targets the container supplied by MainCallBack (by default the scroll view's parent), not
     * child 0.
     */
    private void setMainTranslationY(float y) {
        Functions.Log("BottomDrawer", "setMainTranslationY:"+y);
        View container = null;
        if (mainCallBack != null)
            container = mainCallBack.getMainContainer();
        if (container != null && container.getTranslationY()!= y)
            container.setTranslationY(y);
    }

    private float getMainTranslationY() {
        View container = null;
        if (mainCallBack != null)
            container = mainCallBack.getMainContainer();
        return container != null ? container.getTranslationY() : 0;
    }

    /**
     * cancel() on a running animator still notifies onAnimationEnd, so resetState runs before the
     * listeners are removed.
     */
    private void cancelAnimator() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeUpdateListener(this);
            valueAnimator.removeListener(this);
            valueAnimator = null;
        }
    }

    private void startAnimator(float start, float end, int duration) {
        cancelAnimator();
        valueAnimator = ValueAnimator.ofFloat(start, end).setDuration(duration);
        valueAnimator.addUpdateListener(this);
        valueAnimator.addListener(this);
        valueAnimator.start();
    }

    /**
     * Ignored during FLING. When already at the open offset (integer difference 0) it settles to
     * OPEN without animating. onOpenDrawer is reported only when an animation starts.
     */
    private void openDrawer(boolean needShowDialog) {
        if(drawerCallBack != null){
            drawerCallBack.prepareBeforeDrawerScroll();
        }
        Functions.Log("BottomDrawer", "openDrawer");
        if (state == DrawerState.FLING)
            return;
        int targetY = getTopLayoutHeight();
        float start = drawer.getTranslationY();
        float end = targetY;
        float translationY = end - start;
        int duration = getDuration(translationY);
        if (duration < 0)
            return;
        if ((int) translationY == 0) {
            setState(DrawerState.OPEN);
            return;
        }
        setState(DrawerState.FLING);
        startAnimator(start, end, duration);
        if (mainCallBack != null) {
            mainCallBack.onOpenDrawer(needShowDialog);
        }
    }

    /**
     * Same flow as openDrawer, with the peek position as target and CLOSE as the settled state.
     */
    private void drawerScrollToBottom() {
        Functions.Log("BottomDrawer", "drawerScrollToBottom");
        if (state == DrawerState.FLING)
            return;
        int targetY = getMaxTranslateOffsetWithDrawer();
        float start = drawer.getTranslationY();
        float end = targetY;
        float translationY = end - start;
        int duration = getDuration(translationY);
        if (duration < 0)
            return;
        if ((int) translationY == 0) {
            setState(DrawerState.CLOSE);
            return;
        }
        setState(DrawerState.FLING);
        startAnimator(start, end, duration);
    }

    /**
     * Same flow again, with the floor from getMaxTranslateOffset as target and CLOSE_ALL as the
     * settled state.
     */
    private void drawerScrollToFloor(){
        Functions.Log("BottomDrawer", "drawerScrollToBottom");
        if (state == DrawerState.FLING)
            return;
        int targetY = getMaxTranslateOffset();
        float start = drawer.getTranslationY();
        float end = targetY;
        float translationY = end - start;
        int duration = getDuration(translationY);
        if (duration < 0)
            return;
        if ((int) translationY == 0) {
            setState(DrawerState.CLOSE_ALL);
            return;
        }
        setState(DrawerState.FLING);
        startAnimator(start, end, duration);
    }

    public void scrollToCloseIfNeed(int vScrolledDistance){
        if(vScrolledDistance > touchSlop){
            if(state != DrawerState.CLOSE){
                DrawerState.CLOSE_ALL.equals(state);
            }
        }
    }

    /**
     * The cast applies to Math.abs(dy) before multiplying. Example: max offset 1000 and dy 500
     * give 500*400/1000+100 = 300 ms, and the full distance gives 500 ms.
     */
    private int getDuration(float dy) {
        int maxTranslateOffset = getMaxTranslateOffset();
        // A negative or zero offset makes callers abandon the animation, because they return early
        // on a duration below zero.
        if (maxTranslateOffset <= 0)
            return -1;
        int duration = (int) Math.abs(dy) * (MAX_FLING_DURATION - MIN_FLING_DURATION) / maxTranslateOffset + MIN_FLING_DURATION;
        Functions.Log("BottomDrawer", "getDuration dy:" + dy + ",duration:" + duration);
        return duration;
    }

    /**
     * With a main callback set, getMainScrollView must not return null.
     */
    private int getMainScrollViewHeight() {
        return mainCallBack != null ? mainCallBack.getMainScrollView().getMeasuredHeight() : 0;
    }

    /**
     * The OPEN rest offset; without a main callback it is 0, the top.
     */
    private int getTopLayoutHeight() {
        return mainCallBack != null ? haveNewMessage ? mainCallBack.getLastMessageLayoutHeight() : mainCallBack.getEmptyLayoutHeight() : 0;
    }

    /**
     * The floor is the measured height, except in INIT, where it equals the peek offset.
     */
    private int getMaxTranslateOffset() {
        return getMeasuredHeight() - (state == DrawerState.INIT && drawerCallBack != null && drawerCallBack.needShowDrawer() ? drawerCallBack.getDrawerHeight() : 0);
    }

    /**
     * The peek offset: measured height less the drawer height while the drawer is shown, e.g. 1000
     * - 120 = 880.
     */
    private int getMaxTranslateOffsetWithDrawer() {
        return getMeasuredHeight() - (drawerCallBack != null && drawerCallBack.needShowDrawer() ? drawerCallBack.getDrawerHeight() : 0);
    }

    private boolean isDrawerTranslateToTop() {
        float drawerTranslationY = drawer.getTranslationY();
        return drawerTranslationY <= 0;
    }

    /**
     * Compares against the drawer's own measured height, not the layout's.
     */
    private boolean isDrawerTranslateToFloor() {
        float drawerTranslationY = drawer.getTranslationY();
        return drawerTranslationY >= drawer.getMeasuredHeight();
    }

    /**
     * Only the end event matters: it turns the finished FLING into a rest state.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        resetState();
    }

    /**
     * Each frame moves both the drawer and the main container.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object animatedValue = valueAnimator.getAnimatedValue();
        if (animatedValue instanceof Float) {
            translateChild((float) animatedValue);
        }
        Functions.Log("BottomDrawer", "onAnimationUpdate:" + animatedValue);
    }

    /**
     * While the drawer covers part of the scroll view, the main container rises by that overlap.
     * Example: scroll view 600 and drawer at 400 give -200; moving the drawer to 700 returns a
     * negative offset to 0.
     */
    private void translateChild(float y) {
        Functions.Log("BottomDrawer", "translateChild:" + y);
        setDrawerTranslationY(y);
        int scrollViewHeight = getMainScrollViewHeight();
        if (y <= scrollViewHeight) {
            setMainTranslationY(y - scrollViewHeight);
        } else if (getMainTranslationY() < 0) {
            setMainTranslationY(0);
        }
    }

    /**
     * DRAG and FLING are transient and are mapped to rest states by resetState; isOpen and
     * isExpanded accept the same two states.
     */
    public enum DrawerState {
        INPUT, INIT, OPEN, OPEN_FULL, CLOSE,CLOSE_ALL, DRAG, FLING;

        public boolean isClosed(){
            return this == INIT || this == INPUT || this == CLOSE || this == CLOSE_ALL;
        }

        public boolean isOpen(){
            return this == OPEN || this == OPEN_FULL;
        }

        public boolean isExpanded(){ return this == OPEN || this == OPEN_FULL; }
    }

    /**
     * Host-side callbacks that supply the heights and views used for the open position and the
     * main-container shift.
     */
    public interface MainCallBack {
        void onStateChange(DrawerState state);

        void displayNoMessageLayout(boolean display);

        void onOpenDrawer(boolean needShowDialog);

        int getEmptyLayoutHeight();

        int getLastMessageLayoutHeight();

        View getMainScrollView();

        /**
         * Falls back to the scroll view's parent, cast to ViewGroup, and to null when there is no
         * scroll view.
         */
        default View getMainContainer(){
            View mainView = getMainScrollView();
            return mainView != null ? (ViewGroup) mainView.getParent() : null;
        }

    }

    /**
     * Plain data holder with public fields; no logic in this layout reads it.
     */
    public static class DrawerInfo{
        public int offset;
        public int size;
        public int count;
        public boolean visible;
    }

    /**
     * needShowDrawer gates onLayout positioning and whether the drawer height counts in the peek
     * offset; prepareBeforeDrawerScroll is called before every drag, fling and open.
     */
    public interface DrawerCallBack{
        boolean needShowDrawer();
        int getDrawerHeight();
        void resetPosition();
        void prepareBeforeDrawerScroll();
    }

    /**
     * Empty because only onAnimationEnd drives state changes.
     */
    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Reacts once per saveCurrentState: the first data change moves to CLOSE and clears the saved
     * state, and later changes do nothing.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (currentState != null) {
                setState(DrawerState.CLOSE);
                currentState = null;
            }

        }

    };
}
