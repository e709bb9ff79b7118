package io.adaptivecards.objectmodel;

/**
 * Stand-in for adaptivecards-android's BaseCardElement (io.adaptivecards, not served): an
 * element of a card, handed to the card's listener on submit and execute. The app only passes it on.
 */
public class BaseCardElement {
}
