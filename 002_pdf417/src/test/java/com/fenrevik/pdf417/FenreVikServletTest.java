/*
 * Starts Jetty with the web application under src/main/webapp and checks the FenreVikServlet and
 * FenreVikSecureServlet paths by decoding their images with ZXing: default format and requested
 * colours, Macro PDF417 fields, size from resolution or from fixed width and height, the format
 * used for an unknown one, the secure path's own text, and status 400 for 4001 by 4001 pixels. One
 * server serves every test.
 */
package com.fenrevik.pdf417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.PDF417ResultMetadata;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.imageio.ImageIO;

import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// both servlets of 002, served through its own web.xml
public class FenreVikServletTest
{
	private static Server server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = new Server(0);
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.stop();
	}

	/**
	 * Takes a path with its query, so one helper serves both servlets; the content type is checked
	 * before the body is decoded.
	 */
	private static BufferedImage get(String pathAndQuery, String contentType) throws Exception
	{
		URLConnection connection = server.getURI().resolve(pathAndQuery).toURL().openConnection();
		assertEquals(contentType, connection.getContentType());
		return ImageIO.read(connection.getInputStream());
	}

	private static Result scan(BufferedImage image) throws Exception
	{
		return new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))));
	}

	@Test
	public void pngByDefaultInTheRequestedColours() throws Exception
	{
		BufferedImage image = get("/FenreVikServlet?BARCODE=Colours&BC=BLUE&BGC=YELLOW", "image/png");
		assertEquals("Colours", scan(image).getText());
		// Pixel 0,0 lies in the margin, so it shows the background colour.
		assertEquals(Color.yellow.getRGB(), image.getRGB(0, 0));
		// the start pattern's first bar begins after the 0.2 cm margins
		assertEquals(Color.blue.getRGB(), image.getRGB(8, 8));
	}

	@Test
	public void macroPDF417() throws Exception
	{
		// File ID 7 comes back as the single three-digit codeword 007, and MAL=Y marks the segment
		// as the last.
		Result result = scan(get("/FenreVikServlet?D=Hello&I=png&MAE=Y&MAF=7&MAS=2&MAL=Y", "image/png"));
		PDF417ResultMetadata metadata = (PDF417ResultMetadata) result.getResultMetadata().get(ResultMetadataType.PDF417_EXTRA_METADATA);
		assertEquals("Hello", result.getText());
		assertEquals(2, metadata.getSegmentIndex());
		assertEquals("007", metadata.getFileId());
		assertTrue(metadata.isLastSegment());
	}

	@Test
	public void sizeFromImageResolutionOrWAndH() throws Exception
	{
		// 76 px to the cm: 5 px modules and 15 px margins around 2 columns of 17 modules and 69 more
		assertEquals((69 + 17 * 2) * 5 + 2 * 15, get("/FenreVikServlet?D=Hello&COL=2&IR=76", "image/png").getWidth());
		// With W and H the image has exactly that size and the symbol still decodes.
		BufferedImage image = get("/FenreVikServlet?D=Hello&W=400&H=150", "image/png");
		assertEquals("Hello", scan(image).getText());
		assertEquals(400, image.getWidth());
		assertEquals(150, image.getHeight());
	}

	@Test
	public void unknownFormatFallsBack() throws Exception
	{
		// bmp is not served: FenreVikServlet falls back to GIF and the secure path to JPEG.
		assertEquals("Hello", scan(get("/FenreVikServlet?D=Hello&I=bmp", "image/gif")).getText());
		assertEquals("SecureServlet", scan(get("/FenreVikSecureServlet?I=bmp", "image/jpeg")).getText());
	}

	@Test
	public void secureServletDrawsItsOwnText() throws Exception
	{
		// The decoded text is SecureServlet even though BARCODE asks for other text.
		assertEquals("SecureServlet", scan(get("/FenreVikSecureServlet?I=gif&BARCODE=Other", "image/gif")).getText());
	}

	@Test
	public void tooLargeAnImageIsRefused() throws Exception
	{
		for (String servlet : new String[] {"/FenreVikServlet?D=Hello&", "/FenreVikSecureServlet?"})
		{
			// The path is the assertion message, so a failure names the servlet that answered
			// otherwise.
			URLConnection connection = server.getURI().resolve(servlet + "W=4001&H=4001").toURL().openConnection();
			assertEquals(servlet, 400, ((HttpURLConnection) connection).getResponseCode());
		}
	}
}
