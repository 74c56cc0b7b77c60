// Stands in for CardsUI's Card: one card whose content view the subclass builds.
package com.fima.cardsui.objects;

import android.content.Context;
import android.view.View;

public abstract class Card {
    public interface OnCardSwiped {
        void onCardSwiped(Card card, View layout);
    }

    private OnCardSwiped onCardSwipedListener;

    public abstract View getCardContent(Context context);

    public void setOnCardSwipedListener(OnCardSwiped listener) {
        onCardSwipedListener = listener;
    }

    public OnCardSwiped getOnCardSwipedListener() {
        return onCardSwipedListener;
    }
}
