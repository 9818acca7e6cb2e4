package com.fenrevik.pdf417;

import com.fenrevik.pdf417.encoder.GifEncoder;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

public class FenreVikServlet extends HttpServlet {

	public static final long serialVersionUID = 24362462L;

	private boolean debug = false;

	// larger images are refused: they would take too much memory
	private static final long MAX_PIXELS = 4000L * 4000L;

	//called by the Servlet API before first call to doGet()
	public void init(){
		//initialize the servlet
	}
	
	//build the barcode object from the request parameters
	private PDF417 getChart(HttpServletRequest request) {
		PDF417  o = new PDF417(); //create the barcode object
		//set PDF417 object properties using the request object
		if (request != null){
			if (request.getParameter("X") != null) o.X = Double.parseDouble ( request.getParameter("X") );
			if (request.getParameter("XYR") != null) o.XtoYRatio = Integer.parseInt ( request.getParameter("XYR") );
			if (request.getParameter("COL") != null) o.PDFColumns = Integer.parseInt ( request.getParameter("COL") );
			if (request.getParameter("ROWS") != null) o.PDFRows = Integer.parseInt ( request.getParameter("ROWS") );
			if (request.getParameter("ECL") != null) o.PDFECLevel = Integer.parseInt ( request.getParameter("ECL") );
			if (request.getParameter("XYR") != null) o.XtoYRatio = Integer.parseInt ( request.getParameter("XYR") );
			if (request.getParameter("LEFT_MARGIN") != null) o.leftMarginCM = Double.parseDouble ( request.getParameter("LEFT_MARGIN") );
			if (request.getParameter("TOP_MARGIN") != null) o.topMarginCM = Double.parseDouble ( request.getParameter("TOP_MARGIN") );
			if (request.getParameter("LM") != null) o.leftMarginCM = Double.parseDouble ( request.getParameter("LM") );
			if (request.getParameter("TM") != null) o.topMarginCM = Double.parseDouble ( request.getParameter("TM") );
			if (request.getParameter("BC") != null) o.barColor = convertColor ( request.getParameter("BC") );
			if (request.getParameter("BGC") != null) o.backColor = convertColor ( request.getParameter("BGC") );
			if (request.getParameter("IR") != null) o.setPixelsPerCM ( Integer.parseInt ( request.getParameter("IR") ) );
			if (request.getParameter("TRN") != null) o.truncated = request.getParameter("TRN").compareTo("Y") == 0;
			if (request.getParameter("ROTATE") != null) o.rotate = Integer.parseInt(request.getParameter("ROTATE") );
			if (request.getParameter("O") != null) o.rotate = Integer.parseInt(request.getParameter("O") );
			if (request.getParameter("BARCODE") != null) o.code = request.getParameter("BARCODE");
			if (request.getParameter("D") != null) o.code = request.getParameter("D");
			if (request.getParameter("MODE") != null){
				String mode = request.getParameter("MODE");
				// 0 = binary, 1 = text, 2 = numeric
				if (mode.toUpperCase().compareTo("BINARY")==0 || mode.compareTo("0")==0) o.PDFMode = 0;
				if (mode.toUpperCase().compareTo("TEXT")==0 || mode.compareTo("1")==0) o.PDFMode = 1;
				if (mode.toUpperCase().compareTo("NUMERIC")==0 || mode.compareTo("2")==0) o.PDFMode = 2;
			}
			if (request.getParameter("PT") != null){
				String processTilde = request.getParameter("PT");
				if (processTilde.toUpperCase().compareTo("Y")==0 || processTilde.toUpperCase().compareTo("YES")==0 || processTilde.toUpperCase().compareTo("TRUE")==0 || processTilde.toUpperCase().compareTo("T")==0) o.processTilde = true;
				else o.processTilde = false;
			}
			if (request.getParameter("MAF") != null){
				o.MacroPDFFileID = Integer.parseInt ( request.getParameter("MAF") );
			}
			if (request.getParameter("MAS") != null){
				o.MacroPDFSegmentIndex = Integer.parseInt ( request.getParameter("MAS") );
			}
			if (request.getParameter("MAE") != null){
				String macroPDFEnable = request.getParameter("MAE");
				if (macroPDFEnable.toUpperCase().compareTo("Y")==0 || macroPDFEnable.toUpperCase().compareTo("YES")==0 || macroPDFEnable.toUpperCase().compareTo("TRUE")==0 || macroPDFEnable.toUpperCase().compareTo("T")==0) o.MacroPDFEnable = true;
				else o.MacroPDFEnable = false;
			}
			if (request.getParameter("MAL") != null){
				String macroPDFLastSegment = request.getParameter("MAL");
				if (macroPDFLastSegment.toUpperCase().compareTo("Y")==0 || macroPDFLastSegment.toUpperCase().compareTo("YES")==0 || macroPDFLastSegment.toUpperCase().compareTo("TRUE")==0 || macroPDFLastSegment.toUpperCase().compareTo("T")==0) o.MacroPDFLastSegment = true;
				else o.MacroPDFLastSegment = false;
			}
		}
		else{
			// no parameters: set some default values
			o.code = "No Data";
		}
		return o;
	}

