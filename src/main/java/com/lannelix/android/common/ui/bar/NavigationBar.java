/*
 * Base bar that inflates a subclass layout and picks out up to three children by resource id:
 * left, right and title. It pins them to the left edge, the right edge and the horizontal center,
 * all centered vertically. The ids come from the nb_* attributes, falling back to the getLeftId,
 * getRightId and getTitleId overrides when an attribute is missing. The visibility flags default
 * to true. Children are looked up after init inflates the layout and again in onFinishInflate, and
 * afterInflate then gives subclasses a hook.
 */
package com.lannelix.android.common.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lannelix.android.common.ui.container.FCRelativeLayout;
import com.lannelix.fashuobao.R;

public abstract class NavigationBar extends FCRelativeLayout
{

	/**
	 * Resource ids of the three slots. 0 means no slot, and setupChildViews then skips that child.
	 */
	private int leftId;
	private int rightId;
	private int titleId;
	/**
	 * Set by setupChildViews, and left null when the id is 0 or no matching view exists.
	 */
	protected View leftView;
	protected View rightView;
	protected View titleView;
	protected boolean leftVisible;
	protected boolean rightVisible;
	protected boolean titleVisible;

	public NavigationBar(Context context)
	{
		super(context);
	}

	public NavigationBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NavigationBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Can run more than once: each slot is filled only while its field is still null, so a later
	 * call leaves children that were already found untouched.
	 */
	private void setupChildViews()
	{
		if (leftId != 0 && findViewById(leftId) != null && leftView == null)
		{
			leftView = findViewById(leftId);
			// The cast requires RelativeLayout.LayoutParams, which a direct child of this bar has.
			// A child nested deeper under another layout type would fail here.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			leftView.setLayoutParams(params);
			// Visibility is applied only when the child is first found; a later change to
			// leftVisible does nothing by itself.
			if (leftVisible)
			{
				leftView.setVisibility(View.VISIBLE);
			}
			else
			{
				leftView.setVisibility(View.GONE);
			}
		}

		if (rightId != 0 && findViewById(rightId) != null && rightView == null)
		{
			rightView = findViewById(rightId);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rightView.setLayoutParams(params);
			if (rightVisible)
			{
				rightView.setVisibility(View.VISIBLE);
			}
			else
			{
				rightView.setVisibility(View.GONE);
			}
		}

		if (titleId != 0 && findViewById(titleId) != null && titleView == null)
		{
			titleView = findViewById(titleId);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			titleView.setLayoutParams(params);
			if (titleVisible)
			{
				titleView.setVisibility(View.VISIBLE);
			}
			else
			{
				titleView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void applyTheme()
	{
		super.applyTheme();
		getThemePlugin().applyBackgroundDrawable(this, R.drawable.shape_title_bar_bg);
	}

	protected void afterInflate()
	{
	}

	protected int getLeftId()
	{
		return leftId;
	}

	protected int getRightId()
	{
		return rightId;
	}

	protected abstract int getLayoutId();

	protected int getTitleId()
	{
		return titleId;
	}

	@Override
	protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
	{
		super.init(context, inflater, attrs);
		// Attaches the subclass layout to this bar and looks up the slots right away, so they are
		// found even when the bar is built in code.
		inflater.inflate(getLayoutId(), this, true);
		setupChildViews();
	}

	@Override
	protected void initAttrs(AttributeSet attrs)
	{
		super.initAttrs(attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBar, 0, 0);

		// styleable indices: 0 left id, 1 left visible, 2 right id, 3 right visible, 4 title id, 5 title visible
		leftId = a.getResourceId(R.styleable.NavigationBar_nb_leftId, leftId);
		rightId = a.getResourceId(R.styleable.NavigationBar_nb_rightId, rightId);
		titleId = a.getResourceId(R.styleable.NavigationBar_nb_titleId, titleId);

		leftVisible = a.getBoolean(R.styleable.NavigationBar_nb_leftVisible, true);
		rightVisible = a.getBoolean(R.styleable.NavigationBar_nb_rightVisible, true);
		titleVisible = a.getBoolean(R.styleable.NavigationBar_nb_titleVisible, true);
		a.recycle();
		// An id still 0 after reading attributes falls back to the subclass default. In this class
		// the getters return the field itself, so nothing changes unless a subclass overrides
		// them.
		if (leftId == 0)
		{
			leftId = getLeftId();
		}

		if (rightId == 0)
		{
			rightId = getRightId();
		}

		if (titleId == 0)
		{
			titleId = getTitleId();
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Picks up children added from XML after init, then runs the hook. Android calls
		// onFinishInflate only for views inflated from XML, so afterInflate does not run for a bar
		// built with a constructor in code.
		setupChildViews();
		afterInflate();
	}

	public View leftView()
	{
		return leftView;
	}

	public View rightView()
	{
		return rightView;
	}

	public View titleView()
	{
		return titleView;
	}
}
