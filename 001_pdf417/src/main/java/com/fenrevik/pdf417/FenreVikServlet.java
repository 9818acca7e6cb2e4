/*
 * Renders a PDF417 barcode as an image for each HTTP request. getChart copies request parameters
 * onto a new PDF417, and doGet picks GIF or JPEG. doGet then takes the pixel size from WIDTH and
 * HEIGHT, or from a trial paint with autoSize on, and refuses sizes above MAX_PIXELS. It paints
 * onto an RGB image and streams the encoded bytes. doPost hands the request to doGet, and each
 * request builds its own PDF417, so only the debug flag is shared.
 */
package com.fenrevik.pdf417;

import com.fenrevik.pdf417.encoder.GifEncoder;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FenreVikServlet extends HttpServlet
{
	/**
	 * When true, doGet prints the chosen pixel size to standard output.
	 */
	private boolean debug = false;

	// larger images are refused: they would take too much memory
	private static final long MAX_PIXELS = 4000L * 4000L;

	public void init() throws ServletException
	{
	}

	/**
	 * Each recognized parameter overwrites one field of the new PDF417, and absent ones keep its
	 * defaults. A malformed number throws NumberFormatException, which doGet's catch turns into a
	 * 400 response. PT and TRN are true only for exactly "Y", so "y" gives false.
	 */
	private PDF417 getChart(HttpServletRequest httpServletRequest)
	{
		PDF417 pdf = new PDF417();
		if (httpServletRequest != null)
		{
			if (httpServletRequest.getParameter("X") != null)
			{
				pdf.X = Double.parseDouble(httpServletRequest.getParameter("X"));
			}
			if (httpServletRequest.getParameter("XYR") != null)
			{
				pdf.XtoYRatio = Integer.parseInt(httpServletRequest.getParameter("XYR"));
			}
			if (httpServletRequest.getParameter("COL") != null)
			{
				pdf.PDFColumns = Integer.parseInt(httpServletRequest.getParameter("COL"));
			}
			if (httpServletRequest.getParameter("ECL") != null)
			{
				pdf.PDFECLevel = Integer.parseInt(httpServletRequest.getParameter("ECL"));
			}
			if (httpServletRequest.getParameter("XYR") != null)
			{
				pdf.XtoYRatio = Integer.parseInt(httpServletRequest.getParameter("XYR"));
			}
			if (httpServletRequest.getParameter("LEFT_MARGIN") != null)
			{
				pdf.leftMarginCM = Double.parseDouble(httpServletRequest.getParameter("LEFT_MARGIN"));
			}
			if (httpServletRequest.getParameter("TOP_MARGIN") != null)
			{
				pdf.topMarginCM = Double.parseDouble(httpServletRequest.getParameter("TOP_MARGIN"));
			}
			if (httpServletRequest.getParameter("PT") != null)
			{
				pdf.processTilde = httpServletRequest.getParameter("PT").compareTo("Y") == 0;
			}
			if (httpServletRequest.getParameter("TRN") != null)
			{
				pdf.truncated = httpServletRequest.getParameter("TRN").compareTo("Y") == 0;
			}

			// Only BINARY (0) and TEXT (1) are recognized; any other MODE value leaves the default
			// mode.
			if (httpServletRequest.getParameter("MODE") != null)
			{
				String mode = httpServletRequest.getParameter("MODE");
				if (mode.compareTo("BINARY") == 0)
				{
					pdf.PDFMode = 0;
				}
				if (mode.compareTo("TEXT") == 0)
				{
					pdf.PDFMode = 1;
				}
			}

			if (httpServletRequest.getParameter("ROTATE") != null)
			{
				pdf.rotate = Integer.parseInt(httpServletRequest.getParameter("ROTATE"));
			}

			if (httpServletRequest.getParameter("BARCODE") != null)
			{
				pdf.code = httpServletRequest.getParameter("BARCODE");
			}
		}
		else
		{
			pdf.code = "No Data";
		}
		return pdf;
	}

	public void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpservletResponse) throws ServletException, IOException
	{
		// Any FORMAT other than "gif" in any case falls back to jpeg, so the content type is only
		// ever image/gif or image/jpeg; for example FORMAT=PNG gives image/jpeg.
		String format = "jpeg";
		if (httpServletRequest != null)
		{
			if (httpServletRequest.getParameter("FORMAT") != null)
			{
				format = httpServletRequest.getParameter("FORMAT").toLowerCase();
			}
			if (format.compareTo("gif") != 0)
			{
				format = "jpeg";
			}
		}
		httpservletResponse.setContentType("image/" + format);
		ServletOutputStream servletoutputstream = httpservletResponse.getOutputStream();
		httpservletResponse.setHeader("Pragma", "no-cache");
		httpservletResponse.setHeader("Cache-Control", "no-cache");
		httpservletResponse.setDateHeader("Expires", 0L);
		try
		{
			int barcodeWidth = 200;
			int barcodeHeight = 80;
			PDF417 pdf = getChart(httpServletRequest);
			// Both WIDTH and HEIGHT must be present; if only one is given, the automatic size path
			// runs and the given value is ignored.
			if (httpServletRequest != null && httpServletRequest.getParameter("WIDTH") != null
				&& httpServletRequest.getParameter("HEIGHT") != null)
			{
				barcodeWidth = Integer.parseInt(httpServletRequest.getParameter("WIDTH"));
				barcodeHeight = Integer.parseInt(httpServletRequest.getParameter("HEIGHT"));
			}
			else
			{
				// paint once on a scratch image so the barcode can compute its own size
				pdf.autoSize = true;
				pdf.setSize(170, 90);
				BufferedImage bufferedimage = new BufferedImage(pdf.getSize().width, pdf.getSize().height, BufferedImage.TYPE_BYTE_INDEXED);
				Graphics2D graphics2d = bufferedimage.createGraphics();
				pdf.paint(graphics2d);
				pdf.invalidate();
				barcodeWidth = pdf.getSize().width;
				barcodeHeight = pdf.getSize().height;
				graphics2d.dispose();
			}
			// The cast to long keeps the product from overflowing int. For example, 50000 x 50000
			// is 2,500,000,000, which int cannot hold, and it is refused against the 16,000,000
			// limit with a 400.
			if ((long) barcodeWidth * barcodeHeight > MAX_PIXELS)
			{
				httpservletResponse.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			BufferedImage image = new BufferedImage(barcodeWidth, barcodeHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = image.createGraphics();
			if (debug)
			{
				System.out.println("Size: " + barcodeWidth + " " + barcodeHeight);
			}
			// The final size is set before painting, so the paint targets the image's own
			// dimensions rather than the scratch size.
			pdf.setSize(barcodeWidth, barcodeHeight);
			pdf.paint(graphics);
			graphics.dispose();

			if (format.compareToIgnoreCase("gif") == 0)
			{
				GifEncoder encoder = new GifEncoder(image, servletoutputstream);
				encoder.encode();
			}
			else
			{
				JPEGImageEncoder jpegimageencoder = JPEGCodec.createJPEGEncoder(servletoutputstream);
				JPEGEncodeParam jpegencodeparam = jpegimageencoder.getDefaultJPEGEncodeParam(image);
				// A quality of 1.0 is the encoder's highest setting, and true forces the baseline
				// quantization tables.
				jpegencodeparam.setQuality(1.0F, true);
				jpegimageencoder.setJPEGEncodeParam(jpegencodeparam);
				jpegimageencoder.encode(image, jpegencodeparam);
			}

		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			// An error can occur after encoded bytes were already flushed, and then the status can
			// no longer change; the error is sent only while the response is uncommitted.
			if (!httpservletResponse.isCommitted())
			{
				httpservletResponse.sendError(HttpServletResponse.SC_BAD_REQUEST);
			}
			return;
		}
	}

	/**
	 * Delegates to doGet; an exception thrown from there is printed and not rethrown, so the
	 * client gets whatever response state doGet left.
	 */
	public void doPost(HttpServletRequest httpservletrequest, HttpServletResponse httpservletResponse)
		throws ServletException
	{
		try
		{
			doGet(httpservletrequest, httpservletResponse);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			return;
		}
	}
}
