/*
 * Defines the shared behavior of one item in a generated photo web site: a page that knows its
 * source file, its destination file, its parent page and a set of editable layout properties.
 * Subclasses supply dates, sizes, labels, links and dimensions through the abstract methods. The
 * concrete methods here turn those into HTML: an entry in the parent's listing, navigation links
 * among siblings, background attributes, and the credit and meta tags written into each page. Item
 * properties live in the site layout under the item key, so edits made through putProperty show up
 * in any later lookup of that key.
 */
package com.MelmeVo;

import java.awt.Dimension;
import java.io.File;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

/** 
 * Abstract class with all the functions (compulsory) that each derived class must implement.
*/

abstract public class PicturePage 
{
	/**
	 * Stores every reference before doing anything else, because the progress message and the
	 * layout lookup below read them through the getters.
	 */
	public PicturePage(
		WebSite		initWebSite,
		String 		szInitItemKey,
		File		initFileSourceItem,
		File		initFileDestItem,
		ParentPage	initParentPage)
	{		
		this.parentPage = initParentPage;
		this.webSite = initWebSite;
		this.itemKey = szInitItemKey;
		this.fileSourceItem = initFileSourceItem;
		this.fileDestItem = initFileDestItem;

		getWebSite().setCurrentTask("Reading " + getLabel());

		// With a key, the properties are fetched from the site layout, or created with a "<Key>"
		// entry and registered there, so the layout and this page share one object; with a null
		// key itemProps stays null.
		if(this.itemKey != null)
		{		
			this.itemProps = webSite.getWebSiteLayout().getItemProps(itemKey);
			if(this.itemProps == null)			
			{	
				this.itemProps = new LayoutProperties();
				this.itemProps.put("<Key>", itemKey);
				this.webSite.getWebSiteLayout().putItemProps(itemKey, itemProps);
			}
		}		
	}

	/**
	 * Builds a META tag from a JVM system property; a property that is not set is concatenated as
	 * the text "null".
	 */
	public String getMetaTag(String szPropertyName)
	{
		return(
			"<META NAME=\"" + szPropertyName + "\" "
			+ "CONTENT=\"" + System.getProperty(szPropertyName) + "\">");				
	}
	public abstract Date getDate();
	public abstract long getSize();	 
	/**
	 * Returns an empty string for a missing date, otherwise the date in the default locale's SHORT
	 * style.
	 */
	public String getDateLabel()
	{		
		String szLabel = null;
		Date date = getDate();
		if(date == null)			
			szLabel = "";
		else
			szLabel = DateFormat.getDateInstance(DateFormat.SHORT).format(getDate());
		return szLabel;
	}
	/**
	 * Works as getDateLabel does, but formats the time of day.
	 */
	public String getTimeLabel()
	{		
		String szLabel = null;
		Date date = getDate();
		if(date == null)
			szLabel = "";
		else
			szLabel = DateFormat.getTimeInstance(DateFormat.SHORT).format(getDate());
		return szLabel;
	}

	/**
	 * Formats the size with the default locale's grouping, so 1234567 prints as 1,234,567 under a
	 * US locale.
	 */
	public String getSizeLabel()
	{
		return NumberFormat.getNumberInstance().format(getSize());
	}
	
	/**
	 * Writes the visible footer: a small-font line with the current date and time, then an ADDRESS
	 * line joining the page title, the owner's full name and the e-mail address. Both the name and
	 * the address are wrapped in a mailto anchor built from the global EMail property.
	 */
	public void writeMelmeVoCredit(PrintWriter pwPage)	
	{		
		LayoutProperties propsGlobal = getWebSite().getWebSiteLayout().getGlobalProps();
		
		pwPage.println("<FONT SIZE=1>");		
		String szDateLabel = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date());
		String szTimeLabel = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
		pwPage.println("Made with <A HREF=\"http://www.photo-pages.example\">MelmeVo</A> on " + szDateLabel + " at " + szTimeLabel);
		pwPage.println("</FONT>");		

