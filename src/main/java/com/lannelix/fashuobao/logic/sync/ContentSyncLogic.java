/*
 * Thin singleton over the content sync table of the database store that reads and writes a
 * per-subject content version; each method passes its subject id and version through unchanged.
 */
package com.lannelix.fashuobao.logic.sync;

import com.lannelix.fashuobao.logic.BaseLogic;

public class ContentSyncLogic extends BaseLogic {
	
	private static ContentSyncLogic instance;
	
	private ContentSyncLogic(){
		
	}
	
	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static ContentSyncLogic getInstance(){
		if(instance == null){
			instance = new ContentSyncLogic();
		}
		return instance;
	}
	
	public int getLeastContentVersion(int subjectId){
		return getDbStore().getContentSyncTable().getContentVersion(subjectId);
	}
	
	public void addDataVersion(int subjectId, int contentVersion){
		getDbStore().getContentSyncTable().addDataVersion(subjectId, contentVersion);
	}
	
	public void updateContentVersion(int subjectId, int contentVersion){
		getDbStore().getContentSyncTable().updateContentVersion(subjectId, contentVersion);
	}
	
}
