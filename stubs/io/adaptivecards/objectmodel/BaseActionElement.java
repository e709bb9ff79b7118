package io.adaptivecards.objectmodel;

/**
 * Stand-in for adaptivecards-android's BaseActionElement (io.adaptivecards, not served): an
 * action of a card, handed to the card's action listener. The app only passes it on.
 */
public class BaseActionElement {
}
