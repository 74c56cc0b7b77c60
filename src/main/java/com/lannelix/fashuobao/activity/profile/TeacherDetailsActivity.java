/*
 * Shows the teachers passed as JSON in the "teachers" extra as a swipeable stack of cards. Each
 * card gets its 1-based position and the total count, and a swiped card is added back on top of
 * the last stack, so the cards cycle instead of leaving.
 */
package com.lannelix.fashuobao.activity.profile;

import android.os.Bundle;
import android.view.View;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.json.JsonMapper;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.bean.Teacher;
import com.lannelix.fashuobao.ui.TeacherCard;
import com.fima.cardsui.objects.Card;
import com.fima.cardsui.objects.CardStack;
import com.fima.cardsui.views.CardUI;

public class TeacherDetailsActivity extends BaseActivity
{
    private Teacher[] teachers;

    @ViewId(R.id.cardsview)
    private CardUI cardsView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadTeachers();
        setupCards();
    }

    private void loadTeachers()
    {
        teachers = JsonMapper.jsonToArray(getIntent().getExtras().getString("teachers"), Teacher[].class);
    }

    private void setupCards()
    {
        cardsView.setSwipeable(true);
        CardStack stack = new CardStack();
        cardsView.addStack(stack);
        for (int i = 0; i < teachers.length;)
        {
            TeacherCard card = new TeacherCard(teachers[i], ++i, teachers.length);
            cardsView.addCardToLastStack(card);
            card.setOnCardSwipedListener(new Card.OnCardSwiped()
            {
                @Override
                public void onCardSwiped(Card card, View layout)
                {
                    cardsView.addCardToLastStackTop(card, true);
                }
            });
        }
        // Redraws once, after all cards have been added.
        cardsView.refresh();
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_teacher_details;
    }
}