		String szMailToTag = "<A HREF=\"mailto:" + propsGlobal.getProperty("EMail") + "\">";
		pwPage.println("<P>");
		pwPage.println("<FONT SIZE=-1>");
		pwPage.println(
			"<ADDRESS>" 
			+ getPageTitle() 
			+ "/" 
			+ szMailToTag 
			+ propsGlobal.getProperty("FullName")
			+ "</A>"
			+ "/"
			+ szMailToTag 
			+ propsGlobal.getProperty("EMail")
			+ "</A></ADDRESS>");
		pwPage.println("</FONT>");		
		pwPage.println("<P>");
	}
	/**
	 * Writes the invisible credit: keyword and description META tags, generator tags, one tag for
	 * each of five JVM and OS system properties, then the hidden HTML comment.
	 */
	public void writeHiddenCredit(PrintWriter pwPage)
	{		
		pwPage.println("<META NAME=\"keywords\" CONTENT=\"" + this.getKeywordsMetaValue() + "\">");
		String szDescriptionMetaValue = this.getDescriptionMetaValue();
		// The description tag is skipped when the cleaned description is empty.
		if(szDescriptionMetaValue.length() > 0)
			pwPage.println("<META NAME=\"description\" CONTENT=\"" + szDescriptionMetaValue + "\">");
		pwPage.println("<META NAME=\"Generator\" CONTENT=\"MelmeVo\">");
		pwPage.println("<META NAME=\"GeneratorVersion\" CONTENT=\"" + MelmeVoUtil.getVersionString() + "\">");
		pwPage.println("<META NAME=\"GeneratorCopyright\" CONTENT=\"MelmeVo (c) 1999 by Jordan Sample.  All rights reserved.\">");
		pwPage.println("<META NAME=\"GeneratorURL\" CONTENT=\"http://www.photo-pages.example\">");
		pwPage.println(getMetaTag("java.version"));
		pwPage.println(getMetaTag("os.arch"));
		pwPage.println(getMetaTag("os.name"));
		pwPage.println(getMetaTag("os.version"));
		pwPage.println(getMetaTag("user.language"));
		writeHiddenComment(pwPage);
	}
	public String getItemPropertyValue(String szKey)
	{
		// Both a missing property and a page without properties yield an empty string, never null.
		return itemProps == null ? "" : itemProps.getProperty(szKey, "");
	}
	/**
	 * A null or empty value removes the key, so empty values are never stored. Needs a page built
	 * with a non-null item key, since only then is itemProps set.
	 */
	public void putProperty(String szKey, String szValue)
	{
		if(szValue != null && !szValue.equals(""))
			itemProps.put(szKey, szValue);
		else
			itemProps.remove(szKey);
	}
	public String getDescription()
	{
		return getItemPropertyValue("Description");
	}
	public String getKeywords()
	{
		return getItemPropertyValue("Keywords");
	}
	/**
	 * "melmevo" always leads. User keywords follow after a comma only when their list is
	 * non-empty.
	 */
	public String getKeywordsMetaValue()
	{
		String szUserKeywords = MelmeVoUtil.getStringList(getKeywords());
		String szMetaKeywords = "melmevo";
		if(szUserKeywords.length() > 0)
			szMetaKeywords += "," + szUserKeywords;
		return szMetaKeywords;		
	}
	/**
	 * Turns line breaks and tabs into spaces and blanks out both quote characters so the text can
	 * sit inside a quoted CONTENT attribute, then trims; for example A "big" followed by a newline
	 * and day becomes A  big  day.
	 */
	public String getDescriptionMetaValue()
	{
		return getDescription()		
			.replace('\n', ' ')
			.replace('\r', ' ')
			.replace('\t', ' ')
			.replace('"', ' ')
			.replace('\'', ' ')
			.trim();
	}
	abstract protected String getPageTitle();
	/**
	 * True only for detail pages whose source file MelmeVoUtil.isImage accepts.
	 */
	public boolean isItemImage()
	{
		return this instanceof DetailPage && MelmeVoUtil.isImage(getFileSourceItem());
	}
	/**
	 * Writes this item's entry in its parent's listing. With a row size of one or less, each
	 * selected column becomes its own table cell in a full row. With a larger row size the entry
	 * is one cell, and its columns are stacked inside it with BR breaks. The layout's selected
	 * column flags decide which columns appear.
	 */
	public void writeEntry(PrintWriter pw)
	{
		String szCenterItemBreak = null;
		String szLeftItemBreak = null;
		String szRightItemBreak = null;
	
		int iRowSize = getWebSite().getRowSize();
		if(iRowSize <= 1)
		{
			szLeftItemBreak = "<TD ALIGN=LEFT>";
			szCenterItemBreak = "<TD ALIGN=CENTER>";
			szRightItemBreak = "<TD ALIGN=RIGHT>";
		}
		else
		{
			szLeftItemBreak = "<BR>";
			szCenterItemBreak = "<BR>";
			szRightItemBreak = "<BR>";			
		}
		String szAnchorTag = "<A HREF=\"" + getPageLinkFromParent() + "\">";

		String szImageTag = null;
		DetailPage mainDetail = getMainDetail();		
		boolean bHasInLineImage = false;

		// An inline thumbnail is built only when there is a main detail and a non-empty small
		// image link; bHasInLineImage then gates the Image column.
		if(mainDetail != null)
		{
			String szSmallImageLinkFromParent = getSmallImageLinkFromParent();
			if(szSmallImageLinkFromParent != null && szSmallImageLinkFromParent.length() > 0)
			{
				szImageTag = 
					"<IMG SRC=\"" + szSmallImageLinkFromParent + "\" " 
					+ "WIDTH=" + mainDetail.getInLineWidth()
					+ " HEIGHT=" + mainDetail.getInLineHeight()
					+ " ALT=\"" + getLabel() + "\">"; 
				bHasInLineImage = true;					
			}
		}
		else
			szImageTag = "";
		
		// A row size of one or less opens a new row for each entry; otherwise only a cell is
		// opened, so several entries share one row.
		pw.print(iRowSize <= 1 ? "<TR><TD>" : "<TD>");

		LayoutProperties propsColumns = getWebSite().getWebSiteLayout().getPropsColumnSelected();
				
		if(propsColumns.getFlag("Image") && bHasInLineImage)
			pw.print(szAnchorTag + szImageTag + "</A>");			

		if(propsColumns.getFlag("Name"))		
		{
			pw.print(szLeftItemBreak);  									
			pw.print(szAnchorTag + getLabel() + "</A>");
		}

		// Groups get no file type, so the Type column is left out for them.
		if(propsColumns.getFlag("Type") && this instanceof GroupPage == false)
		{
			pw.print(szLeftItemBreak);  									
			pw.print(getFileTypeLabel());
		}

		if(propsColumns.getFlag("Dimensions"))		
		{
			pw.print(szLeftItemBreak);  									
			pw.print(getLargeDimensionsLabel());
		}

		if(propsColumns.getFlag("Count"))
		{
			// The count is shown for items without a parent and for items whose parent has
			// sub-parent pages.
			if(getParentPage() == null || getParentPage().hasSubParentPages())
			{
				pw.print(szRightItemBreak); 									
				pw.print(getDetailCount());
			}
		}

		if(propsColumns.getFlag("Size"))
		{
			pw.print(szRightItemBreak); 									
			pw.print(getSizeLabel());
		}

		if(propsColumns.getFlag("Date"))
		{
			pw.print(szLeftItemBreak);  									
			pw.print(getDateLabel());
		}

		if(propsColumns.getFlag("Time"))
		{
			pw.print(szLeftItemBreak);  									
			pw.print(getTimeLabel());
		}

		if(propsColumns.getFlag("Description"))
		{
			pw.print(szLeftItemBreak);  									
			pw.print(MelmeVoUtil.getNativeString(getDescription()));
		}
				
		// Closes the row only in the one-entry-per-row layout.
		pw.println(iRowSize <= 1 ? "</TR>" : "");
		
		// Occasionally write the hidden comment
		if(Math.random() < 0.10)
			writeHiddenComment(pw);		
	}
	public void writeHiddenComment(PrintWriter pw)
	{		
		pw.println("<!-- This page was created using MelmeVo (a freeware program) -->");		
		pw.println("<!-- MelmeVo is Copyright (c) 1999 by Jordan Sample -->");		
		pw.println("<!-- Download from The MelmeVo Home Page at http://www.photo-pages.example -->");		
	}
	/**
	 * Maps the page kind or the lower-cased extension to a readable type. Folders and groups are
	 * checked first. An unknown extension such as xyz gives "xyz File", and a file without an
	 * extension gives " File".
	 */
	public String getFileTypeLabel()
	{
		String szTypeLabel = null;
		String szExtension = getFileExtension();

		if(this instanceof FolderPage)
			szTypeLabel = "Folder";				
		else if(this instanceof GroupPage)
			szTypeLabel = "Group";				
		else if(szExtension.equalsIgnoreCase("jpg"))
			szTypeLabel = "JPEG Image";
		else if(szExtension.equalsIgnoreCase("gif"))
			szTypeLabel = "GIF Image";
		else if(szExtension.equalsIgnoreCase("bmp"))
			szTypeLabel = "Windows Bitmap";
		else if(szExtension.equalsIgnoreCase("txt"))
			szTypeLabel = "Text";
		else if(szExtension.equalsIgnoreCase("html"))
			szTypeLabel = "Web Page";
		else if(szExtension.equalsIgnoreCase("avi"))
			szTypeLabel = "Windows Video";
		else if(szExtension.equalsIgnoreCase("mov"))
			szTypeLabel = "Quick-Time Movie";
		else if(szExtension.equalsIgnoreCase("doc"))
			szTypeLabel = "Word Document";
		else if(szExtension.equalsIgnoreCase("hlp"))
			szTypeLabel = "Windows Help";
		else if(szExtension.equalsIgnoreCase("java"))
			szTypeLabel = "Java Source Code";
		else if(szExtension.equalsIgnoreCase("class"))
			szTypeLabel = "Java Compiled Class";
		else if(szExtension.equalsIgnoreCase("jar"))
			szTypeLabel = "Java Excecutable JAR File";
		else if(szExtension.equalsIgnoreCase("au"))
			szTypeLabel = "AU Sound";
		else if(szExtension.equalsIgnoreCase("xbm"))
			szTypeLabel = "X-Bitmap";
		else if(szExtension.equalsIgnoreCase("url"))
			szTypeLabel = "Internet Shortcut";
		else if(szExtension.equalsIgnoreCase("lnk"))
			szTypeLabel = "Windows Shortcut";
		else if(szExtension.equalsIgnoreCase("mpg") || szExtension.equalsIgnoreCase("mpeg"))
			szTypeLabel = "Movie Clip";
		else if(szExtension.equalsIgnoreCase("wav"))
			szTypeLabel = "Sound Wave";
		else
			szTypeLabel = szExtension + " File";
			
		return szTypeLabel;
	}
	public String getFileExtension()
	{
		String szFileExtension = null;
		
		// Uses the last dot, so archive.tar.gz yields gz and Photo.JPG yields jpg; a name ending
		// in a dot or without any dot yields an empty string.
		int intPointIndex = getFileSourceItem().getName().lastIndexOf('.');
				
		if(intPointIndex >= 0 && intPointIndex < getFileSourceItem().getName().length())
			szFileExtension = getFileSourceItem().getName().substring(intPointIndex + 1).toLowerCase();
		else
			szFileExtension = "";
		return szFileExtension;
	}
	abstract protected String getSmallImageLinkFromParent();	
	abstract protected String getPageLinkFromParent();	
	abstract protected void CreatePage(boolean bCreate);	
	abstract public int getDepth();
	abstract public String getLinkToParent();
	abstract public void processImage();
	abstract public int getDetailCount();
	abstract public int getExistCount();
	abstract public Dimension getMinLargeDimension();
	abstract public Dimension getMaxLargeDimension();
	abstract public String getLargeDimensionsLabel();	
	abstract public boolean hasDestItem();
	abstract public boolean allowUserEdit();
	abstract protected String getLabel();
	abstract protected DetailPage getMainDetail();
	public File getFileSourceItem()
	{
		return this.fileSourceItem;
	}
	/**
	 * Walks up the parent chain until it finds a page with an item key, and returns null when no
	 * ancestor has one.
	 */
	public String getClosestItemKey()
	{
		if(this.getItemKey() != null)
			return this.getItemKey();
		else if(this.getParentPage() != null)
			return this.getParentPage().getClosestItemKey();
		else
			return null;
	}	
	/**
	 * Returns an empty string when the background color is zero. Otherwise the hex form drops its
	 * first two digits: 0xFF336699 gives ff336699, and the attribute becomes bgcolor="#336699".
	 */
	public String getBackColorString()
	{
		int iBackgroundColor = getWebSite().getBackgroundColor();
		String szBGColor = "";
		
		if(iBackgroundColor != 0)
			szBGColor = " bgcolor=\"#" + Integer.toHexString(iBackgroundColor).substring(2) + "\"";			
		return szBGColor;
		
	}	
	/**
	 * Position of this page among its parent's pages, or -1 when there is no parent.
	 */
	public int getIndex()
	{
		int index = -1;
		
		if(getParentPage() != null)
			index = getParentPage().getIndexAt(this);
		return index;
	}
	
	/**
	 * Builds First - Previous - Next - Last, linking each one to a sibling's page file by name and
	 * italicizing any that would point at this page or past either end. For index 0 of 3, First
	 * and Previous are italic, Next links to index 1 and Last links to index 2. Needs each linked
	 * sibling's page file set through setFilePage; without a parent the result is empty.
	 */
	public String getNavigateLinks()
	{
		String szNavigate = "";
				
		int indexThis = getIndex();
		if(indexThis >= 0)
		{
			int iTotalCount = getParentPage().getPicturePageCount();

			int indexFirst = 0;
			int indexPrev = indexThis - 1;
			int indexNext = indexThis + 1;
			int indexLast = iTotalCount - 1;
	
			if(indexFirst != indexThis)
				szNavigate += "<A HREF=\"" + getParentPage().getPicturePageAt(indexFirst).getFilePage().getName() + "\">First</A>";
			else
				szNavigate += "<I>First</I>";
			szNavigate += " - ";
	
			if(indexPrev >= 0)
				szNavigate += "<A HREF=\"" + getParentPage().getPicturePageAt(indexPrev).getFilePage().getName() + "\">Previous</A>";
			else
				szNavigate += "<I>Previous</I>";
			szNavigate += " - ";
	
			// The last index differs from this one exactly when the next index is still in range,
			// so this test and the one for Last agree.
			if(indexLast != indexThis)
				szNavigate += "<A HREF=\"" + getParentPage().getPicturePageAt(indexNext).getFilePage().getName() + "\">Next</A>";
			else
				szNavigate += "<I>Next</I>";
			szNavigate += " - ";
	
			if(indexNext < iTotalCount)
				szNavigate += "<A HREF=\"" + getParentPage().getPicturePageAt(indexLast).getFilePage().getName() + "\">Last</A>";
			else
				szNavigate += "<I>Last</I>";
		}
		return szNavigate;
	}
	
	/**
	 * Prefixes the background file name with one ../ per depth level, so at depth 2 the attribute
	 * reads BACKGROUND="../../" followed by the file name; empty when the site has no background
	 * file.
	 */
	public String getBackFileString()
	{
		String szBackground = "";
		if(getWebSite().hasBackgroundFile())
		{		
			int iDepth = getDepth();
			String szBackPathDir = "";
			for(int iLevel = 0; iLevel < iDepth; iLevel++)
				szBackPathDir += "../";
			String szBackPath = szBackPathDir + getWebSite().getFileDestBack().getName();
			szBackground = " BACKGROUND=\"" + szBackPath + "\"";			
		}
		return szBackground;
	}
	public LayoutProperties getItemProps()
	{
		return itemProps;
	}
	public String getItemKey()
	{
		return itemKey;
	}
	public File getFileDestItem()
	{
		return fileDestItem;
	}
	public File getFilePage()
	{
		return filePage;
	}
	public void setFilePage(File initFilePage)	
	{
		filePage = initFilePage;
	}
	public WebSite getWebSite()
	{
		return webSite;
	}
	public String toString()
	{
		return getLabel();
	}
	public ParentPage getParentPage()
	{
		return parentPage;
	}	

	// Members.
	private LayoutProperties	itemProps = null;
	private	WebSite				webSite = null;
	private String				itemKey = null;
	private File				fileSourceItem = null;
	private File				fileDestItem = null;	
	/**
	 * Set after construction through setFilePage, and null until then.
	 */
	private File				filePage = null;
	private ParentPage			parentPage = null;	
}
