/*
 * Adds no members to IdJson and only gives question types a shared type.
 */
package com.lannelix.fashuobao.data.question;

import com.lannelix.android.common.json.IdJson;

public interface IQuestion extends IdJson {
}
