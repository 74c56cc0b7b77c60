// Stands in for CardsUI's CardStack: an ordered pile of cards, the first at the back, the last in front.
package com.fima.cardsui.objects;

import java.util.ArrayList;
import java.util.List;

public class CardStack {
    private final List<Card> cards = new ArrayList<Card>();

    public List<Card> getCards() {
        return cards;
    }
}
