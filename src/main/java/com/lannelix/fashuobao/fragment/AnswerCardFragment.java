/*
 * Shows an answer card: a sticky-header grid of every question in an exercise, grouped by question
 * type. The exercise data, the collection flags and the reaction to a tapped cell all come from an
 * AnswerCardFragmentDelegate, which must be attached through setDelegate before the grid adapter
 * is built. The adapter is created 100 ms after onActivityCreated, and an "update.answer"
 * broadcast refreshes it once it exists. For each cell the inner adapter calls back into
 * getAnswerItem, which builds an AnswerCardItem from the user's answer at that question index.
 */
package com.lannelix.fashuobao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.UniRuntime;
import com.lannelix.fashuobao.data.question.Exercise;
import com.lannelix.fashuobao.data.question.UserAnswer;
import com.lannelix.fashuobao.fragment.base.BaseFragment;
import com.lannelix.fashuobao.ui.question.AnswerCardAdapter;
import com.lannelix.fashuobao.ui.question.AnswerCardItemView.AnswerCardItem;
import com.lannelix.fashuobao.util.AnswerUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnswerCardFragment extends BaseFragment
{

    @ViewId(R.id.asset_grid)
    protected StickyGridHeadersGridView girdView;

    /**
     * Null until the delayed runnable in onActivityCreated runs, so any code using it must check
     * for null, as onBroadcast does.
     */
    private AnswerCardGridAdapter gridAdapter;
    protected AnswerCardFragmentDelegate delegate;

    /**
     * Supplies the exercise and the collection flags, and handles a tapped cell; delegate()
     * attaches this instance to a fragment through its setDelegate.
     */
    public abstract static class AnswerCardFragmentDelegate
    {
        public void delegate(AnswerCardFragment answerCardFragment)
        {
            answerCardFragment.setDelegate(this);
        }

        public abstract int getIsCollected(int index);

        public abstract Exercise getExercise();

        public abstract void onAnswerCardSelected(int realIndex);

    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.view_fragment_answer_card, container, false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FCLog.d(this, "onCreate");
    }

    @Override
    protected void afterViewsInflate()
    {
        super.afterViewsInflate();
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyBackgroundColor(girdView, R.color.bg_window);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        FCLog.d(this, "onActivityCreated");
        // The adapter constructor reads the exercise through the delegate, so the delegate must
        // already be set when this runnable fires 100 ms later.
        UniRuntime.getInstance().postRunnableDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                gridAdapter = new AnswerCardGridAdapter(getActivity());
                girdView.setAdapter(gridAdapter);
            }

        }, 100);

    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig()
    {
        return super.onCreateBroadcastConfig().addConfig("update.answer", this);
    }

    @Override
    public void onBroadcast(Intent intent)
    {
        super.onBroadcast(intent);
        // Only redraws cells of an adapter that already exists; a broadcast that arrives before
        // the delayed setup has run is ignored.
        if (intent.getAction().equals("update.answer"))
        {
            if (gridAdapter != null)
            {
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces whatever adapter the grid holds. If this is called before the delayed runnable
     * fires, that runnable's adapter overwrites this one.
     */
    public void setAnswerCardAdapter(AnswerCardAdapter adapter)
    {
        girdView.setAdapter(adapter);
    }

    public void setDelegate(AnswerCardFragmentDelegate delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Returns null when the exercise has no UserAnswer at the index. isCollect counts as collected
     * only when it is positive. The timing is only logged.
     */
    protected AnswerCardItem getAnswerItem(Exercise exercise, int index, int isCollect, int qid, int qType)
    {
        long ts = System.currentTimeMillis();
        AnswerCardItem item = null;
        UserAnswer ua = exercise.getUserAnswers().get(index);
        if (ua != null)
        {
            item = new AnswerCardItem();
            item.setAnswer(ua.getAnswer());
            item.setCollected(isCollect > 0);
            item.setQuestionId(qid);
            item.setQuestionIndex(index);
            item.setQuestionType(qType);
        }
        FCLog.d(this, "getAnswerItem cost time： " + (System.currentTimeMillis() - ts));
        return item;
    }

    /**
     * Hook run after the delegate has handled a tapped cell; it is empty here so subclasses can
     * override it.
     */
    protected void onAnswerCardItemSelected()
    {}

    /**
     * Groups question indices by type for the sticky grid. groupTypes is AnswerUtils.normalize
     * applied to the per-question type array. childrenByGroup maps each type to the indices that
     * have it, and realPositions lists those indices group by group, so a flat grid position maps
     * back to a question index.
     */
    class AnswerCardGridAdapter extends AnswerCardAdapter
    {

        private Map<Integer, ArrayList<Integer>> childrenByGroup;
        private int[] groupTypes;
        private ArrayList<Integer> realPositions;

        public AnswerCardGridAdapter(Context context)
        {
            super(context);

            int[] cardTypes = delegate.getExercise().getQuestionTypes();
            groupTypes = AnswerUtils.normalize(cardTypes);
            childrenByGroup = new HashMap<Integer, ArrayList<Integer>>();
            realPositions = new ArrayList<Integer>();

            // For example, with types [1, 2, 1, 3] and normalize yielding [1, 2, 3], the groups
            // become 1→[0, 2], 2→[1] and 3→[3], and realPositions becomes [0, 2, 1, 3].
            for (int i = 0; i < groupTypes.length; i++)
            {
                ArrayList<Integer> positions = new ArrayList<Integer>();
                for (int k = 0; k < cardTypes.length; k++)
                {
                    if (cardTypes[k] == groupTypes[i])
                    {
                        positions.add(k);
                        realPositions.add(k);
                    }

                }

                childrenByGroup.put(groupTypes[i], positions);
            }
        }

        @Override
        public int getCount()
        {
            // Counts question ids, so this equals the size of realPositions only when each
            // question's type appears exactly once in groupTypes.
            return delegate.getExercise().getQuestionIds().length;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public AnswerCardItem getAnswerItem(int index)
        {
            // The index is a question index; it selects the question id and type at the same
            // position in the exercise arrays.
            return AnswerCardFragment.this
                    .getAnswerItem(delegate.getExercise(), index, delegate.getIsCollected(index), delegate
                            .getExercise().getQuestionIds()[index], delegate.getExercise().getQuestionTypes()[index]);
        }

        @Override
        public void onAnswerSelected(int index)
        {
            delegate.onAnswerCardSelected(index);
            AnswerCardFragment.this.onAnswerCardItemSelected();
        }

        @Override
        public int numColumns()
        {
            return 4;
        }

        @Override
        public int getGroupCount()
        {
            return groupTypes.length;
        }

        @Override
        public int getChildCount(int groupPosition)
        {
            // Looks up by type value, not by group position; the constructor has already put an
            // entry for every normalized type.
            return childrenByGroup.get(groupTypes[groupPosition]).size();
        }

        @Override
        public int getRealPosition(int position)
        {
            // Maps a flat grid position to a question index; in the example above, position 1
            // gives 2.
            return realPositions.get(position);
        }

        public int getChildItem(int groupPosition, int childPosition)
        {
            return childrenByGroup.get(groupTypes[groupPosition]).get(childPosition);
        }

        @Override
        public int getGroupItem(int groupPosition)
        {
            return groupTypes[groupPosition];
        }
    }

}
