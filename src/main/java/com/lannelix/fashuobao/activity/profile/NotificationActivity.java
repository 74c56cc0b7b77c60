/*
 * Lists the user's notification messages, loading them from MessageLogic on an AsyncTask and
 * reloading whenever the "update.message.count" broadcast arrives. The title bar's right button
 * toggles an edit mode held by the adapter: in edit mode each row shows a delete button, and
 * outside it a row tap marks the message read and opens its link in WebViewWithProgress. A delete
 * drops the row from the adapter at once and marks the message deleted in storage on the
 * single-thread pool. Whenever the list is or becomes empty, the list is hidden, a tip view is
 * shown in the container and the edit button is hidden.
 */
package com.lannelix.fashuobao.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.ui.adapter.FCListAdapter;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.activity.base.WebViewWithProgress;
import com.lannelix.fashuobao.data.storage.MessageNotification;
import com.lannelix.fashuobao.logic.MessageLogic;
import com.lannelix.fashuobao.ui.SectionItemMessageCell;
import com.lannelix.fashuobao.ui.bar.BackBar;
import com.lannelix.fashuobao.util.UniUrlUtil;

import java.util.Calendar;
import java.util.List;

public class NotificationActivity extends BaseActivity {

    @ViewId(R.id.title)
    BackBar titleBar;
    @ViewId(R.id.fl_container)
    private FrameLayout container;
    private ListView listView;
    private NotificationAdapter adapter;
    /**
     * Taken from the title bar's right view in initEditButton; its checked state mirrors the
     * adapter's edit mode, and it is hidden while there are no messages.
     */
    private CheckedTextView editButton=null;
   
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The list view is looked up here instead of through @ViewId, so it is only usable after
       // this line.
       listView=(ListView)findViewById(R.id.detailMessage);
       listView.setVisibility(View.VISIBLE);
     
