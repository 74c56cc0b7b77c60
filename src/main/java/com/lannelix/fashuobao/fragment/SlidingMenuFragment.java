/*
 * Adds nothing to BaseFragment; everything it does is inherited.
 */
package com.lannelix.fashuobao.fragment;

import com.lannelix.fashuobao.fragment.base.BaseFragment;

public class SlidingMenuFragment extends BaseFragment {
	
}
