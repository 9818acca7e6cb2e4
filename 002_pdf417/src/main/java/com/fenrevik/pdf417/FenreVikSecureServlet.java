package com.fenrevik.pdf417;

import com.fenrevik.pdf417.encoder.GifEncoder;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

public class FenreVikSecureServlet extends HttpServlet {

	/**
	 * Serialized ID
	 */
	public static final long serialVersionUID = 24362462L;

	private boolean debug = false;

	// larger images are refused: they would take too much memory
	private static final long MAX_PIXELS = 4000L * 4000L;

  //called by the Servlet API before first call to doGet()
  public void init() {
  	// *** Initialize the servlet ***
  }
	
  // *** Obtain PDF417 object ***
  private PDF417 getChart(HttpServletRequest request) {
  	PDF417 chart = new PDF417();
  	chart.code = "SecureServlet";

  	return chart;
  }

  // *** Draw the PDF417 barcode to a servlet output stream in the correct format ***
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
  	BufferedImage  bi;
    String         format = "png";         //requested image type
    Graphics  g2d;
    GifEncoder gifEncoder;

    /* get requested file type */
    if (request != null){
		if (request.getParameter("FORMAT") != null)  format = request.getParameter("FORMAT").toLowerCase();
		if (request.getParameter("I") != null) format = request.getParameter("I").toLowerCase();
		if (!format.equals ( "gif" ) && !format.equals ( "jpeg" ) && !format.equals ( "png" )) format = "jpeg"; 
    }
    
    //the data will be written to the OutputStream
    response.setContentType("image/" + format);
    ServletOutputStream out = response.getOutputStream();

    // make sure the image is not cached at the client
    response.setHeader("Pragma", "no-cache");
    response.setHeader("Cache-Control", "no-cache");
    response.setDateHeader("Expires", 0);
    
    int barcodeWidth, barcodeHeight;
    
    try {

    	//chart is the object that will be used to create barcode
    	PDF417 chart = getChart(request);

    	// WIDTH and HEIGHT are only validated, they do not set the size
    	if (request != null && request.getParameter("WIDTH") != null && request.getParameter("HEIGHT") != null){
    		Integer.parseInt ( request.getParameter("WIDTH") );
    		Integer.parseInt ( request.getParameter("HEIGHT") );
    	}

    	//the width and height can be set either to fixed sized or to match the barcode
    	if (request != null && request.getParameter("W") != null && request.getParameter("H") != null){
    		barcodeWidth = Integer.parseInt ( request.getParameter("W") );
    		barcodeHeight = Integer.parseInt ( request.getParameter("H") );
    	}else{
    		// check the size of the barcode to determine the size of the BufferedImage
    		chart.autoSize = true;
    		chart.setSize ( 170, 90 );
    		bi = new BufferedImage( chart.getSize().width, chart.getSize().height, BufferedImage.TYPE_BYTE_INDEXED);
    		g2d = bi.createGraphics();
    		chart.paint(g2d);
    		chart.invalidate();
    		barcodeWidth = chart.getSize().width;
    		barcodeHeight = chart.getSize().height;
    		g2d.dispose();
    	}
    	
    	if ((long) barcodeWidth * barcodeHeight > MAX_PIXELS){
    		response.sendError(HttpServletResponse.SC_BAD_REQUEST);
    		return;
    	}

    	// fit the BufferedImage to the size of the correct barcode
    	bi = new BufferedImage( barcodeWidth, barcodeHeight, BufferedImage.TYPE_INT_RGB);
    	g2d = bi.createGraphics();
    	
    	if (debug) System.out.println ( "Size: " + barcodeWidth + " " + barcodeHeight );
    	
    	chart.setSize ( barcodeWidth, barcodeHeight );
    	chart.paint(g2d);
    	g2d.dispose();
    	
    	//render the data to the servlet output stream
    	if (format.compareToIgnoreCase("gif") == 0) {
    		chart.setSize ( barcodeWidth, barcodeHeight );
    		gifEncoder = new GifEncoder(bi, out);
    		gifEncoder.encode();
    	}
    	else if (format.compareToIgnoreCase("jpeg") == 0) ImageIO.write(bi, "jpeg", out);
    	else if (format.compareToIgnoreCase("png") == 0) ImageIO.write(bi, "png", out);

    } catch (Exception e) {
    	e.printStackTrace();
    	if (!response.isCommitted()) response.sendError(HttpServletResponse.SC_BAD_REQUEST);
    }
  }

  // *** Process the POST Data from the client ***
  public void doPost(HttpServletRequest request, HttpServletResponse response) {
    try{
      //generate the bar code
      doGet(request,response);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
