package cardrender;

/**
 * The card renderer's adapter of a card's input options, handed to a {@link
 * cardaction.CardActionListener} with each action of the card.
 */
public class OptionsAdapter {
}
