/*
 * Swing panel that previews an image file on a background colour, shrinking it to fit the panel or
 * tiling it across the panel. Every paint reloads the file from disk and waits for loading and
 * scaling to finish. setFileImage chooses the file and can repaint at once; a new background
 * colour shows only at the next paint.
 */
package com.MelmeVo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {
  public ImagePanel(boolean bInitTile) {
    super();
    tile = bInitTile;
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    // Only the clip area is cleared, or filled when a background colour is set.
    Rectangle r = g.getClipBounds();
    if (colorBackground == null) {
      g.clearRect(r.x, r.y, r.width, r.height);
    }
    else {
      g.setColor(colorBackground);
      g.fillRect(r.x, r.y, r.width, r.height);
    }

    if (fileImage != null && !fileImage.isDirectory()
      && MelmeVoUtil.isImage(fileImage)) {

      Image image = Toolkit.getDefaultToolkit().getImage(fileImage.getAbsolutePath());

      MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(image, 0);
      int SourceWidth=0, SourceHeight=0;

      try {
        // Waits at most one second; if loading is not finished the sizes stay non-positive and
        // nothing is drawn.
        tracker.waitForID(0, 1000);
      }
      catch (InterruptedException e) {
      }

      SourceWidth = image.getWidth(null);
      SourceHeight = image.getHeight(null);

      if (SourceWidth > 0 && SourceHeight > 0) {
        int DestWidth=0, DestHeight=0;

        // Scales only when the image is larger than the panel on either side, so it is never
        // enlarged.
        boolean bDoScale = getWidth() < SourceWidth || getHeight() < SourceHeight;
        if (bDoScale == false) {
          DestWidth = SourceWidth;
          DestHeight = SourceHeight;
        }
        else {
          double dWidthScale = (double) getWidth() / (double) SourceWidth;
          double dHeightScale = (double) getHeight() / (double) SourceHeight;
          // The side with the smaller scale factor is fixed, and -1 lets getScaledInstance keep
          // the aspect ratio. A 400x400 image in a 200x100 panel has factors 0.5 and 0.25, so the
          // height is fixed at 100 and the result is 100x100.
          if (dHeightScale > dWidthScale) {
            DestWidth = getWidth();
            DestHeight = -1;
          }
          else {
            DestWidth = -1;
            DestHeight = getHeight();
          }
        }

        Image imageScaled =
            image.getScaledInstance(DestWidth, DestHeight, Image.SCALE_FAST);

        MediaTracker tracker2 = new MediaTracker(this);
        tracker2.addImage(imageScaled, 0);
        try {
          tracker2.waitForID(0, 5000);
          int iScaledWidth = imageScaled.getWidth(null);
          int iScaledHeight = imageScaled.getHeight(null);

          if (iScaledWidth > 0 && iScaledHeight > 0) {
            if(tile == false) {
              g.drawImage(imageScaled, 0, 0, null);
            }
            else {
              // Tiles start at the origin and step by the scaled size until they cover the panel,
              // and the tiles at the edges are clipped.
              for(int x=0; x<getWidth(); x=x+iScaledWidth) {
                for(int y=0; y<getHeight(); y=y+iScaledHeight) {
                  g.drawImage(imageScaled, x, y, null);
                }
              }
            }
          }
        }
        catch (InterruptedException e) {
        }

        imageScaled.flush();
      }

      image.flush();
    }
  }

  /**
   * Passing false stores the file without repainting.
   */
  public void setFileImage(File initFileImage, boolean bRepaint) {
    fileImage = initFileImage;
    if (bRepaint) {
      repaint();
    }
  }

  public void setColorBackground(Color initColorBackground) {
    colorBackground = initColorBackground;
  }

  private File fileImage=null;
  private boolean tile=false;
  private Color colorBackground = null;
}
