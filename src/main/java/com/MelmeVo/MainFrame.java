/*
 * Builds the main window around a MainPanel, which gets this frame and the starting layout file
 * and then adds the menu bar, and ends the process once the window is closed.
 */
package com.MelmeVo;

import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class MainFrame extends JFrame
{
  public MainFrame(File initFileLayout)
  {
    setIconImage(new ImageIcon("MelmeVoIcon.icon").getImage());
    setTitle("MelmeVo -- Untitled Layout");
    addWindowListener(new WindowAdapter()
    {
      // Swing applies the default close operation after the listeners run, so the setting made in
      // exitMainFrame decides whether this close disposes the window or is ignored.
      public void windowClosing(WindowEvent e)
      {
        exitMainFrame();
      }
      public void windowClosed(WindowEvent e)
      {
        // Reached only after disposal, which exitMainFrame allows only when the panel agrees to
        // close.
        System.exit(0);
      }
    });

    Container contentPane = getContentPane();

    mainPanel = new MainPanel(this, initFileLayout);
    contentPane.add(mainPanel);
    mainPanel.addMainMenu(this);
  }

  public void exitMainFrame()
  {
    if (mainPanel.canClose())
      setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    else
      setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
  }

  private MainPanel mainPanel = null;

}
