/*
 * Runs the lock screen's main control: a pie menu of five items keyed by ids 1–5, a pane of
 * secondary items for the chosen pie item, a title and description bar, and a tutorial overlay
 * with an animated hand. Touches enter through handleTouch, which feeds the pie and the pane. They
 * report back through onSelected and onItemHighlighted, which update the shared selectedMenuItem
 * and selectedItemIndex and refresh the description and pane, and a release launches whatever
 * those two fields name. The pane, description and launch code for one pie id must read the same
 * DataManager list, because selectedItemIndex is a position in it. startHandAnimation sets
 * animationActive, which gates the hand steps and switches the description and pane to tutorial
 * behaviour until dismiss clears it.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.AppInfo;
import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.data.Contact;
import com.ixvozo.lockscreen.data.DataManager;
import com.ixvozo.lockscreen.data.LockScreenApplication;
import com.ixvozo.lockscreen.intent.IntentFactory;
import com.ixvozo.lockscreen.ui.panels.PanelCallback;
import com.ixvozo.toolkit.analytics.Analytics;
import com.ixvozo.toolkit.logging.ErrorLogger;

import java.util.ArrayList;

public class MainControlView extends RelativeLayout implements VolumeChangeListener, PieItemListener {

    private ImageView imageViewMenu;
    private TextView textViewTitle;
    private MainControlDescriptionBarView descriptionBar;
    private PieMenuView pieMenuView;
    private ControlCloseListener searchListener;
    private PointerView pointerView;
    private Animation pieShowAnimation;
    private ImageView animationHand;
    private TextView animationText;
    /**
     * Built lazily by getAnimationMainTweak.
     */
    private AnimationSet tweakAnimationSet;
    private FrameLayout overlayLayout;
    Animation itemVisibleAnimation;
    /**
     * Id of the chosen pie item (1–5, as added in setupPieItems), or -1 when none is chosen; -1
     * shows the prompt text and hides the pane.
     */
    private int selectedMenuItem = -1;
    /**
     * Position of the highlighted pane item within the list that belongs to selectedMenuItem, or
     * -1 for the pie item's own default app or action.
     */
    private int selectedItemIndex = -1;
    private CircleItemsPaneView circleItemsPane;
    /**
     * True from startHandAnimation until dismiss. While it is set, updateDescription does nothing
     * and updatePaneItems shows the fixed dialer, camera and messaging icons.
     */
    private boolean animationActive;
    private DataManager itemProvider;
    private ControlCallback callback;
    private PanelCallback itemHolderListener;
    private ImageView animationClose;
    /**
     * True while hideRunnable is posted, so handleTouch posts it at most once and removes it only
     * when it is pending.
     */
    private boolean hidePending;

    /**
     * Posted by handleTouch with a 2000 ms delay when neither the pie nor the pane consumes a
     * touch while a pie item is chosen.
     */
    Runnable hideRunnable = new MainControlRunnable(this);

    public MainControlView(Context context) {
        super(context);
        initViews();
    }

    public MainControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public MainControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Appends a horizontal shake to tweakAnimationSet and returns the offset in ms at which the
     * shake ends; distances are relative to the view's own width, so 0.125 is an eighth. With
     * start 0 and turns 3, it moves 0→0.125 over 0–100 ms, then 0.125→-0.125, -0.125→0.125 and
     * 0.125→-0.125 at 200 ms each, ending at 700, then -0.125→0, ending at 800, so it returns 800.
     */
    private int appendShakeAnimations(int startAnimOffset, int turns) {
        float distanceDelta = 0.125f;
        float distance = 0;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, distance, Animation.RELATIVE_TO_SELF,
                distance + distanceDelta, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        animation.setStartOffset(startAnimOffset - 0);
        tweakAnimationSet.addAnimation(animation);

        // Each segment starts where the previous one's offset ends, so the pieces play back to
        // back.
        startAnimOffset += animation.getDuration();
        int multiplier = 1;

        for (int i = 0; i < turns; i++) {
            float delta = distanceDelta * multiplier;
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, delta, Animation.RELATIVE_TO_SELF, -delta,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(200);
            animation.setStartOffset(startAnimOffset - 0);
            tweakAnimationSet.addAnimation(animation);

            startAnimOffset += animation.getDuration();
            // Flipping the sign reverses the swing direction on each turn.
            multiplier *= -1;
        }

        // The closing segment starts at -0.125, which is where the loop leaves the view only for
        // an odd turn count, such as the 3 used by initTweakAnimation.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -distanceDelta, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        animation.setStartOffset(startAnimOffset - 0);
        tweakAnimationSet.addAnimation(animation);
        startAnimOffset += animation.getDuration();

        return startAnimOffset;
    }

    /**
     * Starts the app's launch intent through the panel callback. Only if that reports failure and
     * a fallback intent exists is the fallback started, with the fallback flag set, and the
     * failure logged; with no fallback, a failed launch is dropped silently.
     */
    private void launchItem(AppInfo appInfo) {
        Intent start = appInfo.getLaunchIntent();
        if (!startIntent(start, false)) {
            if (appInfo.getFallbackIntent() != null) {
                start = appInfo.getFallbackIntent();
                startIntent(start, true);
                ErrorLogger.log("Unable to start first secondary, something will not work right, " + appInfo.getLaunchIntent().toString());
            }
        }
    }

    /**
     * Every launch goes through the panel callback. With none set, nothing starts and false is
     * returned, which makes launchItem try the fallback.
     */
    private boolean startIntent(Intent intent, boolean fallback) {
        if (itemHolderListener != null) {
            return itemHolderListener.onIntentRequested(intent, true, fallback);
        }
        return false;
    }

    /**
     * Runs only during the tutorial. It shows the text and sets its bottom margin to the negated
     * hand top margin plus dpToPx(10); for example, a topMargin of 600 with dpToPx(10) = 20 gives
     * a bottomMargin of -580.
     */
    final void showAnimationText(int resource) {
        if (animationActive) {
            animationText.setText(resource);
            animationText.setVisibility(VISIBLE);
            LayoutParams handLayoutParams = (LayoutParams) animationHand.getLayoutParams();
            LayoutParams textLayoutParams = (LayoutParams) animationText.getLayoutParams();
            int bottom = -handLayoutParams.topMargin;
            bottom = (int) (bottom + ViewUtils.dpToPx(10, getContext()));
            textLayoutParams.bottomMargin = bottom;
            animationText.setLayoutParams(textLayoutParams);
        }
    }

    /**
     * Builds the shake set on first use and returns the same instance afterwards.
     */
    private Animation getAnimationMainTweak() {
        if (tweakAnimationSet == null) {
            initTweakAnimation();
        }
        return tweakAnimationSet;
    }

    private void initViews() {
        // Inflates into this view, so the layout's children become children of this
        // RelativeLayout.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_control, this);

        // In the layout editor only inflation runs, so every view field and both animations stay
        // null.
        if (!isInEditMode()) {
            pointerView = (PointerView) findViewById(R.id.pointerView);
            imageViewMenu = (ImageView) findViewById(R.id.imageViewMenu);
            pieMenuView = (PieMenuView) findViewById(R.id.pieMenuView);
            textViewTitle = (TextView) findViewById(R.id.textViewTitle);
            overlayLayout = (FrameLayout) findViewById(R.id.frameLayoutOverlay);
            animationHand = (ImageView) findViewById(R.id.imageViewAnimationHand);
            animationText = (TextView) findViewById(R.id.textViewAnimationText);
            animationClose = (ImageView) findViewById(R.id.imageViewAnimationClose);
            animationClose.setOnClickListener(new MainControlClickListener(this));
            descriptionBar = (MainControlDescriptionBarView) findViewById(R.id.mainControlDescriptionBarView);
            circleItemsPane = (CircleItemsPaneView) findViewById(R.id.circleItemsPaneView);
            // The pane reports highlights back to onItemHighlighted; the pie is wired the same way
            // in setupPieItems.
            circleItemsPane.setOnCircleItemPaneListener(this);
            setupPieItems();
            // Both animations are loaded once and reused; itemVisibleAnimation is shared by the
            // overlay, the title and the description.
            pieShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pie_menu_show);
            itemVisibleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ui_item_visible_true);
        }
    }

    /**
     * These ids are the case labels in updateDescription, updatePaneItems and launchSelected.
     * Changing one means changing all three.
     */
    private void setupPieItems() {
        // Items are added in the order 5, 1, 3, 2, 4, not in id order, so id 3 is the third added,
        // at zero-based position 2, the value showHandOnLockAction passes to setSelectedPie.
        pieMenuView.setOnPieItemSelectedListener(this);
        pieMenuView.addItem(5, R.drawable.main_selector_search, R.drawable.main_selector_search_p);
        pieMenuView.addItem(1, R.drawable.main_selector_dialer, R.drawable.main_selector_dialer_p);
        pieMenuView.addItem(3, R.drawable.main_selector_recent_apps, R.drawable.main_selector_recent_apps_p);
        pieMenuView.addItem(2, R.drawable.main_selector_msgs, R.drawable.main_selector_msgs_p);
        pieMenuView.addItem(4, R.drawable.main_selector_multimedia, R.drawable.main_selector_multimedia_p);
    }

    private void updateDescription() {
        // During the tutorial the title and description are left as they are.
        if (!animationActive) {
            switch (selectedMenuItem) {
                case 5:
                    textViewTitle.setText(R.string.main_control_launch_pie_item_title);
                    descriptionBar.setItemIconResource(getContext().getString(R.string.main_control_launch_pie_item_search_description),
                            R.drawable.main_selector_search);
                    break;
                case 1:
                    updateDialerDescription();
                    break;
                case 2:
                    updateMessagingDescription();
                    break;
                case 3:
                    updateUnlockDescription();
                    break;
                case 4:
                    updateMediaDescription();
                    break;
                // Covers -1 after reset, hideAll or dismiss, showing the prompt to choose an item.
                default:
                    textViewTitle.setText(R.string.main_control_before_select_title);
                    descriptionBar.setItemTextOnly(getContext().getString(R.string.main_control_before_select_description));
                    break;
            }
        }
    }

    /**
     * With an index, it reads getMediaApps, the same list updatePaneItems and launchSelected
     * use for item 4. All three must keep reading one list, or the index points at a different
     * app.
     */
    private void updateMediaDescription() {
        // Index -1 describes the pie item's default target, here the app from getCameraApp, which
        // launchSelected also starts for item 4 when there is no index.
        if (selectedItemIndex == -1) {
            textViewTitle.setText(R.string.main_control_launch_pie_item_title);
            descriptionBar.setItemIconDrawable(itemProvider.getCameraApp().getLabel(), itemProvider.getCameraApp().getIcon());
        } else {
            textViewTitle.setText(R.string.main_control_launch_pie_item_title);
            ArrayList<AppInfo> list = itemProvider.getMediaApps();
            AppInfo appInfo = list.get(selectedItemIndex);
            descriptionBar.setItemIconDrawable(appInfo.getLabel(), appInfo.getIcon());
        }
    }

    /**
     * With an index, it reads getMessageApps, the list shown and launched for item 2.
     */
    private void updateMessagingDescription() {
        // Index -1 shows the app from getSmsApp, which launchSelected starts for item 2 when there
        // is no index.
        if (selectedItemIndex == -1) {
            textViewTitle.setText(R.string.main_control_launch_pie_item_title);
            descriptionBar.setItemIconDrawable(itemProvider.getSmsApp().getLabel(), itemProvider.getSmsApp().getIcon());
        } else {
            textViewTitle.setText(R.string.main_control_launch_pie_item_title);
            ArrayList<AppInfo> list = itemProvider.getMessageApps();
            AppInfo appInfo = list.get(selectedItemIndex);
            descriptionBar.setItemIconDrawable(appInfo.getLabel(), appInfo.getIcon());
        }
    }

    /**
     * With an index, selectedItemIndex points into getRecentContacts, in the order
     * updatePaneItems added them.
     */
    private void updateDialerDescription() {
        // Index -1 shows the app from getDialerApp. With an index, the title switches to a call
        // prompt and the bar shows that contact's call details.
        if (selectedItemIndex == -1) {
            textViewTitle.setText(R.string.main_control_launch_pie_item_title);
            descriptionBar.setItemIconDrawable(itemProvider.getDialerApp().getLabel(), itemProvider.getDialerApp().getIcon());
        } else {
            textViewTitle.setText("Release to call");
            ArrayList<Contact> list = itemProvider.getRecentContacts();
            Contact contact = list.get(selectedItemIndex);
            descriptionBar.setCallInfo(contact.getName(), contact.getPhoto(), contact.getDate(), contact.getType(), contact.getAddress());
        }
    }

    private void updateUnlockDescription() {
        if (selectedItemIndex == -1) {
            textViewTitle.setText(R.string.main_control_launch_pie_item_unlock_title);
            descriptionBar.setItemIconResource(getContext().getString(R.string.main_control_launch_pie_item_unlock_description),
                    R.drawable.main_selector_recent_apps);
        } else {
            // Unlike the other description methods, this one leaves the title and bar unchanged
            // when the index is past the end of getRecentApps, instead of reading the list.
            if (selectedItemIndex < itemProvider.getRecentApps().size()) {
                textViewTitle.setText(R.string.main_control_launch_pie_item_title);
                ArrayList<AppInfo> list = itemProvider.getRecentApps();
                AppInfo appInfo = list.get(selectedItemIndex);
                descriptionBar.setItemIconDrawable(appInfo.getLabel(), appInfo.getIcon());
            }
        }
    }

    /**
     * Uses a set whose children keep their own interpolators and holds one three-turn shake, 800
     * ms long in total.
     */
    private void initTweakAnimation() {
        tweakAnimationSet = new AnimationSet(false);
        appendShakeAnimations(0, 3);
    }

    /**
     * Rebuilds the pane from scratch for the current selection. It is made visible and emptied
     * first, then either filled or hidden, and only a visible pane animates its items in.
     */
    private void updatePaneItems() {
        circleItemsPane.setVisibility(VISIBLE);
        circleItemsPane.clearItems();
        // In the tutorial, any chosen pie item shows the same three fixed apps, in dialer, camera,
        // messaging order, whatever the id.
        if (animationActive) {
            if (selectedMenuItem == -1) {
                circleItemsPane.setVisibility(INVISIBLE);
            } else {
                circleItemsPane.addItemWithDrawable(itemProvider.getDialerApp().getIcon(), itemProvider.getDialerApp().getLabel());
                circleItemsPane.addItemWithDrawable(itemProvider.getCameraApp().getIcon(), itemProvider.getCameraApp().getLabel());
                circleItemsPane.addItemWithDrawable(itemProvider.getSmsApp().getIcon(), itemProvider.getSmsApp().getLabel());
            }
        } else {
            switch (selectedMenuItem) {
                // Search has no secondary items, so the pane stays visible but empty and
                // animateItemsIn still runs.
                case 5:
                    // Nothing
                    break;
                case 1:
                    ArrayList<Contact> list = itemProvider.getRecentContacts();
                    // Items are added in list order, so a pane position equals the list index that
                    // updateDialerDescription and launchSelected read back.
                    for (Contact contact : list) {
                        // A contact without a name is labelled with its address instead.
                        String name = TextUtils.isEmpty(contact.getName()) ? contact.getAddress() : contact.getName();
                        circleItemsPane.addItemWithBitmap(contact.getPhoto(), name, contact.getType());
                    }
                    break;
                case 2:
                    ArrayList<AppInfo> appInfos = itemProvider.getMessageApps();
                    for (AppInfo appInfo : appInfos) {
                        circleItemsPane.addItemWithDrawable(appInfo.getIcon(), appInfo.getLabel());
                    }
                    break;
                case 3:
                    ArrayList<AppInfo> recentApps = itemProvider.getRecentApps();
                    for (AppInfo appInfo : recentApps) {
                        circleItemsPane.addItemWithDrawable(appInfo.getIcon(), appInfo.getLabel());
                    }
                    break;
                case 4:
                    ArrayList<AppInfo> mediaApps = itemProvider.getMediaApps();
                    for (AppInfo appInfo : mediaApps) {
                        circleItemsPane.addItemWithDrawable(appInfo.getIcon(), appInfo.getLabel());
                    }
                    break;
                // -1, or any unknown id, hides the pane.
                default:
                    circleItemsPane.setVisibility(INVISIBLE);
                    break;
            }
        }
        if (circleItemsPane.getVisibility() == VISIBLE) {
            circleItemsPane.animateItemsIn();
        }
    }

    /**
     * Acts on a release: the pie id picks the branch, and selectedItemIndex picks between the
     * item's default and the list entry at that index. Only branches that set launchedApp supply a
     * label, so search, dialer and plain unlock events are tracked with a null label. For example,
     * item 2 with index -1 starts getSmsApp through launchItem and tracks "main_control_messaging"
     * with that app's label.
     */
    private void launchSelected() {
        AppInfo launchedApp = null;
        String action = null;
        String label = null;
        switch (selectedMenuItem) {
            case 5: {
                action = "main_control_search";
                if (searchListener != null) {
                    searchListener.onSearchSelected();
                }
                break;
            }
            case 1: {
                if (selectedItemIndex == -1) {
                    action = "main_control_dialer";
                    launchItem(itemProvider.getDialerApp());
                } else {
                    action = "main_control_dialer_second";
                    ArrayList<Contact> recentContacts = itemProvider.getRecentContacts();
                    Contact contact = recentContacts.get(selectedItemIndex);
                    // The call intent is built from the contact's address and passed with the
                    // fallback flag set, and no second attempt follows.
                    Intent call = IntentFactory.createCallIntent(contact.getAddress());
                    startIntent(call, true);
                }
                break;
            }
            case 2: {
                if (selectedItemIndex == -1) {
                    action = "main_control_messaging";
                    launchedApp = itemProvider.getSmsApp();
                } else {
                    action = "main_control_messaging_second";
                    ArrayList<AppInfo> messageApps = itemProvider.getMessageApps();
                    launchedApp = messageApps.get(selectedItemIndex);
                }
                launchItem(launchedApp);
                break;
            }
            case 3: {
                if (selectedItemIndex == -1) {
                    action = "main_control_unlock";
                    // With no index, item 3 asks the panel callback to open instead of launching
                    // an app.
                    if (itemHolderListener != null) {
                        itemHolderListener.onOpenRequested();
                    }
                } else {
                    action = "main_control_unlock_second";
                    ArrayList<AppInfo> recentApps = itemProvider.getRecentApps();
                    launchedApp = recentApps.get(selectedItemIndex);
                    launchItem(launchedApp);
                }

                break;
            }
            case 4: {
                if (selectedItemIndex == -1) {
                    action = "main_control_media";
                    launchedApp = itemProvider.getCameraApp();
                } else {
                    action = "main_control_media_second";
                    ArrayList<AppInfo> mediaApps = itemProvider.getMediaApps();
                    launchedApp = mediaApps.get(selectedItemIndex);
                }
                launchItem(launchedApp);
                break;
            }
        }

        if (launchedApp != null) {
            label = launchedApp.getLabel();
        }

        // action stays null only when selectedMenuItem matched no case, for example -1, so nothing
        // is tracked.
        if (action != null) {
            Analytics.trackEvent(getContext(), "main_control", action, label, null);
        }
    }

    /**
     * Returns to the no-selection state. The highlight and index are cleared before
     * updateDescription so that the prompt shows, and updatePaneItems then hides the pane, because
     * selectedMenuItem is -1 in both its tutorial and normal paths.
     */
    public final void reset() {
        selectedMenuItem = -1;
        selectedItemIndex = -1;
        circleItemsPane.clearHighlight();
        updateDescription();
        pieMenuView.releaseSelection();
        updatePaneItems();
    }

    final void resetAfterHideDelay() {
        // Cleared first so the next unconsumed touch can post hideRunnable again.
        hidePending = false;
        reset();
    }

    /**
     * Tells the panel callback, if one is set, after every pie selection and every pane highlight.
     */
    private void notifyHolderChanged() {
        if (itemHolderListener != null) {
            itemHolderListener.onCloseRequested();
        }
    }

    private void hideAnimationText() {
        animationText.setVisibility(GONE);
    }

    /**
     * Runs only during the tutorial. It lowers the hand's top margin by the top of pie item bounds
     * 3, then animates Y from that same distance to 0, so the hand is drawn from its old spot and
     * slides to the new one. For example, a top of 300 cuts topMargin by 300 and animates from 300
     * to 0 over 500 ms.
     */
    private void slideHandUp() {
        if (animationActive) {
            LayoutParams handLayoutParams = (LayoutParams) animationHand.getLayoutParams();
            // Move to menu item
            int moveDown = (int) (pieMenuView.getItemBounds(3).top + ViewUtils.dpToPx(0, getContext()));
            moveDown = -moveDown;
            handLayoutParams.topMargin += moveDown;
            animationHand.setLayoutParams(handLayoutParams);

            TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -moveDown,
                    Animation.ABSOLUTE, 0);
            anim.setAnimationListener(new MainControlAnimationEndListener(this));
            anim.setDuration(500);
            animationHand.startAnimation(anim);
        }
    }

    /**
     * This tutorial step chooses item 3 directly, fills the pane with the tutorial apps,
     * highlights the pie, then posts a MainControlDelayedRunnable for 2000 ms later.
     */
    final void showHandOnLockAction() {
        if (animationActive) {
            showAnimationText(R.string.main_view_animation_hand_on_lock_action);
            selectedMenuItem = 3;
            updatePaneItems();
            pieMenuView.setSelectedPie(2);
            Handler h = getHandler();
            h.postDelayed(new MainControlDelayedRunnable(this), 2000);

        }
    }

    /**
     * Sets the hand's top margin to the pane's on-screen Y plus dpToPx(15) and animates from the
     * old spot. For example, a pane Y of 900, a topMargin of 500 and padding 30 give a shift of
     * 430, a topMargin of 930 and a Y animation from -430 to 0 over 1000 ms.
     */
    final void moveHandToPane() {
        if (animationActive) {
            hideAnimationText();
            LayoutParams handLayoutParams = (LayoutParams) animationHand.getLayoutParams();
            int[] location = new int[2];
            circleItemsPane.getLocationOnScreen(location);
            int respectToHand = location[1] - handLayoutParams.topMargin;
            float padding = ViewUtils.dpToPx(15, getContext());
            respectToHand = (int) (respectToHand + padding);
            handLayoutParams.topMargin += respectToHand;
            animationHand.setLayoutParams(handLayoutParams);

            TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -respectToHand,
                    Animation.ABSOLUTE, 0);
            anim.setAnimationListener(new MainControlHideListener(this));
            anim.setDuration(1000);
            animationHand.startAnimation(anim);
        }
    }

    /**
     * Runs only during the tutorial. It shows the unpressed hand and sets its margins from the
     * overlay's visible rect; for example, an overlay 1800 px tall with dpToPx(140) = 280 gives a
     * topMargin of 1520.
     */
    final void showHandAnimation() {
        if (animationActive) {
            animationHand.setImageResource(R.drawable.animation_hand);
            animationHand.setVisibility(VISIBLE);
            boolean watched = AppPreferences.getInstance(getContext()).isAnimationWatched();
            // The close control is shown only when the preferences record that the animation was
            // already watched.
            if (watched) {
                animationClose.setVisibility(VISIBLE);
            }
            LayoutParams layoutParams = (LayoutParams) animationHand.getLayoutParams();
            Rect visibleWorkspace = new Rect();
            Rect handVisibleArea = new Rect();
            overlayLayout.getLocalVisibleRect(visibleWorkspace);
            animationHand.getLocalVisibleRect(handVisibleArea);

            // Move hand off center.
            layoutParams.leftMargin = visibleWorkspace.width();

            // Place the hand a fixed padding above the bottom of the workspace.
            float bottomPadding = ViewUtils.dpToPx(140, getContext());
            int verticalDrop = (int) (visibleWorkspace.height() - bottomPadding);
            layoutParams.topMargin = verticalDrop;

            animationHand.setLayoutParams(layoutParams);
        }
    }

    // Public API

    public void showPieMenu() {
        // The pie always appears with its animation; the pointer, title and description appear
        // only outside the tutorial.
        pieMenuView.setVisibility(VISIBLE);
        pieMenuView.startAnimation(pieShowAnimation);
        if (!animationActive) {
            pointerView.show();
            textViewTitle.setVisibility(VISIBLE);
            descriptionBar.setVisibility(VISIBLE);
            textViewTitle.startAnimation(itemVisibleAnimation);
            descriptionBar.startAnimation(itemVisibleAnimation);
            updateDescription();
        }
    }

    public View getImageViewMenu() {
        return imageViewMenu;
    }

    public int getMenuItemSelected() {
        return selectedMenuItem;
    }

    @Override
    public void onItemHighlighted(int index) {
        // The pane index is stored as it arrives; it lines up with the list the pane was filled
        // from, which the description and launch code read again.
        selectedItemIndex = index;
        updateDescription();
        notifyHolderChanged();
    }

    public void onRecycle() {
    }

    public void handleTouch(MotionEvent event) {
        // A release launches the current selection first, and the event still flows to the pie and
        // pane below.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            launchSelected();
        } else {
            // Moving back onto the pie over the pie item already chosen drops the pane highlight,
            // so releasing there launches the pie item's default instead of the list entry.
            if (selectedItemIndex != -1) {
                if (ViewUtils.isTouchInView(event, pieMenuView)) {
                    int itemId = pieMenuView.getItemIdAt(event);
                    if (itemId == selectedMenuItem) {
                        circleItemsPane.clearHighlight();
                        selectedItemIndex = -1;
                        updateDescription();
                    }
                }
            }
        }

        boolean consumed = false;

        // Let the pie handle it
        consumed |= pieMenuView.handleTouch(event);

        // Let pane handle the rest of the events.
        if (ViewUtils.isTouchInView(event, circleItemsPane)) {
            consumed |= circleItemsPane.handleTouch(event);
        }

        // A touch on the menu icon resets the selection and skips the hide-timer logic, leaving
        // any pending hide posted.
        if (ViewUtils.isTouchInView(event, imageViewMenu)) {
            reset();
        } else {
            // A consumed event, or any event with nothing chosen, cancels a pending hide;
            // otherwise a hide is posted once. For example, with item 2 chosen and the finger
            // outside both views, hideRunnable is posted for 2000 ms, and the next consumed event
            // removes it.
            if (consumed || selectedMenuItem == -1) {
                if (hidePending) {
                    hidePending = false;
                    getHandler().removeCallbacks(hideRunnable);
                }
            } else {
                if (!hidePending) {
                    hidePending = true;
                    getHandler().postDelayed(hideRunnable, 2000);
                }
            }
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // The pointer follows the raw event coordinates, truncated to whole pixels.
        pointerView.setPosition(x, y);
    }

    /**
     * Enters tutorial mode, stores the callback that dismiss calls, and fades the overlay in with
     * itemVisibleAnimation.
     */
    public void startHandAnimation(ControlCallback callback) {
        animationActive = true;
        this.callback = callback;
        overlayLayout.setVisibility(VISIBLE);
        overlayLayout.startAnimation(itemVisibleAnimation);
        // The listener goes on the shared itemVisibleAnimation, so it stays attached when
        // showPieMenu later starts that animation on the title and description.
        itemVisibleAnimation.setAnimationListener(new MainControlAnimationListener(this));
    }

    /**
     * Moves the hand's margins to the menu icon's window location, dpToPx(15) higher, and animates
     * each axis from the negated delta to 0. For example, a menu at (400, 1500), margins (1080,
     * 1520) and dpToPx(15) = 30 give deltas (-680, -50), new margins (400, 1470) and an animation
     * from (680, 50) to 0.
     */
    protected void animateHandToMenu() {
        if (animationActive) {
            Rect visible = new Rect();
            int[] menuLoc = new int[2];
            animationHand.getLocalVisibleRect(visible);
            imageViewMenu.getLocationInWindow(menuLoc);

            LayoutParams layoutParams = (LayoutParams) animationHand.getLayoutParams();
            int xDelta = menuLoc[0] - layoutParams.leftMargin;
            int yDelta = menuLoc[1] - layoutParams.topMargin;
            yDelta = (int) (yDelta - ViewUtils.dpToPx(15, getContext()));
            layoutParams.leftMargin += xDelta;
            layoutParams.topMargin += yDelta;
            animationHand.setLayoutParams(layoutParams);

            TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, -xDelta, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -yDelta,
                    Animation.ABSOLUTE, 0);
            anim.setAnimationListener(new MenuAnimationListener(this));
            anim.setDuration(1000);
            animationHand.startAnimation(anim);
        }
    }

    /**
     * This tutorial step swaps in the pressed hand image, shows the pie menu, then slides the hand
     * up by pie item bounds 3.
     */
    protected void pressHandOnMenu() {
        if (animationActive) {
            hideAnimationText();
            animationHand.setImageResource(R.drawable.animation_hand_p);
            showPieMenu();
            slideHandUp();
        }
    }

    /**
     * Selects the pane's middle item, shows its caption, and posts a MainControlDismissRunnable
     * for 2000 ms later.
     */
    protected void animateHandToAppIcon() {
        if (animationActive) {
            // Show the select over the icon
            circleItemsPane.selectMidpoint();
            showAnimationText(R.string.main_view_animation_hand_on_app_icon);
            Handler handler = getHandler();
            handler.postDelayed(new MainControlDismissRunnable(this), 2000);
        }
    }

    /**
     * Leaves the tutorial and hides its overlay, hand, close control and text; callback must
     * already have been set by startHandAnimation. selectedItemIndex and the pane are left as they
     * are.
     */
    protected void dismiss() {
        selectedMenuItem = -1;
        overlayLayout.setVisibility(GONE);
        animationHand.setVisibility(GONE);
        animationClose.setVisibility(GONE);
        hideAnimationText();
        callback.onAction();
        pieMenuView.releaseSelection();
        animationActive = false;
    }

    @Override
    public void onSelected(int itemId) {
        // Choosing a pie item replaces the previous pie item and drops the secondary selection,
        // then refreshes the description and pane.
        selectedMenuItem = itemId;
        selectedItemIndex = -1;
        circleItemsPane.clearHighlight();
        updateDescription();
        updatePaneItems();
        notifyHolderChanged();
    }

    // Public API

    public void setApplication(LockScreenApplication application) {
        // Must run before any pie item is chosen, since descriptions, pane items and launches for
        // ids 1–4 read from the DataManager it stores.
        itemProvider = application.getDataManager();
    }

    /**
     * Clears the selection and hides the pie, pointer, title, description and pane without
     * refreshing the description or touching a pending hide; outside the tutorial, showPieMenu
     * brings back all of these except the pane.
     */
    public void hideAll() {
        selectedMenuItem = -1;
        selectedItemIndex = -1;
        circleItemsPane.clearHighlight();
        pointerView.hide();
        pieMenuView.setVisibility(INVISIBLE);
        textViewTitle.setVisibility(INVISIBLE);
        descriptionBar.setVisibility(INVISIBLE);
        circleItemsPane.setVisibility(INVISIBLE);
    }

    public void setOnSearchListener(ControlCloseListener listener) {
        searchListener = listener;
    }

    /**
     * Receives launch requests, open requests and change notices; when it is null, launches report
     * failure and the other calls are skipped.
     */
    public void setUiItemHolderListener(PanelCallback listener) {
        itemHolderListener = listener;
    }

}
