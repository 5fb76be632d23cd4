/*
 * Stand-in for the outside JpegEncoder that DetailPage uses (no registry serves it). Written from
 * its caller only: it takes an already-loaded image, a quality on the Images tab's 30-100 scale
 * and a stream, and Compress() writes the image there as a JPEG. The encoding itself is done by
 * the JDK's javax.imageio JPEG writer.
 */
package com.MelmeVo;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JpegEncoder
{
  public JpegEncoder(Image image, int quality, OutputStream out)
  {
    this.image = image;
    this.quality = quality;
    this.out = out;
  }

  public void Compress() throws IOException
  {
    BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = rgb.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();

    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setCompressionQuality(quality / 100f);
    ImageOutputStream ios = ImageIO.createImageOutputStream(out);
    writer.setOutput(ios);
    writer.write(null, new IIOImage(rgb, null, null), param);
    ios.close();
    writer.dispose();
  }

  private final Image image;
  private final int quality;
  private final OutputStream out;
}