       initEditButton();
       // The adapter must be assigned before loadMessages, because the task's showMessages writes
       // into it and also reads editButton.
       adapter=new NotificationAdapter(getActivity());
       listView.setAdapter(adapter);
       loadMessages();
    }


    private void initEditButton(){
    	
    	 	
    	editButton=(CheckedTextView)titleBar.rightView();	
    	editButton.setPadding(0, 0, UIUtils.dip2pix(10), 0);
    	getThemePlugin().applyTextColor(editButton, R.color.main_text_color);
    	editButton.setText("编辑");
    	
    	editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					
				// The checked state is flipped first and the branch reads the new value. The first
				// tap enters edit mode with the text "完成", and the next tap returns to "编辑".
				editButton.setChecked(!editButton.isChecked());

					if(editButton.isChecked())
					{
						editButton.setText("完成");	
						adapter.switchMode(true);		
					}else{
						editButton.setText("编辑");
						adapter.switchMode(false);
					}
				// switchMode only sets a flag, so this refresh is what rebinds every row and shows
				// or hides its delete button.
				adapter.notifyDataSetChanged();
				
			}
		});
    }

    /**
     * Each call runs a new task, and the task's result replaces the whole adapter content.
     */
    private void loadMessages() {
        new MessageLoadTask().execute();
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Registers the action that onBroadcast below answers with a reload.
        return super.onCreateBroadcastConfig().addConfig("update.message.count", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("update.message.count")) {
            loadMessages();
        }

    }

    /**
     * editMode is read both when a row is bound and, later, inside that row's click handlers. A
     * mode change needs notifyDataSetChanged to reach rows already on screen.
     */
    public class NotificationAdapter extends FCListAdapter<MessageNotification> {

        private boolean editMode;
        public NotificationAdapter(Context context) {
            super(context);
            
        }
             
        public void switchMode(boolean isEditMode){
            this.editMode=isEditMode;	
        }

        @Override
        protected View newView(LayoutInflater inflater, View cachedView, ViewGroup parent) {
            // Always builds a fresh cell; bindView casts every view to SectionItemMessageCell, so
            // this method must return that type.
            return new SectionItemMessageCell(getActivity());
        }

        @Override
        protected void bindView(final int position, View view) {
            SectionItemMessageCell cell = (SectionItemMessageCell) view;
            final MessageNotification message = getItem(position);
            if(editMode){
            	cell.getDeleteBtn().setVisibility(View.VISIBLE);
            	cell.getDeleteBtn().setChecked(true);
            	
            	}else {
            		cell.getDeleteBtn().setVisibility(View.GONE);
                	cell.getDeleteBtn().setChecked(false);
            	}
            
            cell.getLableView().setSelected(true);
            cell.getLableView().requestFocus();
            cell.getLableView().setText(message.getMessage_title());
            
            // Only a read flag of 0 gets the unread icon, and every other value shows the read
            // icon.
            if(message.getMessage_read()==0){
            	cell.getImgLeft().setImageDrawable(getResources().getDrawable(R.drawable.ic_notification_unread));	
            }else{
            	cell.getImgLeft().setImageDrawable(getResources().getDrawable(R.drawable.ic_notification_read));	
            }
           
            // The difference is in calendar days, not 24-hour periods. A message stamped on day 43
            // of the year, viewed on day 45, shows "2天前". One from 23:00 yesterday shows "1天前".
            // The days of each year between are added, so one from 31 December, viewed on
            // 1 January, shows "1天前".
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            Calendar sent = Calendar.getInstance();
            // message time is stored in seconds
            sent.setTimeInMillis(message.getMessage_time() * 1000L);
            int days = now.get(Calendar.DAY_OF_YEAR) - sent.get(Calendar.DAY_OF_YEAR);
            // Setting sent's year to each year in between makes getActualMaximum return 365 or 366
            // for that year. Example: sent on 31 Dec of a leap year (day 366) and viewed on 1 Jan
            // gives 1 - 366 + 366 = 1.
            for (int year = sent.get(Calendar.YEAR); year < now.get(Calendar.YEAR); year++) {
                sent.set(Calendar.YEAR, year);
                days += sent.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            // Zero or a negative count, as for a timestamp later than now, shows "今天".
            if (days >= 1) {
            	cell.getMessageTimeView().setText(days + "天前");
            } else {
            	cell.getMessageTimeView().setText("今天");
            }
        
            // The handler captures the bound position and calls getItem(position) again at click
            // time.
            cell.getcheckableRelative().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(!editMode){
					
						try {
						// If the storage update throws, the in-memory flag stays unread, but the
						// detail page still opens.
						MessageLogic.getInstance().updateMessageFlag(getItem(position).getMessage_id());	
						getItem(position).setMessage_read(1);
					} catch (SQLException e) {
						FCLog.e(this, e);
					}
					
					NotificationActivity.this.adapter.notifyDataSetChanged();
					Intent intent=new Intent();
					intent.setClass(getActivity(), WebViewWithProgress.class);
					intent.putExtra("title", "消息详情");
					// The message link goes through UniUrlUtil.addMode before it is handed to the
					// web view.
					intent.putExtra("url", UniUrlUtil.addMode(getItem(position).getMessage_link()));
					startActivity(intent);
					}else{
						UIUtils.toast("请点击完成");
					}
				
				}
			});
            
            cell.getDeleteBtn().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row leaves the adapter at once on the UI thread. The storage update is
					// queued and uses the message captured at bind time, not the position.
					adapter.removeItem(position);	
					
					mContextDelegate.execTaskInSingleThreadPool(new Runnable() {
						
						@Override
						public void run() {
							MessageLogic.getInstance().setMessageDeleted(message.getMessage_id());	
						}
					});
					UIUtils.toast("消息通知已删除");	
					// The empty branch repeats the empty-list handling in showMessages, so
					// deleting the last message looks the same as loading none.
					if (adapter.getItemCount() == 0) {
			          
			            listView.setVisibility(View.INVISIBLE);
			            UIUtils.showTipView(container, "暂无消息通知", null, R.drawable.ic_no_message);
			            
			            editButton.setVisibility(View.GONE);
			        } else {
			          
			            listView.setVisibility(View.VISIBLE);
			            // Brings the list back above any tip view that an earlier empty state
			            // added to the container.
			            container.bringChildToFront(listView);
			        }
			        adapter.notifyDataSetChanged();	
				}
			});                 
        }

        @Override
        protected int getReuseId() {
            return R.id.reuse_view;
        }
    }

    /**
     * doInBackground queries storage on a worker thread, and onPostExecute hands the result to
     * showMessages on the UI thread.
     */
    class MessageLoadTask extends AsyncTask<Void, Void, List<MessageNotification>> {

        @Override
        protected void onPreExecute() {
            
        }

        @Override
        protected List<MessageNotification> doInBackground(Void... params) {
            return queryMessages(params);
        }

        @Override
        protected void onPostExecute(List<MessageNotification> result) {
            showMessages(result);
        }

        protected List<MessageNotification> queryMessages(Void... params) {
        	
            return MessageLogic.getInstance().getAllMessage();
        }

        protected void showMessages(List<MessageNotification> modelList) {
            super.onPostExecute(modelList);
            
            adapter.setItems(modelList);
            adapter.notifyDataSetChanged();

            // An empty result hides both the list and the edit button and shows the "暂无消息通知" tip.
            if (modelList.isEmpty()) {
              
                listView.setVisibility(View.INVISIBLE);
                UIUtils.showTipView(container, "暂无消息通知", null, R.drawable.ic_no_message);
                
                editButton.setVisibility(View.GONE);
            } else {
            	
                // A non-empty result shows the edit button again and raises the list over any tip
                // view left by an earlier empty load.
                editButton.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                container.bringChildToFront(listView);
            }
        }
    }
}
