// Stands in for CardsUI's CardUI: a scrolling column of card stacks whose front card can be swiped away.
package com.fima.cardsui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fima.cardsui.objects.Card;
import com.fima.cardsui.objects.CardStack;

import java.util.ArrayList;
import java.util.List;

public class CardUI extends FrameLayout {
    private final List<CardStack> stacks = new ArrayList<CardStack>();
    private final LinearLayout column;
    private final float density;
    private boolean swipeable;

    public CardUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ScrollView scroll = new ScrollView(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        column.setPadding(pad, pad, pad, pad);
        scroll.addView(column);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public void addStack(CardStack stack) {
        stacks.add(stack);
    }

    /** Puts the card in front of the last stack. */
    public void addCardToLastStack(Card card) {
        lastStack().getCards().add(card);
    }

    /** Puts the card at the back of the last stack. */
    public void addCardToLastStackTop(Card card, boolean refresh) {
        lastStack().getCards().add(0, card);
        if (refresh) {
            refresh();
        }
    }

    private CardStack lastStack() {
        if (stacks.isEmpty()) {
            stacks.add(new CardStack());
        }
        return stacks.get(stacks.size() - 1);
    }

    /** Rebuilds the views from the stacks; the back cards show a strip above the front one. */
    public void refresh() {
        column.removeAllViews();
        for (CardStack stack : stacks) {
            FrameLayout pile = new FrameLayout(getContext());
            List<Card> cards = stack.getCards();
            for (int i = 0; i < cards.size(); i++) {
                boolean front = i == cards.size() - 1;
                View cardView = cardView(stack, cards.get(i), front && swipeable);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = i * dp(40);
                pile.addView(cardView, params);
            }
            LinearLayout.LayoutParams pileParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            pileParams.bottomMargin = dp(12);
            column.addView(pile, pileParams);
        }
    }

    private View cardView(CardStack stack, Card card, boolean swipe) {
        FrameLayout frame = swipe ? new SwipeFrame(getContext(), stack, card) : new FrameLayout(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        background.setStroke(Math.max(1, dp(1) / 2), 0xFFCCCCCC);
        frame.setBackground(background);
        int pad = dp(8);
        frame.setPadding(pad, pad, pad, pad);
        frame.addView(card.getCardContent(getContext()));
        return frame;
    }

    private int dp(int value) {
        return Math.round(value * density);
    }

    /** Follows a horizontal drag; past a third of its width the card leaves the stack. */
    private class SwipeFrame extends FrameLayout {
        private final CardStack stack;
        private final Card card;
        private final int touchSlop;
        private float downX;
        private boolean dragging;

        SwipeFrame(Context context, CardStack stack, Card card) {
            super(context);
            this.stack = stack;
            this.card = card;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                dragging = false;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getRawX() - downX) > touchSlop) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            float dx = ev.getRawX() - downX;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.abs(dx) > touchSlop) {
                        dragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (dragging) {
                        setTranslationX(dx);
                        setAlpha(Math.max(0f, 1f - Math.abs(dx) / getWidth()));
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && Math.abs(dx) > getWidth() / 3f) {
                        animate().translationX(dx > 0 ? getWidth() : -getWidth()).alpha(0f).withEndAction(() -> swipedAway());
                    } else {
                        animate().translationX(0).alpha(1f);
                    }
                    dragging = false;
                    return true;
                default:
                    return false;
            }
        }

        private void swipedAway() {
            stack.getCards().remove(card);
            refresh();
            if (card.getOnCardSwipedListener() != null) {
                card.getOnCardSwipedListener().onCardSwiped(card, this);
            }
        }
    }
}
