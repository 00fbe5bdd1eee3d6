/*
 * Shows one round item made of a photo clipped to a circle, an overlay icon and a selection frame,
 * all inflated from a layout. Callers fill it in one of three ways: setCallImage picks an icon
 * from the call type and whether a photo exists, setContactImage uses the contact icons and the
 * big size, and setImageBitmap/Drawable/Resource show a plain image with the icon hidden. Each way
 * sets the photo view to a square side taken from three widths that are measured once and shared
 * through static fields. The `small` flag set by setSmall is read by later calls when they choose
 * sizes and icons.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.EntryType;

public class CircleItemView extends RelativeLayout {
	private ImageView iconView, photoView, frameSelectedView;
	private boolean small;

	/**
	 * Shared by every instance and filled by the first instance created outside edit mode; a value
	 * of zero or less in normalSize means the widths have not been measured yet.
	 */
	private static int normalSize, smallSize, bigSize;
	/**
	 * Side length in pixels of the photo view. It must be set before applyPhotoSize and
	 * makeCircular run, because both read it.
	 */
	private int size;

	public CircleItemView(Context context) {
		super(context);
		initViews();
	}

	public CircleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CircleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_circle_item, this);

		// In the layout editor preview the child lookups and bitmap decoding are skipped, so these
		// fields stay null there.
		if (!isInEditMode()) {
			photoView = (ImageView) findViewById(R.id.imageViewCircleItemFull);
			iconView = (ImageView) findViewById(R.id.imageViewCircleItemFrame);
			frameSelectedView = (ImageView) findViewById(R.id.imageViewCircleItemFrameSelcted);
			setItemSelected(false);

			// set up frame width and height
			if (normalSize <= 0) {
				// Each empty-circle drawable is decoded only to read its width, which is later
				// used as both width and height. The bitmap is then recycled, since only the
				// number is kept.
				Bitmap empty = BitmapFactory.decodeResource(getResources(), R.drawable.item_circle_empty);
				normalSize = empty.getWidth();
				empty.recycle();

				Bitmap bigEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.item_circle_big_empty);
				bigSize = bigEmpty.getWidth();
				bigEmpty.recycle();

				Bitmap smallEmpty = BitmapFactory.decodeResource(getResources(), R.drawable.item_circle_empty_s);
				smallSize = smallEmpty.getWidth();
				smallEmpty.recycle();
			}
		}
	}

	/**
	 * `known` is whether a photo exists, because setCallImage passes photo != null. Incoming,
	 * voicemail and rejected calls share one icon. Any other type, including -1, falls to the
	 * generic icon, and its small variant is used when small is set.
	 */
	private void setCallTypeIcon(int type, boolean known) {

		if (known) {
			switch (type) {
			case CallLog.Calls.INCOMING_TYPE:
			case CallLog.Calls.VOICEMAIL_TYPE:
			case CallLog.Calls.REJECTED_TYPE:
				iconView.setImageResource(R.drawable.dialer_known_incoming);
				break;

			case CallLog.Calls.OUTGOING_TYPE:
				iconView.setImageResource(R.drawable.dialer_known_outgoing);
				break;

			case CallLog.Calls.MISSED_TYPE:
				iconView.setImageResource(R.drawable.dialer_known_missed);
				break;
			default:
				iconView.setImageResource(small ? R.drawable.dialer_known_s : R.drawable.dialer_known);
				break;

			}
		} else {
			switch (type) {
			case CallLog.Calls.INCOMING_TYPE:
			case CallLog.Calls.VOICEMAIL_TYPE:
			case CallLog.Calls.REJECTED_TYPE:
				iconView.setImageResource(R.drawable.dialer_unknown_incoming);
				break;

			case CallLog.Calls.OUTGOING_TYPE:
				iconView.setImageResource(R.drawable.dialer_unknown_outgoing);
				break;

			case CallLog.Calls.MISSED_TYPE:
				iconView.setImageResource(R.drawable.dialer_unknown_missed);
				break;

			default:
				iconView.setImageResource(small ? R.drawable.dialer_unknown_s : R.drawable.dialer_unknown);
				break;

			}
		}

	}

	private void setContactIcon(EntryType entryType, Bitmap photo) {
		// Picks the known-user text icon when a photo is given and the unknown-user one when the
		// photo is null.
		if (photo == null) {
			iconView.setImageResource(R.drawable.popup_missed_call_txt_unknown_user);
		} else {
			iconView.setImageResource(R.drawable.popup_missed_call_txt_known_user);
		}
	}

	private void showPhoto() {
		photoView.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.GONE);
		// Only the plain-image paths reach this method. They hide the overlay and reset its image
		// to the generic unknown icon with setCallTypeIcon(-1, false).
		size = small ? smallSize : normalSize;
		applyPhotoSize();
		setCallTypeIcon(-1, false);
	}

	private void applyPhotoSize() {
		// Reuses the layout-supplied params and writes the same value to width and height, so the
		// photo view stays square.
		LayoutParams params = (LayoutParams) photoView.getLayoutParams();
		params.width = size;
		params.height = size;
		photoView.setLayoutParams(params);
	}

	/**
	 * Draws a filled circle of diameter `size` onto a transparent size×size ARGB bitmap, then
	 * draws the input stretched over the whole square with SRC_IN, so only the pixels inside the
	 * circle remain. For example, with size 120 the circle is centred at (60,60) with radius 60,
	 * and a 300×200 photo is squeezed to 120×120 without keeping its aspect ratio.
	 * Bitmap.createBitmap throws if size is zero or less.
	 */
	public Bitmap makeCircular(Bitmap inputBitmap) {

		final int borderSizePixels = 0;

		Bitmap outputBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(outputBitmap);
		Paint paint = new Paint();

		Rect src = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
		Rect dst = new Rect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight());

		paint.setAntiAlias(true);
		// Clears to fully transparent so the corners outside the circle keep alpha 0.
		canvas.drawARGB(0, 0, 0, 0);

		// The circle only serves as a mask, so its colour never shows in the result.
		paint.setColor(0xff424242);
		canvas.drawCircle(size / 2 + borderSizePixels, size / 2 + borderSizePixels, size / 2 - borderSizePixels, paint);

		// SRC_IN keeps source pixels only where the destination is already covered, which here
		// means inside the circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(inputBitmap, src, dst, paint);
		paint.setXfermode(null);

		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(3);

		return outputBitmap;
	}

	/**
	 * For a call entry, a non-null photo means a known caller and uses the small or normal size. A
	 * null photo hides the photo view so only the icon shows.
	 */
	public void setCallImage(Bitmap photo, int type) {
		iconView.setVisibility(View.VISIBLE);
		photoView.setVisibility(View.VISIBLE);

		setCallTypeIcon(type, photo != null);
		if (photo != null) {
			size = small ? smallSize : normalSize;
			applyPhotoSize();
			photoView.setImageBitmap(makeCircular(photo));
		} else {
			photoView.setVisibility(View.GONE);
		}
	}

	public void setContactImage(Bitmap photo, EntryType entryType) {
		iconView.setVisibility(View.VISIBLE);
		photoView.setVisibility(View.VISIBLE);

		setContactIcon(entryType, photo);
		if (photo != null) {
			// Contacts always use the big circle, whatever the `small` flag says.
			size = bigSize;
			applyPhotoSize();
			photoView.setImageBitmap(makeCircular(photo));
		} else {
			photoView.setVisibility(View.GONE);
		}
	}

	/**
	 * Forwards the value to the three children rather than to the layout itself.
	 */
	public void setAlpha(int alpha) {
		iconView.setAlpha(alpha);
		frameSelectedView.setAlpha(alpha);
		photoView.setAlpha(alpha);
	}

	public void setImageBitmap(Bitmap icon) {
		showPhoto();
		photoView.setImageBitmap(icon);
	}

	public void setImageDrawable(Drawable icon) {
		showPhoto();
		photoView.setImageDrawable(icon);
	}

	public void setImageResource(int resourceId) {
		showPhoto();
		photoView.setImageResource(resourceId);
	}

	/**
	 * Toggle selection on item
	 * 
	 * @param selected
	 */
	public void setItemSelected(boolean selected) {
		if (selected) {
			frameSelectedView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the frame's space in the layout, so toggling
			// selection does not shift the other children.
			frameSelectedView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Swaps all three children to the small or normal drawables, which replaces any photo with the
	 * empty circle. applyPhotoSize reapplies the current `size` unchanged; the new flag only
	 * affects sizes at the next setCallImage or setImage* call.
	 */
	public void setSmall(boolean small) {
		this.small = small;
		if (small) {
			iconView.setImageResource(R.drawable.dialer_known_s);
			frameSelectedView.setImageResource(R.drawable.item_circle_frame_selected_s);
			photoView.setImageResource(R.drawable.item_circle_empty_s);
		} else {
			iconView.setImageResource(R.drawable.dialer_known);
			frameSelectedView.setImageResource(R.drawable.item_circle_frame_selected);
			photoView.setImageResource(R.drawable.item_circle_empty);
		}
		applyPhotoSize();
	}

}
