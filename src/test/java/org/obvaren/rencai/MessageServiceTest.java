/*
 * Tests the message service's polling against a local HTTP server serving a chosen feed file,
 * reached by pointing the JVM's HTTP proxy at it. One test waits for the timed poll's single
 * notification, checks that a repeat poll adds none and that destroying the service ends its
 * thread; the other polls directly on an empty feed and with no server.
 */
package org.obvaren.rencai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import newsfeed.NewsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	private HttpServer server;

	// Serves file as the news feed, the JVM's proxy settings pointing the app's URL at it.
	private void serve(Path file) throws Exception {
		// Port 0 lets the system pick a free port, read back from the server's address for the
		// proxy setting.
		server = NewsServer.start(file, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static List<Notification> shown(MessageService service) {
		return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void newMessageNotifiesOnce() throws Exception {
		serve(Path.of("stubs/newsList.xml"));
		ServiceController<MessageService> controller = Robolectric.buildService(MessageService.class).create().startCommand(0, 1);
		MessageService service = controller.get();
		// The first poll comes 30 seconds after the start.
		long deadline = System.currentTimeMillis() + 45000;
		// Checks every 200 ms until a notification shows or 45 seconds pass, a 15-second margin
		// over the first poll.
		while (shown(service).isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		assertEquals(1, shown(service).size());
		Notification notification = shown(service).get(0);
		assertEquals("招聘会通知", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("本周六在会展中心举行人才招聘会。", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MessageActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// messageId in the webConfig preferences must then hold 2, taken from the served feed.
		assertEquals(2, service.getSharedPreferences("webConfig", Context.MODE_PRIVATE).getInt("messageId", 0));
		// The next poll, with the same feed, shows nothing new.
		Thread.sleep(35000);
		assertEquals(1, shown(service).size());
		// Destroying the service ends its polling thread, and the process goes on.
		controller.destroy();
		// Finds each live polling thread and waits up to 5 seconds for it to end.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof MessageService.MessageThread) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void pollWithoutNewsOrServerGivesNoMessage() throws Exception {
		serve(Files.writeString(Files.createTempFile("news", ".xml"), "<newsList/>"));
		// Builds the inner polling thread on a set-up service so getServerMessage runs directly,
		// without starting the thread.
		MessageService.MessageThread poll = Robolectric.setupService(MessageService.class).new MessageThread();
		// An empty newsList root gives null, and once the server stops the failed fetch gives null
		// too.
		assertNull(poll.getServerMessage());
		server.stop(0);
		assertNull(poll.getServerMessage());
	}
}
