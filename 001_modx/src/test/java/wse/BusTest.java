/*
 * Runs a TraceSession server on a free local port for each test and drives Bus connections made by
 * WSE.connect against it. Messages a bus hands its listeners are collected in a queue, so each
 * test waits for them with a timeout instead of sleeping. The tests check delivery with a numeric
 * source, order, survival after a message not in bus form, and that stopBus ends the bus thread.
 */
package wse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import modx.gui.code.WSE;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import wse.server.TraceSession;

public class BusTest {

	private HttpServer server;
	private String url;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, so tests do not clash with a server already
		// running.
		server = TraceSession.start(0);
		url = "http://localhost:" + server.getAddress().getPort() + TraceSession.PATH;
	}

	@After
	public void stopServer() {
		// The bus threads end when their next poll finds no server.
		server.stop(0);
	}

	/** The messages the bus hands its listeners, as a listener added to it receives them */
	static BlockingQueue<Message> received(Bus bus) {
		// A blocking queue lets the test wait, with a timeout, for the messages the listener adds.
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		bus.addListener(new Listener() {
			public void newMessageReceive(String source, JSONObject message) {
				received.add(new Message(source, message));
			}
		});
		return received;
	}

	@Test
	public void secondConnectionReceivesMessageWithItsSource() throws Exception {
		Bus sender = WSE.connect(url, "topic");
		Bus receiver = WSE.connect(url, "topic");
		BlockingQueue<Message> received = received(receiver);
		JSONObject message = WSE.createJSONObject();
		message.put("text", "hello");
		sender.sendBusMessage(message);
		sender.sendBusMessage(WSE.createJSONObject().put("text", "again"));

		Message got = received.poll(5, TimeUnit.SECONDS);
		assertNotNull("no message received", got);
		assertEquals("hello", got.getMessageObject().getString("text"));
		assertTrue(got.getSource(), got.getSource().matches("\\d+"));
		// Each message comes once, in the order sent.
		Message next = received.poll(5, TimeUnit.SECONDS);
		assertNotNull("second message not received", next);
		assertEquals("again", next.getMessageObject().getString("text"));
	}

	@Test
	public void busKeepsReceivingAfterAMessageItCannotRead() throws Exception {
		Bus receiver = WSE.connect(url, "topic");
		BlockingQueue<Message> received = received(receiver);
		// a message posted by another kind of client, not in the {source, message} form
		Requester other = new Requester(url);
		other.joinSession("topic");
		other.makeRequest(new String[] { "action", "sendMessage", "sessionName", "topic", "message", "hello" });
		// The pause gives the receiver's polling time to meet the unreadable message before a
		// readable one follows.
		Thread.sleep(500);
		Bus sender = WSE.connect(url, "topic");
		sender.sendBusMessage(WSE.createJSONObject().put("text", "again"));

		Message got = received.poll(5, TimeUnit.SECONDS);
		assertNotNull("bus stopped after the unreadable message", got);
		assertEquals("again", got.getMessageObject().getString("text"));
	}

	@Test
	public void stopBusEndsThePollingWhileTheServerAnswers() throws Exception {
		Bus bus = WSE.connect(url, "topic");
		bus.stopBus(WSE.createJSONObject().put("text", "bye"));
		// Bus is a thread; joining with a timeout keeps the test from hanging if the polling never
		// ends.
		bus.join(5000);
		assertFalse("bus still polling", bus.isAlive());
	}
}
