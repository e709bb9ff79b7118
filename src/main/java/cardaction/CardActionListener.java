package cardaction;

import cardrender.OptionsAdapter;

import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;

/** Hears the actions of a rendered Adaptive Card: an action tapped, a submit, an execute. */
public interface CardActionListener {
    void onActionInvoked(BaseActionElement action, OptionsAdapter adapter);

    void onCardSubmit(BaseCardElement card, OptionsAdapter adapter);

    void onCardExecute(BaseCardElement card, OptionsAdapter adapter);
}
