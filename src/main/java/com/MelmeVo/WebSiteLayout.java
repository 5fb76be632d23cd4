package com.MelmeVo;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * [C:] Implements all the "things" in the WebSiteLayout file
 *
**/
public class WebSiteLayout implements Cloneable
	{
	public WebSiteLayout()
		{
		layoutFile = null;
		initDefaultProperties();
		}
	public WebSiteLayout(File initFileLayout)
		{
		setFile(initFileLayout);
		initDefaultProperties();
		// Defaults must be in place before reading, so that an item's stored values can fall back
		// on them when a value is missing or empty.
		readFromFile();
		}
	private void initDefaultProperties()
		{
		LayoutProperties globalProps		= new LayoutProperties(WebSiteLayout.GLOBAL);
		globalProps.put("FullName", 		"Web Master");
		globalProps.put("EMail",				"username@domain.com");
		globalProps.put("FolderIntro",	"This is my collection of images.\n" +
																	"To see the full sized version of an image\n" +
																	"click on it's thumbnail.");
		globalProps.put("SourceFolder",	"C:\\My Documents\\My Pictures");
		globalProps.put("DestFolder", 	"C:\\My Documents\\My Web Site\\MelmeVoGallery");
		globalProps.putIntValue("Quality", 75);
		globalProps.putIntValue("Scaling", Image.SCALE_FAST);
		globalProps.putIntValue("RowSize", 1);
		globalProps.putIntValue("RowsPerPage", 0);
		globalProps.putIntValue("ImageSize", 70);
		globalProps.put("StartPageTitle", "My Image Gallery");
		globalProps.putIntValue("BackgroundColor", 0);
		globalProps.put("BackgroundImageFile", "");
		itemPropsTable.put(WebSiteLayout.GLOBAL, globalProps);
		initColumnProperties();
		}
	private void initColumnProperties()
		{
		LayoutProperties propsColumns		= new LayoutProperties(WebSiteLayout.COLUMNS);
		LayoutProperties propsHeadings	= new LayoutProperties(WebSiteLayout.HEADINGS);
		for (int i = 0; i < getMaxColumnHeadingCount(); i++)
			{
			propsColumns.setFlag(getColumnKeyName(i), 	true);
			propsHeadings.put(getColumnKeyName(i), getColumnKeyName(i));
			}
		// Every column starts selected except Description and Time. Each heading starts as its own
		// key name.
		propsColumns.setFlag(WebSiteLayout.DESCRIPTION, 							false);
		propsColumns.setFlag("Time", 													false);
		itemPropsTable.put(WebSiteLayout.COLUMNS,  	propsColumns);
		itemPropsTable.put(WebSiteLayout.HEADINGS, 	propsHeadings);
		}
	public void readFromFile()
		{
		try
			{
			if (layoutFile != null  &&  layoutFile.exists())
				// The reader is closed on every path, an exception included.
				try (BufferedReader brLayout = new BufferedReader(new FileReader(layoutFile)))
				{
				LayoutProperties props 			= new LayoutProperties();
				String					 szKey 			= null;
				String					 szLine			= null;
				while (brLayout.ready())
					{
					szLine = brLayout.readLine();
					if (szLine != null)
						{
						int iLineLength = szLine.length();
						/*
						 * [C:] A line holding only ':' ends the current item.
						**/
						if (szLine.equals(":"))
							{
							// A ':' line closes the item. Its table name comes from the "<Key>"
							// entry read so far, and every value gathered so far belongs to it.
							szKey = props.getProperty("<Key>");
							/*
							 * Fill the new props with the old props, if they exist.
							**/
							LayoutProperties propsOld = getItemProps(szKey);
							// Only names already in the old table get this fallback. So a default
							// such as Quality 75 survives a saved file that leaves Quality empty.
							if (propsOld != null)
								{
								Enumeration enumOld = propsOld.keys();
								while (enumOld.hasMoreElements())
									{
									String szEnumKey 		= (String) enumOld.nextElement();
									String szNewValue 	= props.getStringValue(szEnumKey);
									/*
									 * Copy the old value only if new value doesn't exist. 
									**/
									if (szNewValue == null  ||  szNewValue.length() == 0)
										props.put(szEnumKey, propsOld.getStringValue(szEnumKey));
									}
								}
							/*
							 * Enter the new.
							**/
							putItemProps(szKey, props);
							// Start a fresh table so the next item's values do not carry over from
							// this one.
							props = new LayoutProperties();
							}
						/*
						 * [C:] Simple format "<Name>:<Value>"
						**/
						// A line with no ':' is passed over, so the lines after it are still read.
						else if (szLine.indexOf(':') >= 0)
							{
							String szVarName 	= "";
							String szVarValue = "";
							int i = 0;
							// The name ends at the first ':'. A name cannot hold ':', but a value
							// can: "Title:a:b" gives name "Title" and value "a:b".
							while (szLine.charAt(i) != ':')
								{
								szVarName += szLine.charAt(i++);
								}
							/*
							 * [C:] Skip ':'...
							**/
							i++;
							/*
							 * [C:] Now for the value...
							**/
							while (i < iLineLength)
								{
								if (szLine.charAt(i) == '\\')
									{
									// This mirrors the escaping done by writeToFile. An unknown
									// escape such as "\x" drops both characters.
									i++;
									/*
									 * [C:] Check for an escaped character.
									**/
									switch (szLine.charAt(i))
										{
										case 'n':	szVarValue += '\n';	break;
										case '\\':	szVarValue += '\\';	break;
										default: break;	// [C:] In case of corrupted text
										}
									}
								else
									{
									szVarValue += szLine.charAt(i);
									}
								i++;
								}
							// If a name repeats within one item, the later line wins.
							props.put(szVarName, szVarValue);
							}
						}
					}
				}
			}
		catch (Exception e) { }
		}
	public boolean writeToFile(File initFileLayout)
		{
		// The new file replaces the stored one, so later writeToFile() and readFromFile() calls
		// use it too.
		setFile(initFileLayout);
		return writeToFile();
		}
	/**
	 * Returns false when the file could not be written whole, so the caller can report it.
	 */
	public boolean writeToFile()
		{
		boolean bWritten = false;
		try
			{
			if (layoutFile != null)
				{
				// The version is stamped into the global table before writing, so every saved file
				// carries it.
				getGlobalProps().put("FileFormatVersion", WebSiteLayout.FILE_FORMAT_VERSION);
				/*
				 * [C:] Declare some junk for quicker processing later.
				**/
				String 										 szItemKey				= null;
				LayoutProperties					 props					= null;
				String 										 szVarName			= null;
				String 										 szVarValue			= null;
				FileOutputStream		fosLayout	= new FileOutputStream(layoutFile);
				PrintWriter 				pwLayout	= new PrintWriter(fosLayout, true);
				/*
				 * [C:] Get item keys and sort them.
				**/
				Enumeration enumItems = itemPropsTable.keys();
				int iKeyCount    = itemPropsTable.size();
				String[]    arrayKeys = new String[iKeyCount];
				for (int i = 0; i < iKeyCount && enumItems.hasMoreElements(); i++)
					{
					arrayKeys[i] = (String) enumItems.nextElement();
					}
				// Sorting makes the file order stable between saves, whatever the Hashtable order
				// is.
				MelmeVoUtil.sortStrings(arrayKeys);
				/*
				 * [C:] Go through the sorted list and write values.
				**/
				for (int i = 0; i < iKeyCount; i++)
					{ 
					szItemKey = arrayKeys[i];
					props = (LayoutProperties) itemPropsTable.get(szItemKey);
					/*
					 * [C:] Don't write items with at most one value.
					**/
					Enumeration enumVars = props.keys();
					int iSubKeyCount = props.size();
					// An item with one entry or none is not written, so it is not restored from
					// the file on the next read.
					if (iSubKeyCount > 1)
						{	
						String[] arrayVarNames = new String[iSubKeyCount];
						/*
						 * [C:] Get value key names and sort them.
						**/
						for (int k = 0; k < iSubKeyCount && enumVars.hasMoreElements(); k++)
							{
							arrayVarNames[k] = (String) enumVars.nextElement();
							}
						MelmeVoUtil.sortStrings(arrayVarNames);
						/*
						 * [C:] Go through the sorted list and write values.
						**/
						for (int k = 0; k < iSubKeyCount; k++)
							{
							szVarName  = arrayVarNames[k];
							szVarValue = props.getProperty(szVarName);
							pwLayout.print(szVarName + ":");
							/*
							 * [C:] Write the value, escaping '\' and '\n'.
							**/
							int iLength = szVarValue.length();
							// '\n' becomes "\n" and '\' becomes "\\". A value therefore always
							// fits on one line, and a ':' line can only be a terminator.
							for (int j = 0; j < iLength; j++)
								{
								switch (szVarValue.charAt(j))
									{
									case '\n':	pwLayout.print("\\n");	break;
									case '\\':	pwLayout.print("\\\\");	break;
									default:		pwLayout.print(szVarValue.charAt(j)); break;
									}
								}
							// println flushes, because the writer was built with auto-flush on.
							pwLayout.println();
							}
						/*
						 * [C:] Write indicator that next line is a new item.
						**/
						pwLayout.println(":");
						}
					}
				// PrintWriter keeps write errors to itself; checkError reports them after close.
				pwLayout.close();
				bWritten = ! pwLayout.checkError();
				}
			}
		catch (Exception e) { }
		return bWritten;
		}
	public LayoutProperties getItemProps(String szItemName)
		{
		return (LayoutProperties) itemPropsTable.get(szItemName);
		}
	public void putItemProps(String szItemKey, LayoutProperties props)
		{
		itemPropsTable.put(szItemKey, props);
		}
	public LayoutProperties getGlobalProps()
		{
		return getItemProps(GLOBAL);
		}
	public int getMaxColumnHeadingCount()
		{
		return columnKeyNames.length;
		}
	/**
	 * i must be from 0 to getMaxColumnHeadingCount() - 1, otherwise the array access throws.
	 */
	public String getColumnKeyName(int i)
		{
		return columnKeyNames[i];
		}
	public LayoutProperties getPropsColumnHeadings()
		{
		return (LayoutProperties) itemPropsTable.get(HEADINGS);
		}
	public LayoutProperties getPropsColumnSelected()
		{
		return (LayoutProperties) itemPropsTable.get(COLUMNS);
		}
	public void setFile(File initFile)
		{
		layoutFile = initFile;
		}
	public File getFile()
		{
		return layoutFile;
		}
	/*
	 * [C:] Since the contents of this class is essentially a group of named
	 *			properties tables, it is easiest to manage those tables in a 
	 *			single table (dictionary) mapping name => properties collection.
	 *			E.g., key|"<global>"  => global properties table
	 *						key|"<columns>" => global columns properties table
	 *						key|"<headings>" => global columns headings properties table
	 *						key|a.jpg       => a.jpg's properties table
	 *						key|b.jpg       => b.jpg's properties table
	**/
	private File				layoutFile 		= null;
	private Hashtable 	itemPropsTable = new Hashtable();
	/*
	 * [C:] Table item keys - grouped for easy access.
	**/
	public static final String GLOBAL  			= "<global>";
	public static final String COLUMNS 			= "<columns>";
	public static final String HEADINGS			= "<headings>";
	public static final String FILE_FORMAT_VERSION = "1.0";
	/*
	 * [C:] Table item value keys - grouped for easy and exact access.
	**/
	public static final String DESCRIPTION = "Description";
	public static final String KEYWORDS    = "Keywords";
	public static final String TRUE_VALUE  = "True";
	public static final String FALSE_VALUE = "False";
	private static final String[] columnKeyNames =
			{
				  "Image"
				, "Name"
				, "Type"
				, "Dimensions"
				, "Count"
				, "Size"
				, "Date"
				, "Time"
				, WebSiteLayout.DESCRIPTION
			 };
	}
