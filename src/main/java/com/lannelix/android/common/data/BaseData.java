/*
 * Default base for data objects: it writes itself to JSON through JsonMapper and counts as valid
 * unless a subclass overrides isValid.
 */
package com.lannelix.android.common.data;

import com.lannelix.android.common.json.IJsonable;
import com.lannelix.android.common.json.JsonMapper;

public class BaseData implements ICheckable, IJsonable {

	@Override
	public String writeJson() {
		return JsonMapper.toJson(this);
	}

	@Override
	public boolean isValid() {
		return true;
	}

}
