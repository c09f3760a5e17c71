/*
 * Keeps an ArrayList of cards without duplicate ids by recording each added id in a side map; all
 * three methods are synchronized on the list.
 */
package com.talnotro.sugarcity.model.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCardList extends ArrayList<Card> {
    /**
     * The map is keyed by card id and is only used to check whether an id has been seen.
     */
    private Map<String, Object> cardsById = new HashMap<String, Object>();

    /** Adds the card only if no card with the same id was added before. */
    public synchronized Card addIfAbsent(String cardsId, Card card) {
        // For a duplicate id the card is not added, but the card passed in is still returned.
        if(!cardsById.containsKey(cardsId)) {
            cardsById.put(cardsId, card);
            add(card);
        }
        return card;
    }

    /**
     * The return value is this same list, so the call can be chained or assigned.
     */
    public synchronized List<Card> addAllCards(List<Card> cards) {
        for (Card card : cards) {
            addIfAbsent(card.getCardsId(), card);
        }
        return this;
    }

    /**
     * The id map is cleared together with the list, so cards with the same ids can be added again
     * later.
     */
    public synchronized void clearAll() {
        cardsById.clear();
        clear();
    }
}
