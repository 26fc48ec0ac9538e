/*
 * Shows the bundled message-list web page; notifications for pushed messages open this activity.
 */
package org.obvaren.rencai;

import android.os.Bundle;

import org.apache.cordova.DroidGap;

//推送消息列表,由通知打开
public class MessageActivity extends DroidGap {
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		super.loadUrl("file:///android_asset/www/message.html");
	}
}
