/*
 * Shows the bundled saleadd.html page in a Cordova web view and starts the message push service
 * when created.
 */
package org.obvaren.rencai;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.DroidGap;

public class PhotoActivity extends DroidGap {
	@Override
   public void onCreate(Bundle saveInstanceState) {
       super.onCreate(saveInstanceState);
       super.loadUrl("file:///android_asset/www/saleadd.html");
       // Starts the message push service.
       startService(new Intent(this, MessageService.class));
   }
}
