/*
 * Checks HttpUtil against a local JDK HttpServer. The first test shows that post sends a query
 * holding raw Chinese, a space, '#' and quotes, and that the server decodes it back to the written
 * text; it also parses a nested JSON reply twice, as the update check does. The second test shows
 * that a port with no listener makes post return the fixed FAIL reply, which getListForJson does
 * not read as a list.
 */
package com.jallarex.mrcx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jallarex.mrcx_app.http.HttpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
	/**
	 * The JSON that HttpUtil.post returns when the request fails, compared whole in the second
	 * test.
	 */
	private static final String FAIL = "{\"resultCode\":\"0\",\"resultMessage\":\"失败\"}";

	@Test
	public void rawChineseQueryArrivesDecodedAndNestedReplyReadsBackAsUpdateManagerDoes() throws Exception {
		// A one-element array, so the anonymous handler, running on a server thread, can hand back
		// the query it received.
		final String[] query = new String[1];
		// Port 0 lets the OS pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				query[0] = exchange.getRequestURI().getQuery();
				byte[] body = "{\"resultCode\":\"1\",\"versionObj\":{\"VERSIONCODE\":2,\"URL\":\"http://h/a.apk\",\"NOTE\":null}}"
						.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/q?stationname=岳麓书院 东#1&name="
					+ URLEncoder.encode("张三", "UTF-8") + "&id='7'";
			String str = HttpUtil.post(url, null);
			assertEquals("stationname=岳麓书院 东#1&name=张三&id='7'", query[0]);
			// The reply is parsed once to reach versionObj, and that value's toString is parsed
			// again to reach the nested fields.
			Map<String, Object> infoMap = HttpUtil.getMapForJson(HttpUtil.getMapForJson(str).get("versionObj").toString());
			// VERSIONCODE is compared through toString, so the test does not depend on which
			// number type the parser produces.
			assertEquals("2", infoMap.get("VERSIONCODE").toString());
			assertEquals("http://h/a.apk", infoMap.get("URL"));
			// A JSON null in the reply comes back as a Java null in the map.
			assertNull(infoMap.get("NOTE"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void nothingListeningGivesTheFailureReplyWhichIsNoList() throws Exception {
		// Binds and then closes a socket to get a port on which nothing is listening.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		String reply = HttpUtil.post("http://127.0.0.1:" + port + "/mrcx/mobile/version/query?type=1", null);
		assertEquals(FAIL, reply);
		// The FAIL object is not an array, so getListForJson gives null. An array holding one
		// object gives a list of size one.
		assertNull(HttpUtil.getListForJson(reply));
		assertEquals(1, HttpUtil.getListForJson("[{\"result\":\"0\"}]").size());
	}
}
