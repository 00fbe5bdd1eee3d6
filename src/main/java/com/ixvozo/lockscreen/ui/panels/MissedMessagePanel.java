/*
 * Shows missed calls and messages one at a time, with a wrapping index into the data manager's
 * missed-events list that swipes, buttons and data changes move. The list is fetched and a change
 * listener registered in onResume, and the listener is removed in onPause, so the methods that
 * read messages need onResume to have run first. The call, message and delete buttons drop the
 * current entry, and the panel hides itself once the list is empty.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.ChangeListener;
import com.ixvozo.lockscreen.data.EntryType;
import com.ixvozo.lockscreen.data.RecentEvent;
import com.ixvozo.lockscreen.intent.IntentFactory;
import com.ixvozo.lockscreen.ui.views.MissedMessageView;
import com.ixvozo.lockscreen.ui.views.ViewUtils;
import com.ixvozo.lockscreen.ui.views.gesture.GestureListenerBase;
import com.ixvozo.toolkit.analytics.Analytics;

import java.util.ArrayList;

public class MissedMessagePanel extends TouchPanel
        implements android.view.View.OnClickListener {
    private MissedMessageView view;
    private ArrayList messages;
    /**
     * Current position in messages; showCurrentMessage pulls it back into range before each
     * display.
     */
    private int index;
    private GestureListenerBase swipeListener;
    private ChangeListener dataListener;

    public MissedMessagePanel(Activity activity, MissedMessageView view) {
        super(activity);
        index = 0;
        dataListener = new MissedMessageDataListener(this);
        this.view = view;
        view.setOnClickListener(this);
        swipeListener = new MissedMessageSwipeListener(this, context);
    }

    /**
     * The index is stepped back before showNext so the entry that slid into the removed slot is
     * shown; with three entries, removing index 1 leaves index 0, and showNext moves to 1, the
     * former third entry.
     */
    private void removeCurrentMessage() {
        messages.remove(index);
        if (messages.size() > 0) {
            index--;
            showNext();
        } else {
            setVisible(false);
        }
    }

    final void showNext() {
        if (messages.size() > 0) {
            // Wraps to the start: on the last of four entries, (3 + 1) % 4 gives 0.
            index = (index + 1) % messages.size();
        }
        showCurrentMessage();
    }

    final void showCurrentMessage() {
        // An index past the end, as left when the list shrinks, is wrapped; for example 3 with
        // three entries becomes (3 + 1) % 3 = 1.
        if (messages.size() > 0 && index > messages.size() - 1) {
            index = (index + 1) % messages.size();
        }
        if (index < 0) {
            index = 0;
        }
        if (messages.size() > 0) {
            RecentEvent msg = (RecentEvent) messages.get(index);
            String name = msg.getContact().getName();
            String description = msg.getDisplayName();
            // Messages whose contact has no name fall back to the address; other entry types show
            // the name unchanged.
            if (msg.getType() == EntryType.MESSAGE) {
                if (TextUtils.isEmpty(name)) {
                    name = msg.getContact().getAddress();
                }
            }

            view.bindMessage(name, description, msg.getContact().getPhoto(), msg.getDate(), msg.getType(), index, messages.size(), msg.getCount(), msg.isRead());
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    @Override
    public boolean onTouch(MotionEvent touchEvent) {
        // The swipe detector sees only touches inside the activation view, while the base class
        // gets every touch.
        if (ViewUtils.isTouchInView(touchEvent, view.getActivationView())) {
            swipeListener.onTouch(getTouchTarget(), touchEvent);
        }
        return super.onTouch(touchEvent);
    }

    @Override
    public void setVisible(boolean visible) {
        // Whatever is asked, the panel stays hidden while the data manager has no missed events.
        if (app.getDataManager().getMissedEvents().size() == 0)
            super.setVisible(false);
        else
            super.setVisible(visible);
    }

    @Override
    protected View getTouchTarget() {
        return view.getActivationView();
    }

    @Override
    public View getPanelView() {
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        app.getDataManager().getMissedEventsNotifier().removeListener(dataListener);
    }

    @Override
    protected void onOpen() {
        view.showBottomBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        messages = app.getDataManager().getMissedEvents();
        app.getDataManager().getMissedEventsNotifier().addListener(dataListener);
        showCurrentMessage();
    }

    @Override
    protected void onClose() {
        view.hideBottomBar();
    }

    @Override
    protected boolean isPersistent() {
        return false;
    }

    protected void showPrevious() {
        if (messages.size() > 0) {
            // Java's % keeps the sign, so from index 0 the result is -1, which is then wrapped to
            // the last entry, for example 3 for four entries.
            index = (index - 1) % messages.size();
            if (index < 0) {
                index = messages.size() - 1;
            }
        }
        showCurrentMessage();
    }

    @Override
    public void onClick(View v) {
        String clickType = null;
        if (v.getId() == R.id.imageButtonMissedMessageNext ||
                v.getId() == R.id.textViewMissedMessageIndex) {
            if (v.getId() == R.id.imageButtonMissedMessageNext) {
                clickType = "clicked_next_button";
            } else {
                clickType = "clicked_index_text";
            }
            showNext();
        } else if (v.getId() == R.id.imageButtonMissedMessageCall) {
            // The address is read before removeCurrentMessage shifts the index.
            forwardIntent(IntentFactory.createCallIntent(((RecentEvent) messages.get(index)).getContact().getAddress()), false, true);
            clickType = "clicked_call";
            removeCurrentMessage();
        } else if (v.getId() == R.id.imageButtonMissedMessageMessage) {
            forwardIntent(IntentFactory.createSmsIntent(((RecentEvent) (messages.get(index))).getContact().getAddress()), false, true);
            clickType = "clicked_message";
            removeCurrentMessage();
        } else if (v.getId() == R.id.imageButtonMissedMessageDelete) {
            clickType = "clicked_delete";
            removeCurrentMessage();
        }
        if (clickType != null) {
            Analytics.trackEvent(context, "missed_message", clickType, null, null);
        }
        // A hide is scheduled after any click, including ones on views not handled above.
        scheduleHide();
    }
}
