/*
 * Contract for looking up one KeyPoint by its id.
 */
package com.lannelix.fashuobao.mvp.model;

import com.lannelix.fashuobao.data.storage.KeyPoint;

public interface IKeypointModel {
	KeyPoint getKeypoint(int keypointId);
}
