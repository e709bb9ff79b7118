package io.adaptivecards.objectmodel;

/**
 * Stand-in for adaptivecards-android's AdaptiveCard (io.adaptivecards, not served): a parsed
 * Adaptive Card. The app only passes it on, so it holds nothing.
 */
public class AdaptiveCard {
}
