package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Half-circle pie menu whose wedges share the upper 180° around a centre on the bottom edge.
 * Wedges are selected by dragging over them, and the selection locks 750 ms after the latest
 * change, hiding the other wedges.
 */
public class PieMenuView extends View {

    private PieItemListener itemSelectedListener;
    ArrayList items = new ArrayList();
    PieMenuItem selectedItem = null;
    private Paint faintPaint;
    private Paint brightPaint;
    private Paint outlinePaint;
    private Path outerPath;
    private Path innerPath;
    private int outerRadius;
    private int innerRadius;
    private int padding;
    private int centerY;

    /**
     * Width of the ring drawn between the inner and outer circles
     */
    private int ringWidth;
    private int centerX;
    private int strokeWidth;
    private boolean hasDrawn = false;
    private Handler handler = new Handler();
    Runnable lockSelectionTask = new PieMenuSelectionRunnable(PieMenuView.this);
    private int touchY;
    private int touchX;
    private Display display;
    private int baseY;
    private int fixedHeight;
    private int viewWidth;
    private int viewHeight;

    public PieMenuView(Context context) {
        super(context);
        initDisplay();
    }

    public PieMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDisplay();
    }

    public PieMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDisplay();
    }

    /**
     * Calculate the angle of the cursor position relative to the horizontal line through the circle position
     *
     * @param xcen x position of circle
     * @param ycen y position of circle
     * @param xpos x position of cursor
     * @param ypos y position of cursor
     * @return angle (in radians) of cursor position w/respect to circle position
     */
    public static double calculateAngle(double xcen, double ycen, double xpos, double ypos) {
        double dx = xcen - xpos;
        double dy = ycen - ypos;

        // The second term is 0 when the cursor is left of the centre and π when it is right of it.
        // A touch above and to the right of the centre therefore comes out negative, and
        // hitTestItem folds it back by adding 180°.
        return Math.atan2(dy, dx) - Math.atan2(ycen - ycen, dx);
    }

    /**
     * Builds one wedge between radii inr and outr, from start to start+sweep degrees. 0° is the
     * left horizontal and angles grow through straight up (90°) to the right (180°). Hence the
     * 180° offset for arcTo, and the subtraction of cos/sin from the centre.
     */
    private PieMenuItem layoutItem(PieMenuItem item, float sweep, float start, float inr, float outr, int cx, int cy) {
        Path p = new Path();
        RectF r = new RectF(cx - outr, cy - outr, cx + outr, cy + outr);
        p.arcTo(r, 180 + start, sweep);
        double endAngle = Math.toRadians(start + sweep);
        p.lineTo(cx - (float) (inr * (Math.cos(endAngle))), cy - (float) (inr * (Math.sin(endAngle))));
        r = new RectF(cx - inr, cy - inr, cx + inr, cy + inr);
        p.arcTo(r, 180 + start + sweep, -(sweep));
        p.moveTo(cx - inr, cy);
        p.lineTo(cx - outr, cy);
        p.close();

        Bitmap icon = BitmapFactory.decodeResource(getResources(), item.iconResId);
        Bitmap pressedIcon = BitmapFactory.decodeResource(getResources(), item.pressedIconResId);

        // Icon sits on the middle of the ring at the wedge's middle angle. With inr 120 and outr
        // 220 that is radius 170.
        float imr = outr - ((outr - inr) / 2);
        float angle = start + (sweep / 2);

        float ix = cx - (float) (imr * Math.cos(Math.toRadians(angle))) - (icon.getWidth() / 2);
        float iy = cy - (float) (imr * Math.sin(Math.toRadians(angle))) - (icon.getHeight() / 2);

        item.path = p;
        item.startAngle = start;
        item.sweepAngle = sweep;
        item.icon = icon;
        item.selectedIcon = pressedIcon;
        item.iconLeft = ix;
        item.iconTop = iy;
        item.bounds = r;
        return item;
    }

    private Path createArcPath(int cx, int cy, int radius) {
        Path p = new Path();

        p.arcTo(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), 180, 180);
        return p;
    }

    /**
     * @param event
     * @return -1 for no hit, otherwise index of wedge item that was hit
     */
    private int hitTestItem(MotionEvent event) {
        // if touch is in valid range
        double touchDistance = Math.sqrt(Math.pow((event.getY() - touchY), 2) + Math.pow((event.getX() - touchX), 2));
        // Uses the full radii, not the padded ones the wedges are drawn with, so the padding band
        // still counts as a hit.
        if ((touchDistance >= innerRadius) && (touchDistance <= outerRadius)) {
            // ensure touch was above midpoint
            if (event.getY() < touchY) {
                // valid pie touch
                double angle = calculateAngle(touchX, touchY, event.getX(), event.getY());
                // normalize
                angle = Math.toDegrees(angle);
                // After this the angle runs 0 at the left, 90 straight up and 180 at the right,
                // the same frame as the wedge start angles.
                if (angle < 0) {
                    angle += 180;
                }
                // Bounds are inclusive. A touch in the 1° gap between two wedges matches neither
                // and gives -1.
                for (int i = 0; i < items.size(); i++) {
                    PieMenuItem it = (PieMenuItem) items.get(i);
                    if (angle >= it.startAngle && angle <= it.startAngle + it.sweepAngle) {
                        return i;
                    }
                }
            }
        }
        return -1;

    }

    private void initDisplay() {
        display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The view is half as tall as the display is wide, so a full-width view holds a half
        // circle.
        fixedHeight = display.getWidth() / 2;
    }

    private void layoutItems() {
        // Reserves 1° per item for gaps. With 4 items: 176/4 = 44° each, starting at 0, 45, 90 and
        // 135, with the last ending at 179. With no items the float division does not throw and
        // the loop does not run.
        float anglespace = 180f - (items.size() * 1.0f);
        float anglePerItem = anglespace / items.size();

        float start = 0;
        float delta = anglePerItem + 1.f;

        for (int i = 0; i < items.size(); i++) {
            layoutItem((PieMenuItem) items.get(i), anglePerItem, start, innerRadius + padding, outerRadius - padding, viewWidth / 2, centerY);
            start += delta;
        }

    }

    private void scheduleSelectionLock() {
        // Removing first keeps a single pending run, so moving across wedges keeps pushing the
        // lock back.
        handler.removeCallbacks(lockSelectionTask);
        handler.postDelayed(lockSelectionTask, 750);
    }

    public RectF getItemBounds(int item) {
        return ((PieMenuItem) items.get(item)).bounds;
    }

    public void clearSelection() {
        selectedItem = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                ((PieMenuItem) items.get(i)).visible = true;
                ((PieMenuItem) items.get(i)).pressed = false;
                ((PieMenuItem) items.get(i)).selected = false;
            }
        }
        invalidate();
    }

    /**
     * id is what the listener and getItemIdAt report. The other two are drawable resource ids.
     */
    public void addItem(int id, int iconResId, int pressedIconResId) {
        PieMenuItem item = new PieMenuItem();
        item.iconResId = iconResId;
        item.pressedIconResId = pressedIconResId;
        item.id = id;
        items.add(item);
        // Before the first draw, onSizeChanged lays the items out. After it, adding an item
        // re-divides the 180° among all wedges.
        if (hasDrawn) {
            layoutItems();
            invalidate();
        }
    }

    /**
     * Hit-testing only happens on ACTION_MOVE. Returns true only for a move that lands on a wedge.
     * Up and cancel clear the selection and return false.
     */
    public boolean handleTouch(MotionEvent event) {
        boolean handled = false;

        // if in detection phase
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int item = hitTestItem(event);
            if (item != -1) {
                // if in selection phase and this is the selected pie then do nothing, else select
                if ((selectedItem == null || !selectedItem.selected) && selectedItem != items.get(item)) {
                    setSelectedPie(item);
                }
                // if touch in menu, a valid choice or not, alert parent so touch events don't stream on
                handled = true;
            }
        }

        // on up clear selection
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            releaseSelection();

        }

        return handled;

    }

    public int getItemIdAt(MotionEvent event) {
        int item = hitTestItem(event);
        if (item != -1) {
            // Returns the id given to addItem, so an item added with id -1 cannot be told apart
            // from a miss.
            return ((PieMenuItem) items.get(item)).id;
        }

        return -1;
    }

    public void releaseSelection() {
        clearSelection();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        hasDrawn = true;

        // Outline arcs go first so the wedges paint over them.
        canvas.drawPath(outerPath, outlinePaint);
        canvas.drawPath(innerPath, outlinePaint);
        for (int i = 0; i < items.size(); i++) {
            Paint paint = null;
            Bitmap icon = null;
            if (((PieMenuItem) items.get(i)).pressed) {
                paint = brightPaint;
                icon = ((PieMenuItem) items.get(i)).selectedIcon;
            }
            // not a pressed item
            else if (((PieMenuItem) items.get(i)).visible) {
                paint = faintPaint;
                icon = ((PieMenuItem) items.get(i)).icon;
            }
            if (paint != null) {
                canvas.drawPath(((PieMenuItem) items.get(i)).path, paint);
                canvas.drawBitmap(icon, ((PieMenuItem) items.get(i)).iconLeft, ((PieMenuItem) items.get(i)).iconTop, null);
            }
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always fixedHeight, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, fixedHeight);
        setMeasuredDimension(getMeasuredWidth(), fixedHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        strokeWidth = 5;
        padding = 10;
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Centre sits on the bottom edge. With width 480: outerRadius 230, ringWidth 120,
        // innerRadius 110, and wedges span radii 120 to 220.
        centerY = viewHeight;
        ringWidth = viewWidth / 4;

        faintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        faintPaint.setColor(Color.argb(0x21, 0xff, 0xff, 0xff));

        brightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        brightPaint.setColor(Color.WHITE);

        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);

        outerRadius = (viewWidth / 2) - padding;
        innerRadius = outerRadius - ringWidth;

        centerX = viewWidth / 2;
        baseY = centerY;

        // as centerY is based on view height which may be cut off depending on the pie
        // the real Y for the center is centerY plus the wasted amount from the original h
        touchY = baseY + (display.getHeight() - viewHeight);
        touchX = centerX + (display.getWidth() - viewWidth);


        /** Define the outer path **/
        outerPath = createArcPath(viewWidth / 2, centerY, outerRadius);

        /** Define the inner path **/
        innerPath = createArcPath(viewWidth / 2, centerY, innerRadius);

        // Wedge geometry depends on the radii above, so it is rebuilt on every size change.
        layoutItems();

    }

    public void setOnPieItemSelectedListener(PieItemListener listener) {
        itemSelectedListener = listener;
    }

    public void setSelectedPie(int index) {
        selectedItem = (PieMenuItem) items.get(index);
        selectedItem.pressed = true;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != selectedItem) {
                ((PieMenuItem) items.get(i)).pressed = false;
                ((PieMenuItem) items.get(i)).selected = false;
            }
        }
        scheduleSelectionLock();
        if (itemSelectedListener != null) {
            // The listener receives the item's id, not its position.
            itemSelectedListener.onSelected(selectedItem.id);
        }
        invalidate();
    }

}
