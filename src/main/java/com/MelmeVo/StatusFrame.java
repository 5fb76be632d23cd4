/*
 * Shows a progress window for a long site operation, with a main task line, a sub-task line, a
 * progress bar and a Cancel button. Callers set the bar's maximum with setTotalItemCount, then
 * advance it with setCompletedCount, while the two text setters report what is running. Pressing
 * Cancel only sets the abort flag on the WebSiteGUI passed in, and the running work reads that
 * flag.
 */
package com.MelmeVo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class StatusFrame
	extends JFrame 
	implements ActionListener
{
	public StatusFrame(JFrame initFrameParent, WebSiteGUI initWebSite)
	{
		super("Operation Status");
	
		this.webSite = initWebSite;
		this.frameParent = initFrameParent;

		panel = new JPanel();
		getContentPane().add(panel);
	
		// Every component gets gridwidth REMAINDER, so each sits on its own row, and weightx 1.0
		// lets the rows take the full width.
		GridBagLayout gb = new GridBagLayout();
		panel.setLayout(gb);
	
		GridBagConstraints gbc = new GridBagConstraints();
	
		mainTaskField = new JTextField();
		mainTaskField.setHorizontalAlignment(JTextField.CENTER);
		mainTaskField.setEditable(false);
		mainTaskField.setBackground(Color.lightGray);
	
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;	
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(mainTaskField);
		gb.setConstraints(mainTaskField, gbc);
	
		subTaskField = new JTextField();
		subTaskField.setHorizontalAlignment(JTextField.CENTER);
		subTaskField.setEditable(false);
		subTaskField.setBackground(Color.lightGray);
	
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;	
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(subTaskField);
		gb.setConstraints(subTaskField, gbc);
	
		progressBar = new JProgressBar();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;  	
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(progressBar);
		gb.setConstraints(progressBar, gbc);
	
		cancelButton = new JButton("Cancel");
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;  
		gbc.weightx = 1.0;	
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// NONE keeps the button at its natural size instead of stretching it across the row.
		gbc.fill = GridBagConstraints.NONE;
		cancelButton.addActionListener(this);
		panel.add(cancelButton);
		gb.setConstraints(cancelButton, gbc);
	
		int iPixelsPerInche = Toolkit.getDefaultToolkit().getScreenResolution();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = new Dimension();

		// The frame is five inches by one inch at the screen's reported resolution, for example
		// 480 by 96 pixels at 96 dots per inch.
		frameSize.width = 5 * iPixelsPerInche;
		frameSize.height = 1 * iPixelsPerInche;
		setSize(frameSize);

		// The clamped size is used only to compute the centered location.
		if(frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if(frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}
	public void setMainTaskMessage(String szMessage)
	{
		mainTaskField.setText(szMessage);
	}
	public void setSubTaskMessage (String szMessage)
	{
		subTaskField.setText(szMessage);
	}
	public void setCompletedCount(int iCompletedCount)
	{
		progressBar.setValue(iCompletedCount);
	}
	public void setTotalItemCount(int iTotalCount)
	{
		progressBar.setMaximum(iTotalCount);
	}
	public void actionPerformed(ActionEvent evt)
	{
		String arg = evt.getActionCommand();
		// The button's action command defaults to its label, so this matches the Cancel button.
		if(arg.equals("Cancel"))
			webSite.setDoAbort(true);
	}
	private WebSiteGUI webSite = null;

	private JPanel panel = null;
	private JProgressBar progressBar = null;
	private JButton cancelButton = null;
	private JFrame frameParent = null;
	private JTextField mainTaskField = null;
	private JTextField subTaskField = null;
}
