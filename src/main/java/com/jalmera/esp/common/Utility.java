package com.jalmera.esp.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Static helpers shared by actions, servlets, DAOs and threads.
 */
public class Utility
{
	private static Logger logger = Logger.getLogger(Utility.class);

	public static void Debug(String message)
	{
		logger.debug(message);
	}

	/**
	 * One-way password encoding, the same as the v9 services use (SHA-256, Base64).
	 */
	public static String encrypt(String text) throws Exception
	{
		return com.jalmera.esp.v9.util.Utility.encrypt(text);
	}

	/**
	 * A new random identifier in the upper-case form SQL Server gives its GUIDs.
	 */
	public static String guid()
	{
		return UUID.randomUUID().toString().toUpperCase();
	}

	public static String getServerIp()
	{
		try
		{
			return InetAddress.getLocalHost().getHostAddress();
		}
		catch (IOException e)
		{
			return InetAddress.getLoopbackAddress().getHostAddress();
		}
	}

	/**
	 * A bare hour offset such as "-6", "5" or "+05:30" is taken as GMT plus that offset; any
	 * other text is a time-zone id. No value gives the server's zone.
	 */
	public static TimeZone getTimeZone(String timezone)
	{
		if (timezone == null || timezone.trim().equals(""))
		{
			return TimeZone.getDefault();
		}
		timezone = timezone.trim();
		if (timezone.matches("[+-]?\\d{1,2}(:\\d{2})?"))
		{
			timezone = "GMT" + (timezone.startsWith("-") || timezone.startsWith("+") ? "" : "+") + timezone;
		}
		return TimeZone.getTimeZone(timezone);
	}

	public static boolean IsVoltageItem(int itemID)
	{
		return itemID == 20000 || itemID == 20100 || (itemID >= 30000 && itemID <= 30040);
	}

	public static boolean IsConductanceItem(int itemID)
	{
		return (itemID >= 30100 && itemID <= 30140) || (itemID >= 30700 && itemID <= 30840) || itemID == 30900;
	}

	public static boolean IsResistanceItem(int itemID)
	{
		return itemID >= 30300 && itemID <= 30343;
	}

	public static boolean IsTemperatureItem(int itemID)
	{
		return (itemID >= 25000 && itemID <= 25002) || (itemID >= 35000 && itemID <= 35040);
	}

	public static boolean IsSpecificGravityItem(int itemID)
	{
		return itemID == 36000;
	}

	/**
	 * Conductance, its percentages, strap resistance and temperature are shown as whole numbers:
	 * the same ranges the DAOs and the mail use.
	 */
	public static boolean NeedWholeNumber(int itemID)
	{
		return (itemID >= 30100 && itemID <= 30343) || (itemID >= 25000 && itemID <= 25002)
				|| (itemID >= 30700 && itemID <= 35040);
	}

	/**
	 * The base item of a cell or strap variant, e.g. 30120 gives 30100 and 30332 gives 30300.
	 */
	public static int getMainMeasurementItemId(int itemID)
	{
		return itemID / 100 * 100;
	}

	/**
	 * Number pattern of a reading: whole numbers, three decimals for voltage and specific
	 * gravity, two for the rest. The same text serves DecimalFormat and Excel.
	 */
	public static String GetReadingFormat(int itemID)
	{
		if (NeedWholeNumber(itemID))
		{
			return "0";
		}
		if (IsVoltageItem(itemID) || IsSpecificGravityItem(itemID))
		{
			return "0.000";
		}
		return "0.00";
	}

	public static String GetReadingFormat(String itemID)
	{
		return GetReadingFormat(Integer.parseInt(itemID.trim()));
	}

