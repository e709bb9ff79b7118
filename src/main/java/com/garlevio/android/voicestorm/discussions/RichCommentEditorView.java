/*
 * Combines a mention-capable editor, a character counter, a suggestions list and a submit button
 * into one RelativeLayout, and serves as the editor's text watcher, query receiver and suggestions
 * visibility manager. Typed tokens reach onQueryReceived, which forwards them to an outside
 * receiver and tells the suggestions adapter which buckets to expect. Results arrive later through
 * postSuggestionsUpdate and are applied on the UI thread. Showing suggestions shrinks the editor
 * to one line and hides the counter, and hiding them restores the saved padding, layout params and
 * input type. Every constructor calls init, which looks up the views that most other methods use.
 */
package com.garlevio.android.voicestorm.discussions;

import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.tokenization.interfaces.Tokenizer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import binding.MentionItemBinding;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.mentions.MentionSpanConfig;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.mentions.MentionsEditable;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import com.linkedin.android.spyglass.suggestions.SuggestionsAdapter;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.OnSuggestionsVisibilityChangeListener;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsListBuilder;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import com.linkedin.android.spyglass.suggestions.impl.BasicSuggestionsListBuilder;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import util.ViewUtils;

import java.util.List;
import java.util.Map;

/**
 * A mention enabled RelativeLayout for inputting rich text
 */

public class RichCommentEditorView extends RelativeLayout implements TextWatcher, QueryTokenReceiver, SuggestionsVisibilityManager {
	private MentionsEditText editor;
	private TextView counterView;
	private ListView suggestionsList;
	/**
	 * Outside receiver that onQueryReceived forwards tokens to; while it is null no buckets are
	 * returned and the adapter is not notified.
	 */
	private QueryTokenReceiver queryTokenReceiver;
	private OnSuggestionsVisibilityChangeListener richEditorActionListener;
	private SuggestionsAdapter suggestionsAdapter;
	/**
	 * Input type restored when suggestions hide; captured by init and again each time suggestions
	 * are suppressed.
	 */
	private int savedInputType = InputType.TYPE_CLASS_TEXT;
	/**
	 * Number of lines computeEditorHeight lets the editor grow to before it stops growing.
	 */
	private int lineLimit=1;
	/**
	 * Any value of zero or below turns off the over-limit colour, so the default of -1 means no
	 * limit.
	 */
	private int countLimit=-1;
	/**
	 * Editor layout params from before the one-line shrink, put back when suggestions hide;
	 * setEditTextShouldWrapContent also replaces them.
	 */
	private RelativeLayout.LayoutParams editorLayoutParams;
	private int savedPaddingBottom;
	private int withinCountLimitTextColor=Color.BLACK;
	private int beyondCountLimitTextColor=Color.RED;
	/**
	 * When true, the next applySuggestions scrolls the list to its first row and then clears the
	 * flag.
	 */
	private boolean pendingScrollToTop=false;
	/**
	 * Remembered so that hiding suggestions gives the counter the visibility last chosen here, not
	 * always VISIBLE.
	 */
	private boolean counterVisible=true;
	private Button submitButton;

	public RichCommentEditorView(@NonNull Context context) {
		super(context);
		init(context,null,0);
	}

