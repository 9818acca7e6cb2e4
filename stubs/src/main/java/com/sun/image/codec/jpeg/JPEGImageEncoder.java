// Stand-in for the com.sun.image.codec.jpeg codec that old JDKs carried: encodes an image
// as a baseline JPEG at the quality of its JPEGEncodeParam, through ImageIO.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
	private final OutputStream out;

	JPEGImageEncoder(OutputStream out)
	{
		this.out = out;
	}

	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
	{
		return new JPEGEncodeParam();
	}

	// the callers hand the same settings to encode, which is where they are used
	public void setJPEGEncodeParam(JPEGEncodeParam param)
	{
	}

	public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException
	{
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam writeParam = writer.getDefaultWriteParam();
		writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		writeParam.setCompressionQuality(param.quality);
		try (ImageOutputStream stream = ImageIO.createImageOutputStream(out))
		{
			writer.setOutput(stream);
			writer.write(null, new IIOImage(image, null, null), writeParam);
		}
		finally
		{
			writer.dispose();
		}
	}
}