	public static String FormatReading(int itemID, float value)
	{
		DecimalFormat format = new DecimalFormat(GetReadingFormat(itemID), DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format.format(value);
	}

	public static String AppendMailValue(float value, int itemID)
	{
		return FormatReading(itemID, value);
	}

	public static String FormatFloat(float value, String pattern)
	{
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/**
	 * Temperatures are stored in Celsius. A temperature item is converted when the scale is
	 * Fahrenheit; every other value is returned as it is.
	 */
	public static float TempType(float value, int itemID, String tempScale)
	{
		if (IsTemperatureItem(itemID) && ("Fahrenheit".equalsIgnoreCase(tempScale) || "F".equalsIgnoreCase(tempScale)))
		{
			return value * 9 / 5 + 32;
		}
		return value;
	}

	public static float FarenheitToCelsius(float value)
	{
		return (value - 32) * 5 / 9;
	}

	/**
	 * Conductance as a percent of the reference after bringing it to 25 degrees C. Conductance
	 * rises about 1% per degree, so 1100 at 35 C against a reference of 1000 gives 100.
	 */
	public static float getTempCompemsatedValue(float value, float referenceValue, float temperature)
	{
		float compensated = value / (1 + 0.01F * (temperature - 25));
		return compensated / referenceValue * 100;
	}

	public static float round(float value, int decimals)
	{
		return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * A specific gravity reading is shown with its temperature, e.g. "1.215/25"; the part before
	 * the slash is the value.
	 */
	public static float ParseSpecificGravityValue(String value)
	{
		int slash = value.indexOf('/');
		if (slash >= 0)
		{
			value = value.substring(0, slash);
		}
		return Float.parseFloat(value.trim());
	}

	public static float getFloatValueSafe(String value, float defaultValue)
	{
		try
		{
			return Float.parseFloat(value.trim());
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	public static String getStringByObject(Object object)
	{
		return object == null ? null : object.toString();
	}

	public static String Array2String(String[] array, String separator)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < array.length; i++)
		{
			if (i > 0)
			{
				result.append(separator);
			}
			result.append(array[i]);
		}
		return result.toString();
	}

	public static String ReplaceStr(String source, String target, String replacement)
	{
		return source.replace(target, replacement);
	}

	public static double[] ArrayList2Array(ArrayList<Double> list)
	{
		double[] result = new double[list.size()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = list.get(i).doubleValue();
		}
		return result;
	}

	/**
	 * Chart axis {lower, middle, upper} around the values and, when includeLimits is set, the two
	 * alarm limits. Values at or below -5000 mean "no value" (-9999) and are left out. The range is
	 * padded by a tenth of its span on each side.
	 */
	public static double[] GetAxisRange(double[] values, float highLimit, float lowLimit, boolean includeLimits)
	{
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] > -5000)
			{
				min = Math.min(min, values[i]);
				max = Math.max(max, values[i]);
			}
		}
		if (includeLimits)
		{
			if (highLimit > -5000)
			{
				min = Math.min(min, highLimit);
				max = Math.max(max, highLimit);
			}
			if (lowLimit > -5000)
			{
				min = Math.min(min, lowLimit);
				max = Math.max(max, lowLimit);
			}
		}
		if (min > max)
		{
			return new double[] {0, 0.5, 1};
		}
		double pad = (max - min) / 10;
		if (pad == 0)
		{
			pad = max == 0 ? 1 : Math.abs(max) / 10;
		}
		return new double[] {min - pad, (min + max) / 2, max + pad};
	}

	public static int GetQuarter(Calendar calendar)
	{
		return calendar.get(Calendar.MONTH) / 3 + 1;
	}

	public static String GetQuarterStartDate(int year, int quarter)
	{
		return GetQuarterStartDate(year, quarter, "yyyy-MM-dd");
	}

