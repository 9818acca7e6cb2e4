// Stand-in for the com.sun.image.codec.jpeg codec that old JDKs carried: only the members
// this project calls, writing real JPEG files through ImageIO.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec
{
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out)
	{
		return new JPEGImageEncoder(out);
	}
}