	public RichCommentEditorView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs,0);
	}

	public RichCommentEditorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs,defStyleAttr);
	}

	/**
	 * Swaps the raw input type to the no-suggestions flag and back, then restores the selection,
	 * which the input type change may move. With no selection (-1) nothing happens, and the input
	 * type is not saved either.
	 */
	private void setSuggestionsSuppressed(boolean suppressed) {
		final int selectionStart=editor.getSelectionStart();
		final int selectionEnd=editor.getSelectionEnd();
		if(selectionStart!=-1 && selectionEnd!=-1) {
			if(suppressed) {
				savedInputType = editor.getInputType();
			}
			editor.setRawInputType(suppressed ? InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS : savedInputType);
			editor.setSelection(selectionStart,selectionEnd);
		}
	}

	/**
	 * Assumes every adapter item is a Mentionable; the editor's insertMention places it and the
	 * list is emptied right after.
	 */
	private void onSuggestionClicked(AdapterView<?> parent, View view, int position, long id) {
		final Mentionable mentionable=(Mentionable) suggestionsAdapter.getItem(position);
		if(editor!=null) {
			editor.insertMention(mentionable);
			suggestionsAdapter.clear();
		}
	}

	/**
	 * Shows the result for nextToken, then performs a pending scroll to the top so the newest list
	 * starts at its first row.
	 */
	private void applySuggestions(SuggestionsResult result, String nextToken) {
		if(suggestionsAdapter!=null) {
			suggestionsAdapter.addSuggestions(result, nextToken, editor);
		}
		if(pendingScrollToTop && suggestionsList!=null) {
			suggestionsList.setSelection(0);
			pendingScrollToTop=false;
		}
	}

	/**
	 * Counts the full mentions text, display names included, and switches colour only when the
	 * count is strictly above the limit. With countLimit 10, a length of 10 keeps the within
	 * colour and 11 gives the beyond colour.
	 */
	private void updateCounter() {
		if(editor!=null && counterView!=null) {
			int textLength = editor.getMentionsText().length();
			counterView.setText(String.valueOf(textLength));
			if(countLimit>0 && textLength>countLimit) {
				counterView.setTextColor(beyondCountLimitTextColor);
			} else {
				counterView.setTextColor(withinCountLimitTextColor);
			}
		}
	}

//interface TextWatcher
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// init registers this view as the editor's text watcher, so the counter is refreshed after
		// every edit.
		updateCounter();
	}

//interface SuggestionsVisibilityManager
	@Override
	public boolean isDisplayingSuggestions() {
		// The list's visibility is the single record of whether suggestions are showing.
		return suggestionsList.getVisibility()==VISIBLE;
	}

	@Override
	public void displaySuggestions(boolean visible) {
		//ignore if no state change
		if (visible != isDisplayingSuggestions() && editor!=null) {
			// Only a real change of state gets here, so repeated show calls cannot overwrite
			// savedPaddingBottom with the already shrunken padding.
			if (visible) {
				setSuggestionsSuppressed(true);
				counterView.setVisibility(GONE);
				suggestionsList.setVisibility(VISIBLE);
				// Saved before being replaced so the hide branch can put the exact same params
				// back.
				editorLayoutParams = (RelativeLayout.LayoutParams) editor.getLayoutParams();
				//resize the EditText to a line height + paddings
				savedPaddingBottom = editor.getPaddingBottom();
				// Sets the bottom padding equal to the top padding, so the shrunken editor has
				// even padding.
				editor.setPadding(editor.getPaddingLeft(), editor.getPaddingTop(), editor.getPaddingRight(), editor.getPaddingTop());
				// Example: top padding 8 and line height 40 give 8 + 40 + 8 = 56 pixels, one
				// visible line.
				final int newHeight = (editor.getPaddingTop() + editor.getLineHeight() + editor.getPaddingBottom());

				RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(editorLayoutParams.width, newHeight);
				newLayoutParams.setMargins(editorLayoutParams.leftMargin, editorLayoutParams.topMargin, editorLayoutParams.rightMargin, editorLayoutParams.bottomMargin);
				//copy alignment rules
				ViewUtils.copyLayoutParams(editorLayoutParams, newLayoutParams);
				editor.setLayoutParams(newLayoutParams);
				editor.setVerticalScrollBarEnabled(false);

				//scroll to the cursor line
				final int cursorLine = getCurrentCursorLine();
				// Scrolls so the cursor's line fills the one-line window; the layout can be null
				// before the first layout pass.
				Layout layout=editor.getLayout();
				if(layout!=null) {
					final int lineTop = layout.getLineTop(cursorLine);
					editor.scrollTo(0, lineTop);
				}

				if (richEditorActionListener != null) {
					richEditorActionListener.onSuggestionsDisplayed();
				}
			} else {
				// Undoes the show branch step by step: input type, counter, list, padding, then
				// the saved layout params.
				setSuggestionsSuppressed(false);
				counterView.setVisibility(counterVisible ? VISIBLE : GONE);
				suggestionsList.setVisibility(GONE);
				editor.setPadding(editor.getPaddingLeft(), editor.getPaddingTop(), editor.getPaddingRight(), savedPaddingBottom);
				editor.setLayoutParams(editorLayoutParams);
				editor.setVerticalScrollBarEnabled(true);
				if (richEditorActionListener != null) {
					richEditorActionListener.onSuggestionsHidden();
				}
			}
			// The editor's size changed, so this view must measure and draw again.
			requestLayout();
			invalidate();
		}
	}


