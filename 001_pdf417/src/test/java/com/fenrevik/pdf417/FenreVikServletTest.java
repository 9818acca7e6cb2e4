/*
 * Starts an embedded Jetty server with the web application under src/main/webapp, asks the
 * FenreVikServlet path for barcode images and checks the content type, the text a PDF417 reader
 * finds in the image, the image size, and the status for an oversized request. One server serves
 * every test, started before the first and stopped after the last.
 */
package com.fenrevik.pdf417;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.imageio.ImageIO;

import org.eclipse.jetty.ee8.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FenreVikServletTest
{
	private static Server server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Port 0 lets the system choose a free port, which getURI then reports for the requests.
		server = new Server(0);
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.stop();
	}

	private static BufferedImage get(String query, String contentType) throws Exception
	{
		URLConnection connection = server.getURI().resolve("/FenreVikServlet?" + query).toURL().openConnection();
		assertEquals(contentType, connection.getContentType());
		return ImageIO.read(connection.getInputStream());
	}

	@Test
	public void jpegByDefault() throws Exception
	{
		assertEquals("Hello World", PDF417Test.scan(get("BARCODE=Hello%20World&COL=4", "image/jpeg")).getText());
	}

	@Test
	public void gifOnRequestAtAFixedSize() throws Exception
	{
		BufferedImage image = get("BARCODE=Hello&FORMAT=GIF&WIDTH=400&HEIGHT=120", "image/gif");
		assertEquals("Hello", PDF417Test.scan(image).getText());
		assertEquals(400, image.getWidth());
		assertEquals(120, image.getHeight());
	}

	@Test
	public void tooLargeAnImageIsRefused() throws Exception
	{
		// Opened without get, since a refused request returns no image to decode.
		URLConnection connection = server.getURI().resolve("/FenreVikServlet?BARCODE=Hello&WIDTH=4001&HEIGHT=4001").toURL().openConnection();
		assertEquals(400, ((HttpURLConnection) connection).getResponseCode());
	}
}
