/*
 * Wires the share screen's layout to a ShareViewFragment. The constructor maps forty view slots,
 * hands every slot but the root to the base class and creates fourteen numbered click listeners
 * that report back to this binding. A full rebind, requested by invalidateAll, attaches those
 * listeners and applies a dimension to three suggestion switches. handleClick then forwards each
 * click by id to refreshActiveSections, onChannelIconClick or onClick on the current fragment.
 * Setting the fragment only marks a dirty bit and notifies observers; the listeners need no
 * rewiring because handleClick reads the fragment field at click time.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.sharepost.ShareViewFragment;
import com.swkaleidoscope.R;
import callback.BindingClickListener;

public class ShareViewBinding extends ShareViewBaseBinding implements BindingClickListener.BindingClickHandler {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 15–39 are found by view id through this table. Slots 1–14 are not listed here, so
        // mapBindings resolves them from binding tags in the layout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.share_channels_list, 15);
        sViewsWithIds.put(R.id.no_channel_helper_text, 16);
        sViewsWithIds.put(R.id.comment_layout_container, 17);
        sViewsWithIds.put(R.id.share_edit_text_container, 18);
        sViewsWithIds.put(R.id.twitter_comment_container, 19);
        sViewsWithIds.put(R.id.twitter_comment_text, 20);
        sViewsWithIds.put(R.id.facebook_comment_container, 21);
        sViewsWithIds.put(R.id.facebook_comment_text, 22);
        sViewsWithIds.put(R.id.other_comment_container, 23);
        sViewsWithIds.put(R.id.other_comment_text, 24);
        sViewsWithIds.put(R.id.reaction_comment_container, 25);
        sViewsWithIds.put(R.id.share_reaction_edit, 26);
        sViewsWithIds.put(R.id.tool_tip_anchor_view, 27);
        sViewsWithIds.put(R.id.twitter_char_progress_view, 28);
        sViewsWithIds.put(R.id.bottom_layout_container, 29);
        sViewsWithIds.put(R.id.twitter_icon_container, 30);
        sViewsWithIds.put(R.id.facebook_icon_container, 31);
        sViewsWithIds.put(R.id.other_icon_container, 32);
        sViewsWithIds.put(R.id.extra_channel_text, 33);
        sViewsWithIds.put(R.id.share_progress, 34);
        sViewsWithIds.put(R.id.share_other_options, 35);
        sViewsWithIds.put(R.id.share_other_options_mediums, 36);
        sViewsWithIds.put(R.id.share_other_options_twitter_display_name, 37);
        sViewsWithIds.put(R.id.share_other_options_linkedin_display_name, 38);
        sViewsWithIds.put(R.id.share_other_options_xing_display_name, 39);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener10;
    /**
     * Listener fields are named by callback id. executeBindings shows which view each one is
     * attached to, and handleClick shows what each id does.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener6;
    @Nullable
    private final android.view.View.OnClickListener clickListener2;
    @Nullable
    private final android.view.View.OnClickListener clickListener13;
    @Nullable
    private final android.view.View.OnClickListener clickListener11;
    @Nullable
    private final android.view.View.OnClickListener clickListener7;
    @Nullable
    private final android.view.View.OnClickListener clickListener14;
    @Nullable
    private final android.view.View.OnClickListener clickListener8;
    @Nullable
    private final android.view.View.OnClickListener clickListener4;
    @Nullable
    private final android.view.View.OnClickListener clickListener12;
    @Nullable
    private final android.view.View.OnClickListener clickListener3;
    @Nullable
    private final android.view.View.OnClickListener clickListener9;
    @Nullable
    private final android.view.View.OnClickListener clickListener5;
    @Nullable
    private final android.view.View.OnClickListener clickListener1;

    public ShareViewBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for forty slots: index 0 is the root FrameLayout, 1–14 come from layout tags and
        // 15–39 come from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }

    private ShareViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the located views positionally to the base constructor with zero observable local
        // fields. Each cast throws ClassCastException if the view at that slot in the layout has a
        // different type.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[29]
                , (android.widget.LinearLayout) bindings[17]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[33]
                , (android.widget.RelativeLayout) bindings[21]
                , (android.widget.EditText) bindings[22]
                , (android.widget.ImageButton) bindings[5]
                , (android.widget.LinearLayout) bindings[31]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[2]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[16]
                , (android.widget.RelativeLayout) bindings[23]
                , (android.widget.EditText) bindings[24]
                , (android.widget.ImageButton) bindings[6]
                , (android.widget.LinearLayout) bindings[32]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[3]
                , (android.widget.FrameLayout) bindings[25]
                , (com.garlevio.android.voicestorm.customviews.DsButton) bindings[7]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.FrameLayout) bindings[18]
                , (android.widget.LinearLayout) bindings[35]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[9]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[38]
                , (android.widget.LinearLayout) bindings[36]
                , (android.widget.LinearLayout) bindings[14]
                , (android.widget.LinearLayout) bindings[8]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[37]
                , (android.widget.LinearLayout) bindings[11]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[39]
                , (android.widget.ProgressBar) bindings[34]
                , (android.widget.EditText) bindings[26]
                , (android.view.View) bindings[27]
                , (com.garlevio.android.voicestorm.customviews.TwitterCharProgressView) bindings[28]
                , (android.widget.RelativeLayout) bindings[19]
                , (android.widget.EditText) bindings[20]
                , (android.widget.ImageButton) bindings[4]
                , (android.widget.LinearLayout) bindings[30]
                , (com.garlevio.dscore.ui.components.DsTextView) bindings[1]
        );
        // Clears the lookup tags on the fourteen clickable views and the root. setRootTag then
        // links the root view to this binding.
        this.facebookIconButton.setTag(null);
        this.facebookSuggestionSwitch.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.otherIconButton.setTag(null);
        this.otherSuggestionSwitch.setTag(null);
        this.shareButton.setTag(null);
        this.copyLinkOption.setTag(null);
        this.emailOption.setTag(null);
        this.facebookOption.setTag(null);
        this.linkedInOption.setTag(null);
        this.moreOption.setTag(null);
        this.twitterOption.setTag(null);
        this.xingOption.setTag(null);
        this.twitterIconButton.setTag(null);
        this.twitterSuggestionSwitch.setTag(null);
        setRootTag(root);
        // listeners
        clickListener10 = new BindingClickListener(this, 10);
        clickListener6 = new BindingClickListener(this, 6);
        clickListener2 = new BindingClickListener(this, 2);
        clickListener13 = new BindingClickListener(this, 13);
        clickListener11 = new BindingClickListener(this, 11);
        clickListener7 = new BindingClickListener(this, 7);
        clickListener14 = new BindingClickListener(this, 14);
        clickListener8 = new BindingClickListener(this, 8);
        clickListener4 = new BindingClickListener(this, 4);
        clickListener12 = new BindingClickListener(this, 12);
        clickListener3 = new BindingClickListener(this, 3);
        clickListener9 = new BindingClickListener(this, 9);
        clickListener5 = new BindingClickListener(this, 5);
        clickListener1 = new BindingClickListener(this, 1);
        // Schedules the first rebind. executeBindings attaches the listeners only when bit 0x4 is
        // set, so no view responds to clicks before that pass runs.
        invalidateAll();
    }

    @Override
    public final void handleClick(int callbackId, View view) {
        switch (callbackId) {
            case 1: {
                // The null check is repeated in every case because the fragment can be replaced or
                // cleared between clicks.
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.refreshActiveSections();
                }
                break;
            }
            case 2: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.refreshActiveSections();
                }
                break;
            }
            case 3: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.refreshActiveSections();
                }
                break;
            }
            // Cases 4–6 all call the same fragment method, and the clicked view is the argument
            // that distinguishes the three icon buttons.
            case 4: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.onChannelIconClick(view);
                }
                break;
            }
            case 5: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.onChannelIconClick(view);
                }
                break;
            }
            case 6: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.onChannelIconClick(view);
                }
                break;
            }
            // Case 7 is the share button and cases 8–14 are the share options. All of them reach
            // the same onClick, and the view argument tells them apart.
            case 7: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.onClick(view);
                }
                break;
            }
            case 8: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.onClick(view);
                }
                break;
            }
            case 9: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.onClick(view);
                }
                break;
            }
            case 10: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.onClick(view);
                }
                break;
            }
            case 11: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.onClick(view);
                }
                break;
            }
            case 12: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.onClick(view);
                }
                break;
            }
            case 13: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.onClick(view);
                }
                break;
            }
            case 14: {
                boolean hasListenerField = fragment != null;
                if (hasListenerField) {
                    fragment.onClick(view);
                }
                break;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending fragment bit 0x1 is dropped; executeBindings
            // acts only on 0x4 either way.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until executeBindings first runs, and again after invalidateAll
        // or setFragment sets a bit.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Routes by variable id: 29 sets the fragment and 37 the flag. A value of the wrong type
        // throws ClassCastException, and any other id returns false so the caller knows the layout
        // has no such variable.
        boolean variableSet = true;
        if (29 == variableId) {
            setFragment((ShareViewFragment) variable);
        } else if (37 == variableId) {
            setFlag((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(@Nullable ShareViewFragment Fragment) {
        // Stores the fragment before setting bit 0x1 and notifying property 29, so observers that
        // read it see the new value. The rebind this requests does not reattach the listeners,
        // because executeBindings ignores 0x1.
        this.fragment = Fragment;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setFlag(@Nullable Boolean Flag) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {

        // Copies and clears the flags under the lock, so a setter called while binding is underway
        // marks a fresh pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Within this class, bit 0x4 comes only from invalidateAll or the initial all-ones value,
        // so this block runs on full rebinds and is skipped after a fragment change alone.
        if ((dirtyFlags & 0x4) != 0) {
            // Listener ids match the handleClick cases. Ids 1–3 go to the suggestion switches, 4–6
            // to the icon buttons, 7 to the share button and 8–14 to the share options.
            this.facebookIconButton.setOnClickListener(clickListener5);
            this.facebookSuggestionSwitch.setOnClickListener(clickListener2);
            // BindingAdapters.applyDimension gets 40f for each of the three suggestion switches,
            // and it is applied again on every full rebind.
            BindingAdapters.applyDimension(this.facebookSuggestionSwitch, 40f);
            this.otherIconButton.setOnClickListener(clickListener6);
            this.otherSuggestionSwitch.setOnClickListener(clickListener3);
            BindingAdapters.applyDimension(this.otherSuggestionSwitch, 40f);
            this.shareButton.setOnClickListener(clickListener7);
            this.copyLinkOption.setOnClickListener(clickListener12);
            this.emailOption.setOnClickListener(clickListener13);
            this.facebookOption.setOnClickListener(clickListener10);
            this.linkedInOption.setOnClickListener(clickListener9);
            this.moreOption.setOnClickListener(clickListener14);
            this.twitterOption.setOnClickListener(clickListener8);
            this.xingOption.setOnClickListener(clickListener11);
            this.twitterIconButton.setOnClickListener(clickListener4);
            this.twitterSuggestionSwitch.setOnClickListener(clickListener1);
            BindingAdapters.applyDimension(this.twitterSuggestionSwitch, 40f);
        }
    }
    // dirty flag: 0x1 fragment changed, 0x4 full rebind requested
    private long mDirtyFlags = 0xffffffffffffffffL;

}
