/*
 * Hosts up to five CircleItemViews, each inside a container with a text label, found by ids
 * numbered 1 to 5. Items are filled in order: addItem advances currentIndex and reveals the next
 * container, and adds beyond the fifth are ignored. handleTouch finds the visible item under a
 * touch, marks it selected and tells the listener when the highlight moves. selectMidpoint
 * highlights the middle added item, while clearItems and clearHighlight reset the slots and the
 * highlight.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvozo.lockscreen.R;

public class CircleItemsPaneView extends RelativeLayout {

	/**
	 * Index of the last added slot, or -1 when the pane is empty. It keeps growing past 4 on extra
	 * adds, so isIndexValid must guard every array access.
	 */
	private int currentIndex = -1;
	/**
	 * Slot currently highlighted, or -1 for none. selectedItem holds the same view so
	 * clearHighlight can unselect it.
	 */
	private int highlightedIndex = -1;

	private CircleItemView selectedItem;

	private CircleItemView[] items;
	private RelativeLayout[] containers;
	private TextView[] labels;
	private Animation[] animations;

	private VolumeChangeListener listener;

	public CircleItemsPaneView(Context context) {
		super(context);
		initViews();
	}

	public CircleItemsPaneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CircleItemsPaneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_circle_items_pane, this);
		if (!isInEditMode()) {
			items = new CircleItemView[5];
			containers = new RelativeLayout[5];
			labels = new TextView[5];

			// Id suffixes 1 to 5 map to array indexes 0 to 4.
			for (int i = 0; i < 5; i++) {
				int itemRes = getResources().getIdentifier("circleItemView" + (i + 1), "id", getContext().getPackageName());
				items[i] = (CircleItemView) findViewById(itemRes);
				int containerRes = getResources().getIdentifier("circleItemRelativeLayout" + (i + 1), "id", getContext().getPackageName());
				containers[i] = (RelativeLayout) findViewById(containerRes);
				int labelRes = getResources().getIdentifier("circleItemTextView" + (i + 1), "id", getContext().getPackageName());
				labels[i] = (TextView) findViewById(labelRes);

			}
			animations = new Animation[5];
		}

	}

	private boolean isIndexValid() {
		return (currentIndex >= 0 && currentIndex < items.length);
	}

	/**
	 * Each visible container gets a freshly loaded move-in animation, and any leftover animation
	 * is removed from hidden ones.
	 */
	public void animateItemsIn() {
		for (RelativeLayout container : containers) {
			if (container.getVisibility() == View.VISIBLE) {
				container.setVisibility(View.INVISIBLE);
				container.setVisibility(View.VISIBLE);
				animations[0] = AnimationUtils.loadAnimation(getContext(), R.anim.circle_item_move_in);
				container.startAnimation(animations[0]);
			} else {
				container.setAnimation(null);
			}
		}
	}

	/**
	 * When the pane is already full, addItem has pushed the index out of range, so the image is
	 * skipped along with the label.
	 */
	public void addItemWithBitmap(Bitmap icon, String label, int type) {
		addItem(label);

		if (isIndexValid()) {
			items[currentIndex].setCallImage(icon, type);
		}

	}

	public void addItemWithDrawable(Drawable icon, String label) {
		addItem(label);

		if (isIndexValid()) {
			items[currentIndex].setImageDrawable(icon);
		}
	}

	/**
	 * Adding an item
	 * 
	 * @param label
	 */
	public void addItem(String label) {
		// Increments even past capacity, so after six adds the index is 5 and further adds stay
		// ignored until clearItems.
		currentIndex++;

		if (isIndexValid()) {
			containers[currentIndex].setVisibility(View.VISIBLE);
			items[currentIndex].setItemSelected(false);
			labels[currentIndex].setText(label);
		}
	}

	/**
	 * Returns true while the touch is over a visible item. Up and cancel clear the highlight and
	 * return false. The listener fires only when the highlight moves to a different item; moving
	 * within the same item returns true without a callback. A touch outside every item returns
	 * false and leaves the current highlight in place.
	 */
	public boolean handleTouch(MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
			clearHighlight();
			return false;
		}

		for (int i = 0; i < 5; i++) {
			if (containers[i].getVisibility() == View.VISIBLE && ViewUtils.isTouchInView(event, items[i])) {
				if (highlightedIndex != i) {
					clearHighlight();
					highlightedIndex = i;
					selectedItem = items[i];
					items[i].setItemSelected(true);
					result = true;
					if (listener != null) {
						listener.onItemHighlighted(i);
					}
				} else {
					result = true;
				}
				return result;
			}
		}

		return false;
	}

	/**
	 * Hides every slot with GONE, which makes them ignored by handleTouch, but leaves any
	 * highlight as it is.
	 */
	public void clearItems() {
		currentIndex = -1;
		for (int i = 0; i < 5; i++) {
			containers[i].setVisibility(View.GONE);
		}
	}

	public void clearHighlight() {
		highlightedIndex = -1;
		if (selectedItem != null) {
			selectedItem.setItemSelected(false);
			selectedItem = null;
		}
	}

	public void selectMidpoint() {
		// Integer division picks the middle: 3 items (index 2) gives 1, 4 items gives 2, none
		// gives 0. It is tracked like a touched item, so clearHighlight also clears it.
		int index = (currentIndex + 1) / 2;

		if (index >= 0 && index < items.length) {
			clearHighlight();
			highlightedIndex = index;
			selectedItem = items[index];
			items[index].setItemSelected(true);
		}
		// The listener is told the computed index even when it is out of range and nothing was
		// highlighted.
		if (listener != null) {
			listener.onItemHighlighted(index);
		}
	}

	public void setOnCircleItemPaneListener(VolumeChangeListener listener) {
		this.listener = listener;
	}
}