	public Color convertColor(String c){
		if (c.toUpperCase().compareTo("NULL")==0) return null;
		if (c.toUpperCase().compareTo("RED")==0) return Color.red;
		if (c.toUpperCase().compareTo("BLACK")==0) return Color.black;
		if (c.toUpperCase().compareTo("BLUE")==0) return Color.blue;
		if (c.toUpperCase().compareTo("CYAN")==0) return Color.cyan;
		if (c.toUpperCase().compareTo("DARKGRAY")==0) return Color.darkGray;
		if (c.toUpperCase().compareTo("GRAY")==0) return Color.gray;
		if (c.toUpperCase().compareTo("GREEN")==0) return Color.green;
		if (c.toUpperCase().compareTo("LIGHTGRAY")==0) return Color.lightGray;
		if (c.toUpperCase().compareTo("MAGENTA")==0) return Color.magenta;
		if (c.toUpperCase().compareTo("ORANGE")==0) return Color.orange;
		if (c.toUpperCase().compareTo("PINK")==0) return Color.pink;
		if (c.toUpperCase().compareTo("WHITE")==0) return Color.white;
		if (c.toUpperCase().compareTo("YELLOW")==0) return Color.yellow;
		try{
			return Color.decode( c );
		}
		catch(Exception e){
			// default to return black if there is a conversion problem
			return Color.black;
		}
	}
	
	//called by the Servlet API with the GET HTTP verb
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		BufferedImage  bi;
		String              format = "png";         //requested image type
		Graphics  g2d;
		GifEncoder gifEncoder;

		/* get requested file type */
		if (request != null){
			// get the requested output image format
			if (request.getParameter("FORMAT") != null)  format = request.getParameter("FORMAT").toLowerCase();
			if (request.getParameter("I") != null) format = request.getParameter("I").toLowerCase();
			if (!format.equals ( "png" ) && !format.equals ( "jpeg" )) format = "gif"; 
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

			//o is the object that will be used to create barcode
			PDF417 o=getChart(request);

			//the width and height can be set either to fixed sized or to match the barcode
			if (request != null && request.getParameter("WIDTH") != null && request.getParameter("HEIGHT") != null){
				barcodeWidth = Integer.parseInt ( request.getParameter("WIDTH") );
				barcodeHeight = Integer.parseInt ( request.getParameter("HEIGHT") );
			}else if (request != null && request.getParameter("W") != null && request.getParameter("H") != null){
				o.autoSize = false;
				barcodeWidth = Integer.parseInt ( request.getParameter("W") );
				barcodeHeight = Integer.parseInt ( request.getParameter("H") );
			}else{
				// check the size of the barcode to determine the size of the BufferedImage
				o.autoSize = true;
				o.setSize ( 170, 90 );
				bi = new BufferedImage( o.getSize().width, o.getSize().height, BufferedImage.TYPE_BYTE_INDEXED);
				g2d = bi.createGraphics();
				o.paint(g2d);
				o.invalidate();
				barcodeWidth = o.getSize().width;
				barcodeHeight = o.getSize().height;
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

			o.setSize ( barcodeWidth, barcodeHeight );
			o.paint(g2d);
			g2d.dispose();

			//render the data to the servlet output stream
			switch (format){
			case "png":
				ImageIO.write(bi, "png", out);
				break;
			case "gif":
				gifEncoder = new GifEncoder(bi, out);
				gifEncoder.encode();
				break;
			default:
				ImageIO.write(bi, "jpeg", out);
			}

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
