/*
 * Reads the integer "subject_id" extra from the launching intent once during creation, falling
 * back to 0 when it is absent, and exposes it through a getter.
 */
package com.lannelix.fashuobao.activity.portal;

import android.content.Intent;
import android.os.Bundle;

import com.lannelix.fashuobao.activity.base.BaseActivity;

public abstract class BaseSubjectActivity extends BaseActivity{

	private int subjectId;
	
	public int getSubjectId() {
		return subjectId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		subjectId = intent.getIntExtra("subject_id", 0);
	}
	
}