//interface QueryTokenReceiver
	@Override
	public List<String> onQueryReceived(@NonNull QueryToken queryToken) {
		// Buckets tell the adapter which result sources to wait for; it is left untouched when no
		// receiver is set.
		List<String> buckets=null;
		if(queryTokenReceiver!=null) {
			buckets = queryTokenReceiver.onQueryReceived(queryToken);
			suggestionsAdapter.notifyQueryTokenReceived(queryToken, buckets);
		}
		return buckets;
	}

//class RichCommentEditorView
	private static class MentionSuggestionAdapter extends BasicSuggestionsListBuilder {

		@NonNull
		@Override
		public View getView(@NonNull Suggestible suggestible, @Nullable View convertView, ViewGroup parent, @NonNull Context context, @NonNull LayoutInflater inflater, @NonNull Resources res) {
			MentionItemBinding binding;
			// Reused rows keep their existing binding; new rows are white and neither focusable
			// nor clickable, so the ListView item click reaches onSuggestionClicked.
			if(convertView!=null) {
				binding=(MentionItemBinding) DataBindingUtil.findBinding(convertView);
			} else {
				binding=MentionItemBinding.inflate(LayoutInflater.from(context),parent,false);
				binding.getRoot().setBackgroundColor(Color.WHITE);
				binding.getRoot().setFocusable(false);
				binding.getRoot().setClickable(false);
			}
			// Assumes every suggestion is a MyMention; any other Suggestible throws
			// ClassCastException.
			final MyMention mention=(MyMention) suggestible;
			binding.setId(mention.getId());
			binding.setName(mention.getName());
			binding.setImages(mention.getImages());
			return binding.getRoot();
		}

		@NonNull
		@Override
		public List<Suggestible> buildSuggestions(@NonNull Map<String, SuggestionsResult> resultsMap, @NonNull String token) {
			return super.buildSuggestions(resultsMap, token);
		}
	}

	public void setOnMentionListener(MentionsEditText.MentionWatcher l) {
		editor.addMentionWatcher(l);
	}

	@Override
	public void clearFocus() {
		// Clears focus on the editor only, without calling the RelativeLayout version.
		editor.clearFocus();
	}

	public void addTextWatcher(@Nullable TextWatcher watcher) {
		if(editor!=null) {
			editor.addTextChangedListener(watcher);
		}
	}

	/**
	 * Always appends at the end of the text, not at the cursor. The exclusive span covers only the
	 * display text, so typing at either edge does not extend it, and a space follows. Example: "Hi
	 * " plus "Ann" gives a span over 3 to 6 and the text "Hi Ann ".
	 */
	public void insertMention(Mentionable mentionable, MentionSpanConfig config) {
		final MentionsEditable editable=getText();
		final int prefixIndex=editable.length();
		editable.append(mentionable.getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL));
		final int suffixIndex=editable.length();
		MentionSpan span = new MentionSpan(mentionable, config);
		editable.setSpan(span,prefixIndex,suffixIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editable.append(" ");
	}

	public void focusEndOfText() {
		editor.requestFocus();
		// Moves the cursor past the last character after taking focus.
		editor.setSelection(editor.length());
	}

	public void clearText() {
		if(editor!=null){
			editor.setText(null);
		}
	}

	/**
	 * Returns -1 when no layout is built yet or there is no selection.
	 */
	public int getCurrentCursorLine() {
		final int selectionStart=editor.getSelectionStart();
		final Layout layout=editor.getLayout();
		if(layout!=null && selectionStart!=-1) {
			return layout.getLineForOffset(selectionStart);
		} else {
			return -1;
		}
	}

	@NonNull
	public String getCurrentKeywordsString() {
		return editor==null ? "" : editor.getCurrentKeywordsString();
	}

	@NonNull
	public String getCurrentTokenString() {
		return editor==null ? "" : editor.getCurrentTokenString();
	}

	@NonNull
	public MentionSpan[] getMentionSpans() {
		// Scans the whole mentions text; returns an empty array when there is no editor.
		return editor!=null ? ViewUtils.getSpans(editor.getMentionsText(), 0, editor.getMentionsText().length(), MentionSpan.class) : new MentionSpan[0];
	}

	@NonNull
	public MentionsEditable getText() {
		// The cast assumes the editor's Editable is a MentionsEditable; without an editor a new
		// empty one is returned that nothing shows.
		return editor!=null ? (MentionsEditable) editor.getText() : new MentionsEditable("");
	}

	@Nullable
	public Tokenizer getTokenizer() {
		return editor!=null ? editor.getTokenizer() : null;
	}

	/**
	 * Fills the parent while suggestions show, and uses a fixed dimension when there are no lines.
	 * Otherwise one spare line is added to the line count, which is capped at lineLimit. With
	 * lineLimit 3, line height 40 and paddings 10 + 10: 2 lines give 3*40+20 = 140 and 5 lines
	 * give 4*40+20 = 180.
	 */
	public int computeEditorHeight() {
		if(isDisplayingSuggestions()) {
			return LayoutParams.MATCH_PARENT;
		}
		final int lineCount = editor.getLineCount();
		if (lineCount < 1) {
			return getResources().getDimensionPixelSize(com.swkaleidoscope.R.dimen.bar_bottom_action_comment);
		} else {
			if (lineCount <= lineLimit) {
				// add one line of padding
				return ((lineCount + 1) * editor.getLineHeight()) + editor.getPaddingBottom() + editor.getPaddingTop();
			} else {
				// add one line of padding
				return ((lineLimit + 1) * editor.getLineHeight()) + editor.getPaddingBottom() + editor.getPaddingTop();
			}
		}

	}

	/**
	 * Applied at once and stored so that hiding suggestions brings back the same choice.
	 */
	public void setCounterVisible(boolean visible) {
		counterVisible = visible;
		if(visible) {
			counterView.setVisibility(VISIBLE);
		} else {
			counterView.setVisibility(GONE);
		}
	}

	public void setSubmitEnabled(boolean enabled) {
		submitButton.setEnabled(enabled);
	}

	/**
	 * Inflates the layout into this view and finds its children before wiring them. The tokenizer,
	 * listeners and query receiver all point back here, and the adapter also gets this view as its
	 * visibility manager.
	 */
	public void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(com.swkaleidoscope.R.layout.view_rich_comment_editor, this, true);
		editor=findViewById(com.swkaleidoscope.R.id.text_editor);
		counterView=findViewById(com.swkaleidoscope.R.id.text_counter);
		suggestionsList=findViewById(com.swkaleidoscope.R.id.suggestions_list);
		submitButton = findViewById(com.swkaleidoscope.R.id.submit_button);
		ViewUtils.configureEditText(editor);
		final WordTokenizerConfig config=new WordTokenizerConfig.Builder().build();
		Tokenizer tokenizer=new WordTokenizer(config);
		editor.setTokenizer(tokenizer);
		editor.setSuggestionsVisibilityManager(this);
		editor.addTextChangedListener(this);
		editor.setQueryTokenReceiver(this);
		editor.setAvoidPrefixOnTap(true);
		MentionSuggestionAdapter mentionSuggestionsAdapter = new MentionSuggestionAdapter();
		suggestionsAdapter = new SuggestionsAdapter(context, this, mentionSuggestionsAdapter);
		suggestionsList.setStackFromBottom(false);
		suggestionsList.setAdapter(suggestionsAdapter);
		suggestionsList.setOnItemClickListener(this::onSuggestionClicked);
		// Shows the starting count before the first edit.
		updateCounter();

		// Baselines are taken last, from the inflated editor, so a hide before any show restores
		// valid values.
		savedPaddingBottom = editor.getPaddingBottom();
		editorLayoutParams = (RelativeLayout.LayoutParams) editor.getLayoutParams();
		savedInputType = editor.getInputType();
	}

	public void postSuggestionsUpdate(@NonNull SuggestionsResult result, @NonNull String nextToken) {
		// Posting defers the update to the view's message queue, so results from any thread are
		// applied on the UI thread, in order.
		post(() -> applySuggestions(result, nextToken));
	}

	public void alignEditorToBottom() {
		// Changes the current params in place, which take effect at the next layout; while
		// suggestions show these are the shrunken params, not the saved ones.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editor.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
	}

	public void setBeyondCountLimitTextColor(int beyondCountLimitTextColor) {
		this.beyondCountLimitTextColor = beyondCountLimitTextColor;
	}

	public void setEditTextShouldWrapContent(boolean wrapContent) {
		if(editor==null) {
			return;
		}
		// Refreshes the saved params that the suggestion toggle restores. While suggestions show,
		// only the saved params change. Returns early when the height already matches.
		if(!isDisplayingSuggestions()) {
			editorLayoutParams = (RelativeLayout.LayoutParams) editor.getLayoutParams();
		}
		final int newHeight = wrapContent ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
		if(editorLayoutParams!=null && editorLayoutParams.height==newHeight) {
			return;
		}
		// Width is always MATCH_PARENT here, and only the height follows wrapContent.
		RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, newHeight);
		//copy alignment rules
		ViewUtils.copyLayoutParams(editorLayoutParams, newLayoutParams);
		// While suggestions show, the editor keeps its one-line params and the new ones wait to be
		// restored on hide.
		if(isDisplayingSuggestions()) {
			editorLayoutParams = newLayoutParams;
		} else {
			editor.setLayoutParams(newLayoutParams);
		}
		requestLayout();
		invalidate();
	}

	public void setHint(@NonNull CharSequence hint) {
		if(editor!=null) {
			editor.setHint(hint);
		}
	}

	public void setHintTextColor(@ColorInt int colorInt) {
		editor.setHintTextColor(colorInt);
	}

	public void setInputFilters(InputFilter... filters) {
		// Replaces the editor's whole filter set rather than adding to it.
		editor.setFilters(filters);
	}

	public void setInputType(int inputType) {
		if(editor!=null) {
			editor.setInputType(inputType);
		}
	}

	public void setMentionSpanConfig(MentionSpanConfig config) {
		editor.setMentionSpanConfig(config);
	}

	public void setMentionSpanFactory(@NonNull MentionsEditText.MentionSpanFactory factory) {
		if(editor!=null) {
			editor.setMentionSpanFactory(factory);
		}
	}

	public void setOnRichEditorActionListener(@Nullable OnSuggestionsVisibilityChangeListener richEditorActionListener) {
		this.richEditorActionListener = richEditorActionListener;
	}

	public void setQueryTokenReceiver(@Nullable QueryTokenReceiver receiver) {
		queryTokenReceiver=receiver;
	}

	public void setSelection(int position) {
		if(editor!=null) {
			editor.setSelection(position);
		}
	}

	public void setSubmitButtonClickListener(View.OnClickListener listener) {
		submitButton.setOnClickListener(listener);
	}

	public void setSubmitButtonText(CharSequence text) {
		submitButton.setText(text);
	}

	public void setSubmitButtonTextColor(@ColorInt int textColor) {
		submitButton.setTextColor(textColor);
	}

	public void setSuggestionsListBuilder(@NonNull SuggestionsListBuilder builder) {
		if(suggestionsAdapter!=null) {
			suggestionsAdapter.setSuggestionsListBuilder(builder);
		}
	}

	/**
	 * Points both the editor and the adapter at another manager, so they stop calling this view's
	 * displaySuggestions.
	 */
	public void setSuggestionsManager(@NonNull SuggestionsVisibilityManager manager) {
		if(editor!=null && suggestionsAdapter!=null) {
			editor.setSuggestionsVisibilityManager(manager);
			suggestionsAdapter.setSuggestionsManager(manager);
		}
	}

	public void setText(@NonNull CharSequence text) {
		if(editor!=null) {
			editor.setText(text);
		}
	}

	public void setTextCountLimit(int countLimit) {
		// Used at the next updateCounter, which runs after the next edit.
		this.countLimit=countLimit;
	}

	public void setTextLineLimit(int lineLimit) {
		// Read only by computeEditorHeight.
		this.lineLimit=lineLimit;
	}

	public void setTokenizer(@NonNull Tokenizer tokenizer) {
		if(editor!=null) {
			editor.setTokenizer(tokenizer);
		}
	}

	public void setWithinCountLimitTextColor(int withinCountLimitTextColor) {
		this.withinCountLimitTextColor = withinCountLimitTextColor;
	}
}
