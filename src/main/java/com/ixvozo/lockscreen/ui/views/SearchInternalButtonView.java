/*
 * Shows how many shortcuts a search category holds, with a matching picture, and dims itself when
 * the category is empty. setResults must be called before refresh, since updateView reads the
 * stored list; refresh redraws that same list object, so changes made to it elsewhere show up.
 * With exactly one result, that shortcut's own image fills the circle; otherwise the category
 * decides between the static icon and a blank circle.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.shortcut.Shortcut;

import java.util.ArrayList;

public class SearchInternalButtonView extends LinearLayout {

	private TextView countView;
	private ImageView iconView;
	private CircleItemView circleView;
	private ArrayList results;
	private ShortcutSource category;

	public SearchInternalButtonView(final Context context) {
		super(context);
		initViews();
	}

	public SearchInternalButtonView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews()
	{
		final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_search_internal_button, this);

		if (!isInEditMode()) {
			countView = (TextView)findViewById(R.id.textViewSearchButtonCount);
			circleView = (CircleItemView)findViewById(R.id.circleItemViewSearchButton);
			iconView = (ImageView)findViewById(R.id.imageViewSearchButtonIcon);
			circleView.setSmall(true);
		}
	}

	/**
	 * Zero results also takes the else branch, so an empty applications button shows its icon and
	 * an empty contacts button a blank circle, both dimmed.
	 */
	private void updateView() {
		if (results.size() == 1) {
			circleView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.INVISIBLE);
			Shortcut shortcut = (Shortcut)results.get(0);
			if (shortcut.getBitmap() != null) {
				circleView.setCallImage(shortcut.getBitmap(), -1);
			} else if (shortcut.getIcon() != null) {
				circleView.setImageDrawable(shortcut.getIcon());
			}
	        else {
	            // With no image yet, the circle keeps whatever it showed before; load receives the
	            // view's handler, which is null while the view is not attached to a window.
	            shortcut.load(getHandler(), getContext());
	        }
		} else {
			if (category == ShortcutSource.APPLICATIONS) {
					circleView.setVisibility(View.INVISIBLE);
					iconView.setVisibility(View.VISIBLE);
			}
			else if (category == ShortcutSource.CONTACTS) {
				circleView.setCallImage(null, -1);
				circleView.setVisibility(View.VISIBLE);
				iconView.setVisibility(View.INVISIBLE);
			}
		}
		if (results.size() > 0) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
		countView.setText(Integer.toString(results.size()));
	}

	public void refresh() {
		updateView();
	}

	public void setResults(final ArrayList results, final ShortcutSource category) {
		this.results = results;
		this.category = category;
		updateView();
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		// Disabled is drawn at half opacity, 127 of 255, for the count text, the icon and the
		// circle.
		final int alpha = enabled ? 255 : 127;

		countView.setTextColor(countView.getTextColors().withAlpha(alpha));
		iconView.setAlpha(alpha);
		circleView.setAlpha(alpha);
	}

}
