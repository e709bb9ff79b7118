/*
 * Shows the adaptive card held by PostRepository, or an empty view when there is none. The card
 * renderer is initialized with the context before the card view is built, and this fragment is
 * passed as the action listener. Its three action callbacks are empty, so card actions have no
 * effect here.
 */
package com.garlevio.android.voicestorm.custompage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import binding.ShowCardBinding;

import cards.AdaptiveCardViews;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.activity.HelperFragment;

import cardrender.OptionsAdapter;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;

import cardaction.CardActionListener;

public class ShowCardFragment extends HelperFragment implements CardActionListener {

	static {
		new StringBuilder().append(ShowCardFragment.class.getName()).append(".FRAGMENT_TAG");
	}

	ShowCardBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		binding = ShowCardBinding.inflate(inflater, container, false);

		// Must run before createView builds the card view.
		AdaptiveCardViews.initialize(getContext());

		AdaptiveCard card = PostRepository.getShowCard();

		if (card != null) {
			View cardView = AdaptiveCardViews.createView(getContext(), card, this);
			binding.container.addView(cardView);
			binding.container.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the empty view's space in the layout while hiding it.
			binding.emptyView.setVisibility(View.INVISIBLE);
		} else {
			// When there is no card, the container's visibility is left as the layout defines it.
			binding.emptyView.setVisibility(View.VISIBLE);
		}

		return binding.getRoot();
	}

	@Override
	public void onActionInvoked(BaseActionElement action, OptionsAdapter adapter) {

	}

	@Override
	public void onCardSubmit(BaseCardElement card, OptionsAdapter adapter) {

	}

	@Override
	public void onCardExecute(BaseCardElement card, OptionsAdapter adapter) {

	}
}
