/*
 * Runs a background thread that, every 30 seconds, downloads an XML news list, reads its first
 * news element into a Message, and posts a status-bar notification when that id is greater than
 * the one saved in the "webConfig" preferences. onStartCommand builds the notification, manager
 * and pending intent that the thread later uses. The thread's first fetch comes only after a
 * 30-second sleep, by which time these are set. onDestroy clears the running flag and interrupts
 * the thread. The saved id outlives the service, so a message already announced is not announced
 * again after a restart.
 */
package org.obvaren.rencai;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import org.obvaren.rencai.util.XMLParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//推送信息服务类
public class MessageService extends Service {
	public static final String KEY_ID = "id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SUMMARY = "summary";
	public static final String KEY_MTIME = "mtime";
    public static final String KEY_THUMB_URL = "thumb_url";
    public static final String KEY_NEWS = "news";
    private static final String URL = "http://login.newsfeed.example/css/newsList.xml";

	private MessageThread messageThread = null;
	
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	
	//用来标识通知的。
	private int messageNotificationId = 1000;
	//通知内容类
	private Notification messageNotification = null;
	//系统级通知对象。
	private NotificationManager messageNotificationManager = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("TT", "onStartCommand..................................");
		// The notification object is rebuilt on each start command but is shared with the thread,
		// which sets its text just before each post.
		messageNotification = new Notification();  
		messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
		messageNotification.defaults = Notification.DEFAULT_SOUND;
		messageNotification.icon = R.drawable.logo;
		messageNotification.tickerText = "新消息";  
		
        messageNotificationManager =  (NotificationManager)getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		           
		messageIntent = new Intent(this, MessageActivity.class); 
		// Tapping any posted notification opens MessageActivity through this single pending
		// intent, which carries no message data.
		messagePendingIntent = PendingIntent.getActivities(this,0, new Intent[]{messageIntent}, 0); 
		
		// A later start keeps the thread that is already polling.
		if (messageThread == null) {
			messageThread = new MessageThread();
			messageThread.isRunning = true;
			messageThread.start();//启动线程
		}
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		// Stops the polling thread; the interrupt ends its sleep.
		messageThread.isRunning = false;// 当主动调用stopService 时会重调用
		messageThread.interrupt();
		super.onDestroy();
	}



	// 提示线程,与服务端保持通信来获取推送到来时通知用户。
	class MessageThread extends Thread {
		/**
		 * Checked once per loop pass, so a fetch already under way still finishes after the flag
		 * is cleared.
		 */
		public boolean isRunning = true;
		@Override
		public void run() {
			while (isRunning) {
				try {
					Thread.sleep(3 * 10 * 1000); // 30秒
					Message message = getServerMessage();
					SharedPreferences sp = getSharedPreferences("webConfig", android.content.Context.MODE_PRIVATE);
					// 0 when nothing has been saved yet, so the first message with a positive id
					// is announced.
					int prevId = sp.getInt("messageId", 0);
					// Example: saved id 5 and server id 6 saves 6 and notifies; a later fetch
					// returning 6 again only logs.
					if (message != null && message.getId()>prevId) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("messageId", message.getId());
						editor.commit();
						Log.e("TT","保存messageId:"+message.getId());
						Log.e("TT","重新获取:"+sp.getInt("messageId", 0));
						messageNotification.setLatestEventInfo(MessageService.this, message.getTitle(),
								message.getContent(), messagePendingIntent);
						messageNotificationManager.notify(messageNotificationId,messageNotification);
						// A new id per message keeps earlier notifications visible instead of
						// replacing them.
						messageNotificationId++;
					}else{
						Log.e("TT","没有更新了哦。。。。。。。。。。。。。。。。。。。。。。");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * Returns null when the document has no news element; otherwise only the first one is
		 * read.
		 */
		public Message getServerMessage(){
			//从服务端获取消息。
			XMLParser parser = new XMLParser();
	       String xml = parser.getXmlFromUrl(URL); // getting XML from URL
	       Document doc = parser.getDomElement(xml); // getting DOM element
	       NodeList nl = doc.getElementsByTagName(KEY_NEWS);
	       Message message = null;
	       if(nl.getLength()>0){
	       Element e = (Element) nl.item(0);
	       String id = parser.getValue(e, KEY_ID); 
	       String title = parser.getValue(e, KEY_TITLE);
	       String summary = parser.getValue(e, KEY_SUMMARY);
	       String mtime = parser.getValue(e, KEY_MTIME);
	       String thumb_url = parser.getValue(e, KEY_THUMB_URL);
	       message = new Message();
	       message.setTitle(title);
	       // The id text must parse as an integer because it is compared numerically with the
	       // saved id.
	       message.setId(Integer.parseInt(id));
	       message.setContent(summary);
	       }
	       return message;
		}
	}
}