	public static String GetQuarterStartDate(int year, int quarter, String pattern)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, (quarter - 1) * 3, 1);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	public static String GetQuarterEndDate(int year, int quarter)
	{
		return GetQuarterEndDate(year, quarter, "yyyy-MM-dd");
	}

	public static String GetQuarterEndDate(int year, int quarter, String pattern)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, quarter * 3, 1);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	/**
	 * 1st, 2nd, 3rd, 4th, ... 11th, 12th, 13th, ... 21st.
	 */
	public static String GetSequencialNumber(int number)
	{
		if (number % 100 >= 11 && number % 100 <= 13)
		{
			return number + "th";
		}
		switch (number % 10)
		{
			case 1:
				return number + "st";
			case 2:
				return number + "nd";
			case 3:
				return number + "rd";
			default:
				return number + "th";
		}
	}

	/**
	 * The log-line prefix used by the background threads, e.g. "2024-03-15 10:00:00: ".
	 */
	public static String NowWithColon()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ": ";
	}

	public static Date SimpleStringToDate(String date) throws ParseException
	{
		return new SimpleDateFormat("yyyy-MM-dd").parse(date.trim());
	}

	/**
	 * Device time "20240315T100000" (dashes and colons allowed) to "2024-03-15 10:00:00".
	 */
	public static String ISODateToRealDate(String isoDate) throws ParseException
	{
		Date date = new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(isoDate.trim().replace("-", "").replace(":", ""));
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static String duplicate(String text, int times)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < times; i++)
		{
			result.append(text);
		}
		return result.toString();
	}

	public static String HtmlSpace(int count)
	{
		return duplicate("&nbsp;", count);
	}

	public static String img(String src)
	{
		return "<img src=\"" + src + "\" border=\"0\" align=\"absmiddle\"/>";
	}

	public static String td(String content, String cssClass, String style)
	{
		return "<td" + (cssClass == null ? "" : " class=\"" + cssClass + "\"") + (style == null ? "" : " style=\"" + style + "\"") + ">"
				+ content + "</td>";
	}

	/**
	 * Markup characters and everything outside ASCII become numeric references, which both HTML
	 * and XML read.
	 */
	public static String htmlEntityEncode(String text)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); )
		{
			int c = text.codePointAt(i);
			if (c > 127 || c == '<' || c == '>' || c == '&' || c == '"' || c == '\'')
			{
				result.append("&#").append(c).append(';');
			}
			else
			{
				result.appendCodePoint(c);
			}
			i += Character.charCount(c);
		}
		return result.toString();
	}

	/**
	 * Escapes a value for a JSON string: quote and backslash get a backslash, and control characters
	 * become unicode escapes.
	 */
	public static String jsonEscape(Object value)
	{
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	public static String GetObjectTypeName(int objectType)
	{
		switch (objectType)
		{
			case Constant.SYSTEM_TYPE:
				return "system";
			case Constant.NODE_TYPE:
				return "node";
			case Constant.SITE_TYPE:
				return "site";
			case Constant.STRING_SYSTEM_TYPE:
				return "stringsystem";
			case Constant.STRING_TYPE:
				return "string";
			case Constant.LOCATION_TYPE:
				return "location";
			default:
				return "";
		}
	}

	/**
	 * Image file of an object type in a status color, e.g. "site_green.gif".
	 */
	public static String GetPicture(int objectType, String color)
	{
		return GetObjectTypeName(objectType) + "_" + color + ".gif";
	}

	/**
	 * Background color (RRGGBB, no '#') of a reading status: warning yellow, alarm red, else white.
	 */
	public static String getStatusBgColorValue(int status)
	{
		switch (status)
		{
			case Constant.WARNING:
				return Constant.COLOR_YELLOW_VALUE;
			case Constant.ALARM:
				return Constant.COLOR_RED_VALUE;
			default:
				return Constant.COLOR_WHITE_VALUE;
		}
	}

	public static Color getStatusColor(int status)
	{
		return new Color(Integer.parseInt(getStatusBgColorValue(status), 16));
	}

	/**
	 * Pre-order copy of the tree into flatList, each name indented by three &nbsp; per level.
	 */
	public static void hierarchyToFlatList(ArrayList<com.jalmera.esp.model.common.SystemObject> hierarchy,
			ArrayList<com.jalmera.esp.model.common.SystemObject> flatList, int level)
	{
		for (com.jalmera.esp.model.common.SystemObject object : hierarchy)
		{
			object.setObjectName(duplicate("&nbsp;", level * 3) + object.getObjectName());
			flatList.add(object);
			if (object.getChildren() != null)
			{
				hierarchyToFlatList(object.getChildren(), flatList, level + 1);
			}
		}
	}

	public static boolean IsBlankCell(XSSFCell cell)
	{
		if (cell == null || cell.getCellType() == Cell.CELL_TYPE_BLANK)
		{
			return true;
		}
		return cell.getCellType() == Cell.CELL_TYPE_STRING && cell.getStringCellValue().trim().equals("");
	}

	/**
	 * The text of a cell; null for a missing cell. type "int" gives a number without its
	 * fraction, "float" and "double" the number, anything else the text as shown (a whole number
	 * without ".0").
	 */
	public static String ParseCell(XSSFCell cell, String type)
	{
		if (cell == null)
		{
			return null;
		}
		int cellType = cell.getCellType();
		if (cellType == Cell.CELL_TYPE_FORMULA)
		{
			cellType = cell.getCachedFormulaResultType();
		}
		switch (cellType)
		{
			case Cell.CELL_TYPE_NUMERIC:
				double value = cell.getNumericCellValue();
				if (type.equals("int"))
				{
					return Long.toString((long) value);
				}
				if (!type.equals("float") && !type.equals("double") && value == Math.rint(value) && !Double.isInfinite(value))
				{
					return Long.toString((long) value);
				}
				return Double.toString(value);
			case Cell.CELL_TYPE_STRING:
				return cell.getStringCellValue().trim();
			case Cell.CELL_TYPE_BOOLEAN:
				return Boolean.toString(cell.getBooleanCellValue());
			default:
				return "";
		}
	}

	/**
	 * Puts a value that reads as a number into the cell as a number, anything else as text.
	 */
	public static void getNumbericalValue(XSSFCell cell, String value)
	{
		try
		{
			cell.setCellValue(Double.parseDouble(value.trim()));
		}
		catch (Exception e)
		{
			cell.setCellValue(value);
		}
	}

	public static boolean FileExists(String fileName)
	{
		return new File(fileName).exists();
	}

	public static void DeleteFile(String fileName)
	{
		new File(fileName).delete();
	}

	public static void CopyFile(String source, String destination)
	{
		try
		{
			Files.copy(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Moves the file into the folder under its own name.
	 */
	public static void MoveFile(String fileName, String folder)
	{
		File source = new File(fileName);
		try
		{
			Files.move(source.toPath(), new File(folder, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static String stripExtension(String fileName)
	{
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	/**
	 * The whole file as text; "" when it does not exist yet (e.g. no backup has run).
	 */
	public static String ReadFile(String fileName) throws IOException
	{
		File file = new File(fileName);
		if (!file.exists())
		{
			return "";
		}
		return getContents(file);
	}

	public static void WriteFile(String fileName, String content) throws IOException
	{
		setContents(new File(fileName), content);
	}

	public static void WriteFile(File file, String content) throws IOException
	{
		setContents(file, content);
	}

	public static String getContents(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static void setContents(File file, String content) throws IOException
	{
		Files.createDirectories(file.toPath().toAbsolutePath().getParent());
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Extracts every entry of the archive into the folder; false when the archive cannot be read.
	 */
	public static boolean unzip(String zipFileName, String folder)
	{
		try
		{
			new ZipFile(zipFileName).extractAll(folder);
			return true;
		}
		catch (ZipException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static void SaveChartToJpg(JFreeChart chart, String fileName, int width, int height, double quality) throws IOException
	{
		ChartUtilities.saveChartAsJPEG(new File(fileName), (float) quality, chart, width, height);
	}

	public static void SaveBufferedImageToJpg(BufferedImage image, String fileName, int width, int height, double quality) throws IOException
	{
		BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = output.createGraphics();
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();

		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality((float) quality);
		FileOutputStream out = new FileOutputStream(fileName);
		try
		{
			ImageOutputStream ios = ImageIO.createImageOutputStream(out);
			writer.setOutput(ios);
			writer.write(null, new IIOImage(output, null, null), param);
			ios.close();
		}
		finally
		{
			writer.dispose();
			out.close();
		}
	}
}
