/*
 * Draws PDF417 components into images and reads them back with the ZXing PDF417 reader to check
 * rotation, truncation, tilde codes, columns, compaction mode, error-correction level, margins,
 * auto-sizing and Macro PDF417 fields. Tests make a component with barcode, set its public fields
 * and render it with draw; scan is shared with the servlet and applet tests of this package.
 */
package com.fenrevik.pdf417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.PDF417ResultMetadata;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class PDF417Test
{
	/**
	 * HybridBinarizer reduces the image to black and white first; decode throws when it finds no
	 * symbol, which fails the calling test.
	 */
	static Result scan(BufferedImage image) throws Exception
	{
		return new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))));
	}

	// sizes the component to its symbol as the servlets do, then draws it
	private static BufferedImage draw(PDF417 pdf)
	{
		pdf.autoSize = true;
		// This first paint only lets autoSize call setSize, so that the image below can be made at
		// the symbol's size.
		pdf.paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
		BufferedImage image = new BufferedImage(pdf.getWidth(), pdf.getHeight(), BufferedImage.TYPE_INT_RGB);
		pdf.paint(image.createGraphics());
		return image;
	}

	private static PDF417 barcode(String code)
	{
		PDF417 pdf = new PDF417();
		pdf.code = code;
		return pdf;
	}

	@Test
	public void rotationTurnsTheSymbol() throws Exception
	{
		BufferedImage upright = draw(barcode("Rotated"));
		for (int rotate : new int[] { 90, 180, 270 })
		{
			PDF417 pdf = barcode("Rotated");
			pdf.rotate = rotate;
			BufferedImage turned = draw(pdf);
			assertEquals("Rotated", scan(turned).getText());
			// At 90 and 270 degrees width and height swap places; at 180 they stay as they were.
			assertEquals(rotate == 180 ? upright.getWidth() : upright.getHeight(), turned.getWidth());
			assertEquals(rotate == 180 ? upright.getHeight() : upright.getWidth(), turned.getHeight());
		}
	}

	@Test
	public void truncatedSymbolDropsTheRightSide() throws Exception
	{
		PDF417 pdf = barcode("Truncated");
		pdf.PDFColumns = 3;
		int normalWidth = draw(pdf).getWidth();
		pdf.truncated = true;
		BufferedImage truncated = draw(pdf);
		assertEquals("Truncated", scan(truncated).getText());
		// the right row indicator (17 modules) and most of the stop pattern (17 of 18) are gone
		assertEquals(normalWidth - 34 * 2, truncated.getWidth());
	}

	@Test
	public void tildeCodesOnlyWhenProcessTilde() throws Exception
	{
		PDF417 pdf = barcode("A~d066C");
		assertEquals("A~d066C", scan(draw(pdf)).getText());
		pdf.processTilde = true;
		assertEquals("ABC", scan(draw(pdf)).getText());
	}

	@Test
	public void columnsModeAndErrorCorrectionLevel() throws Exception
	{
		PDF417 pdf = barcode("HELLO WORLD HELLO WORLD");
		pdf.PDFColumns = 4;
		pdf.PDFECLevel = 5;
		BufferedImage text = draw(pdf);
		Result result = scan(text);
		assertEquals("HELLO WORLD HELLO WORLD", result.getText());
		assertEquals("5", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
		// start, left and right row indicators, stop: 69 modules, 17 a column, 2 px a module, 8 px margins
		assertEquals((69 + 17 * 4) * 2 + 2 * 8, text.getWidth());
		// Byte compaction packs this text into more codewords than text compaction, so with four
		// columns fixed the symbol needs more rows.
		pdf.PDFMode = 0;
		BufferedImage binary = draw(pdf);
		assertEquals("HELLO WORLD HELLO WORLD", scan(binary).getText());
		assertTrue(binary.getHeight() > text.getHeight());
	}

	@Test
	public void autoSizeFitsSymbolAndMargins()
	{
		PDF417 pdf = barcode("Margins");
		pdf.leftMarginCM = 1;
		pdf.topMarginCM = 0.5;
		BufferedImage image = draw(pdf);
		// 38 px to the cm: the start pattern begins with a bar right after the margins
		assertEquals(0xFFFFFF, image.getRGB(37, 19) & 0xFFFFFF);
		// Both margins round exactly: 1 cm is 38 px and 0.5 cm is 19 px, so column 38 holds the
		// first bar from row 19 down to height minus 20, the bottom margin also being 19 px.
		assertEquals(0, image.getRGB(38, 19) & 0xFFFFFF);
		assertEquals(0, image.getRGB(38, image.getHeight() - 20) & 0xFFFFFF);
		assertEquals(0xFFFFFF, image.getRGB(38, image.getHeight() - 19) & 0xFFFFFF);

		// With autoSize off, paint keeps the size given to setSize.
		pdf.autoSize = false;
		pdf.setSize(500, 300);
		pdf.paint(new BufferedImage(500, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
		assertEquals(500, pdf.getWidth());
		assertEquals(300, pdf.getHeight());
	}

	@Test
	public void macroPDF417() throws Exception
	{
		PDF417 pdf = barcode("Macro");
		pdf.MacroPDFEnable = true;
		pdf.MacroPDFFileID = 1234;
		// paint passes the index plus one as the position, and the reader reports 4 back.
		pdf.MacroPDFSegmentIndex = 4;
		PDF417ResultMetadata metadata = (PDF417ResultMetadata) scan(draw(pdf)).getResultMetadata().get(ResultMetadataType.PDF417_EXTRA_METADATA);
		assertEquals(4, metadata.getSegmentIndex());
		// 1234 is the codewords 1 and 334
		assertEquals("001334", metadata.getFileId());
		assertFalse(metadata.isLastSegment());
		// Without this flag the total is 99999, so position 5 is not the last; with it the total
		// becomes 5.
		pdf.MacroPDFLastSegment = true;
		metadata = (PDF417ResultMetadata) scan(draw(pdf)).getResultMetadata().get(ResultMetadataType.PDF417_EXTRA_METADATA);
		assertTrue(metadata.isLastSegment());
	}
}
