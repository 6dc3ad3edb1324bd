/*
 * Reads one battery-string test export in CSV form and turns it into two XML upload files, each
 * paired with an empty ".flg" marker file. parseData must run first: it stores the string-level
 * values in fields and fills readings with per-jar values. Both build methods read that state, and
 * they throw when the stored test date matches neither of the two date patterns. For each unit
 * row, parseTestUnit splits the id into type, jar, cell and strap. saveUnitData stores the jar's
 * conductance and voltage, and saveStrapData derives strap resistance from the strap reading and
 * the jar's conductance already stored. Readings pile up across files until reset is called.
 */
package com.jalmera.esp.model.readers;

import com.csvreader.CsvReader;
import com.jalmera.esp.common.GlobalVars;
import com.jalmera.esp.common.Utility;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import com.jalmera.esp.common.Constant;

public class CtuFileReader {
	private SimpleDateFormat ymdDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat systemDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * The two input patterns for the test date: a 12-hour month-first one and a 24-hour day-first
	 * one. normalizeTestDate tries the day-first pattern before the month-first one.
	 */
	private SimpleDateFormat ctuUsDateFromat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
	private SimpleDateFormat ctuEuDateFromat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	/**
	 * Output form for every date element; for example 13 May 2020 14:30 becomes "20200513T143000".
	 */
	private SimpleDateFormat isoDateFromat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
	/**
	 * The file most recently parsed; its name, without the extension, goes into every output file
	 * name, so the build methods depend on parseData having run.
	 */
	private File file;
	/**
	 * Shared with saveUnitData and saveStrapData, which read columns 1 and 2 of whichever record
	 * this reader currently holds.
	 */
	private CsvReader fileReader;
	private String stringName;
	private String tempScale;
	/**
	 * Always held in Celsius; parseData converts the value unless the scale column is "C".
	 */
	private float temperature;
	private int reference;
	private int numberOfJars;
	private float dcFloatVoltage;
	private float dcFloatCurrent;
	private float acRippleVoltage;
	private String techId;
	private String testDate;
	private String batteryManufacturer;
	private String batteryModel;
	
	/**
	 * Fixed order in which buildBatteryData looks up item ids for each jar; only the ids actually
	 * present in a jar's map produce rows.
	 */
	private String[] batteryDataItemIdList = {Constant.ITEM_CELL_VOLTAGE,Constant.ITEM_CELL_A_VOLTAGE,Constant.ITEM_CELL_B_VOLTAGE,Constant.ITEM_CELL_C_VOLTAGE,Constant.ITEM_CELL_D_VOLTAGE,Constant.ITEM_CELL_CONDUCTANCE,Constant.ITEM_CELL_A_CONDUCTANCE,Constant.ITEM_CELL_B_CONDUCTANCE,Constant.ITEM_CELL_C_CONDUCTANCE,Constant.ITEM_CELL_D_CONDUCTANCE,Constant.ITEM_STRAP_RESISTANCE,Constant.ITEM_STRAP_1_RESISTANCE,Constant.ITEM_STRAP_2_RESISTANCE,Constant.ITEM_STRAP_3_RESISTANCE,
											  Constant.ITEM_STRAP_A_1_RESISTANCE,Constant.ITEM_STRAP_A_2_RESISTANCE,Constant.ITEM_STRAP_A_3_RESISTANCE,Constant.ITEM_STRAP_B_1_RESISTANCE,Constant.ITEM_STRAP_B_2_RESISTANCE,Constant.ITEM_STRAP_B_3_RESISTANCE,Constant.ITEM_STRAP_C_1_RESISTANCE,Constant.ITEM_STRAP_C_2_RESISTANCE,Constant.ITEM_STRAP_C_3_RESISTANCE,Constant.ITEM_STRAP_D_1_RESISTANCE,Constant.ITEM_STRAP_D_2_RESISTANCE,Constant.ITEM_STRAP_D_3_RESISTANCE};
	/**
	 * Keyed by "J" plus the jar text taken from the unit id, such as "J3". Each inner map holds
	 * item id to reading text, which is either copied from the CSV or is a computed strap
	 * resistance.
	 */
	private HashMap<String,HashMap<String,String>> readings;
	private Logger logger = Logger.getRootLogger();
	
	public CtuFileReader() {
		readings = new HashMap<String,HashMap<String,String>>();
		// With strict parsing, a day-first parse of a date whose month would be above 12 fails, so
		// normalizeTestDate falls through to the month-first pattern.
		ctuEuDateFromat.setLenient(false);
	}
	
	/**
	 * Clears only the per-jar map; the scalar fields are simply overwritten by the next parseData.
	 * Without this, a second file's jars merge into the first file's maps and overwrite matching
	 * items.
	 */
	public void reset() {
		readings.clear();
	}
	
	/**
	 * Expects fixed rows: a header whose first column is the string name, a string info row, an
	 * overview row, a test summary row, a units header, and then unit rows up to a blank line. A
	 * non-numeric value in any parsed column throws NumberFormatException. The finally block still
	 * closes the reader when that happens.
	 */
	public void parseData(File dataFile) throws Exception
	{
		System.out.println("Begin parsing CTU data file " + dataFile.getName());
		
		file =dataFile;
		fileReader = new CsvReader(new FileReader(dataFile));
		
		try{
			// read the CTU header
		    fileReader.readHeaders();
		    
		    setStringName(fileReader.getHeader(0));
			
			// read the string info
		    fileReader.readRecord();
		    // String info columns: 1 is temperature, 2 is its scale, 3 is the reference and 4 is
		    // the jar count.
		    tempScale = fileReader.get(2);
		    if (tempScale.equalsIgnoreCase("C")) {
		    	temperature = Float.parseFloat(fileReader.get(1));
		    }
		    else {
		    	temperature = Utility.FarenheitToCelsius(Float.parseFloat(fileReader.get(1)));
		    }
		    setReference(Integer.parseInt(fileReader.get(3)));
		    setNumberOfJars(Integer.parseInt(fileReader.get(4)));
		    
		    // read the string overview info
		    fileReader.readRecord();
		    // Overview columns: 6 is float voltage, 7 is float current, 8 is ripple voltage and 11
		    // is the technician id.
		    dcFloatVoltage = Float.parseFloat(fileReader.get(6));
		    dcFloatCurrent = Float.parseFloat(fileReader.get(7));
		    acRippleVoltage = Float.parseFloat(fileReader.get(8));
		    techId = fileReader.get(11);
		    
		    // read the test summary
		    fileReader.readRecord();
		    setBatteryManufacturer(fileReader.get(2));
		    setBatteryModel(fileReader.get(3));
		    // Spaces in the date column become zeros before the time column is appended. For
		    // example " 5/ 3/2020" with "14:30" becomes "05/03/2020 14:30", a form the strict
		    // day-first pattern can parse.
		    testDate = fileReader.get(4).replace(' ', '0') + " " + fileReader.get(5);
		    
		    // read the test units header
		    fileReader.readRecord();
		    
		    // Skips the units header and loads the first unit row; each pass of the loop reads the
		    // next one.
		    fileReader.readRecord();
		    String jarId = "";
		    while (!fileReader.getRawRecord().equals("")){
		    	TestUnit testUnit = parseTestUnit(fileReader.get(0));
		    	HashMap<String,String> unitData = null;
		    	
		    	// The map is created on the first row seen for a jar, so the jar row and the strap
		    	// rows for that jar all share it.
		    	jarId = "J" + testUnit.jar;
		    	unitData = readings.get(jarId);
		    	if (unitData == null) {
		    		unitData = new HashMap<String,String>();
		    		readings.put(jarId, unitData);
		    	}
		    	
		    	// Only types "J" (jar reading) and "S" (strap reading) store anything; any other
		    	// type still leaves behind an empty map. A strap row yields a value only if its
		    	// jar's conductance row came earlier in the file.
		    	if (testUnit.unitType.equals("J")) {
		    		saveUnitData(testUnit.cell,unitData);
		    	}
		    	else if (testUnit.unitType.equals("S")){
		    		saveStrapData(testUnit.cell,testUnit.strap, unitData);
		    	}
		    	
		    	fileReader.readRecord();
		    }
		}
		finally{
			fileReader.close();
		}
	}
	
	/**
	 * Builds an upload-data document with fixed header elements and two rows, string voltage and
	 * string current, both stamped with the test date. It writes the document into the buffer
	 * folder under the root path, creates the flag file and returns the flag file's path. The date
	 * is checked first, so an invalid date means nothing is written.
	 */
	public String buildStringData(String stringId) throws Exception
	{
		SAXBuilder builder = new SAXBuilder();
		Document xml = null;
		String root = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upload-data></upload-data>";
		Reader reader = new StringReader(root);
		xml = builder.build(reader);
		Date tmpDate = normalizeTestDate(testDate);
		
		if (tmpDate == null)
		{
			throw new Exception("Invalid test date in data file.");
		}
		
		String strTestDate = isoDateFromat.format(tmpDate);
		
		xml.getRootElement().getChildren().add(new Element("data-source").setText("Celltron Ultra"));
		xml.getRootElement().getChildren().add(new Element("user-id").setText("00000000-0000-0000-0000-000000000000"));
		xml.getRootElement().getChildren().add(new Element("credential").setText("00000000-0000-0000-0000-000000000000"));
		xml.getRootElement().getChildren().add(new Element("time-zone").setText("-6"));
		xml.getRootElement().getChildren().add(new Element("object-id").setText(stringId));
		xml.getRootElement().getChildren().add(new Element("data-type").setText("normal"));
		xml.getRootElement().getChildren().add(new Element("operating-state").setText("1"));
		
		xml.getRootElement().getChildren().add(new Element("user-temperature-scale").setText("Celsius"));
		
		Element dataRow = new Element("data-row");
		xml.getRootElement().getChildren().add(dataRow);
		
		Element row;
		
		row = new Element("row");
		dataRow.getChildren().add(row);
		
		Element dateElement = new Element("date");
		dateElement.setText(strTestDate);
		row.getChildren().add(dateElement);
		Element idElement = new Element("item-id");
		idElement.setText(Constant.ITEM_STRING_VOLTAGE);
		row.getChildren().add(idElement);
		Element valueElement = new Element("value");
		valueElement.setText("20000");
		valueElement.setText(Utility.FormatReading(20000,dcFloatVoltage));
		row.getChildren().add(valueElement);
		
		row = new Element("row");
		dataRow.getChildren().add(row);
		
		dateElement = new Element("date");
		dateElement.setText(strTestDate);
		row.getChildren().add(dateElement);
		idElement = new Element("item-id");
		idElement.setText(Constant.ITEM_STRING_CURRENT);
		row.getChildren().add(idElement);
		valueElement = new Element("value");
		valueElement.setText(Utility.FormatReading(20400,dcFloatCurrent));
		row.getChildren().add(valueElement);
		
		// Names the file with the current millisecond count. If that name is taken, the loop tries
		// suffixes -0, -1 and so on until it finds a free one; the loop ends only through the
		// break.
		String now = Long.toString(new Date().getTime());
		String fileName = GlobalVars.RootPath + "/buffer/ctu-" + Utility.stripExtension(file.getName()) + "-" + now + "-other-data.xml";
		XMLOutputter outputter = new XMLOutputter();
		int index = 0;
		
		while(index >=0)
		{
			boolean exists = (new File(fileName)).exists();
			
			if (!exists)
			{
				break;
			}
			else
			{
				fileName = GlobalVars.RootPath + "/buffer/ctu-" + Utility.stripExtension(file.getName())  + "-" +  now + "-other-data-" + Integer.toString(index++) + ".xml";
			}
		}
		
		FileWriter writer = new java.io.FileWriter(fileName);
		outputter.output(xml,writer);
		writer.flush();
		writer.close();
		
		// The flag file is created only after the XML has been written and closed, so when the
		// flag exists the XML beside it is complete.
		File flagFile = new File(fileName + ".flg");
		flagFile.createNewFile();

		System.out.println(fileName + " was created based on CTU data file " + file.getName());
		
		return fileName + ".flg";
	}
	
	/**
	 * Builds an upload-battery-data document with one row per stored reading per jar, then writes
	 * it and its flag file the same way buildStringData does and returns the flag path.
	 */
	public String buildBatteryData(String stringId)  throws Exception
	{
		SAXBuilder builder = new SAXBuilder();
		Document xml = null;
		String root = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upload-battery-data></upload-battery-data>";		

		Reader reader = new StringReader(root);
		xml = builder.build(reader);
		
		xml.getRootElement().getChildren().add(new Element("data-source").setText("Celltron Ultra"));
		xml.getRootElement().getChildren().add(new Element("user-id").setText("00000000-0000-0000-0000-000000000000"));
		xml.getRootElement().getChildren().add(new Element("credential").setText("00000000-0000-0000-0000-000000000000"));
		xml.getRootElement().getChildren().add(new Element("string-id").setText(stringId));
		xml.getRootElement().getChildren().add(new Element("time-zone").setText("-6"));
		xml.getRootElement().getChildren().add(new Element("data-type").setText("normal"));
		xml.getRootElement().getChildren().add(new Element("operating-state").setText("1"));
		
		xml.getRootElement().getChildren().add(new Element("user-temperature-scale").setText("Celsius"));
		
		Element dataRow = new Element("data-row");
		xml.getRootElement().getChildren().add(dataRow);

		Date tmpDate = normalizeTestDate(testDate);
		if (tmpDate == null)
		{
			throw new Exception("Invalid test date in data file.");
		}
		
		String strTestDatedate = isoDateFromat.format(tmpDate);
		
		String jarId = "";
		// Walks J1, J2 and so on, and stops at the first missing number. Given J1, J2 and J4, only
		// J1 and J2 are emitted. Keys must also match the plain decimal form, so a jar written as
		// "01" is stored as "J01" and is never found here.
		for (int i = 1; true; i++){
			jarId = "J" + i;
			HashMap<String,String> unitData = readings.get(jarId);
			if (unitData == null) {
				break;
			}
			for(int j=0; j<batteryDataItemIdList.length; j++){
				String value = unitData.get(batteryDataItemIdList[j]);
				if (value != null){
					Element row = new Element("row");
					dataRow.getChildren().add(row);
		
					Element indexElement = new Element("battery-index");
					indexElement.setText(Integer.toString(i));
					row.getChildren().add(indexElement);
					
					Element dateElement = new Element("date");
					dateElement.setText(strTestDatedate);
					row.getChildren().add(dateElement);
					Element idElement = new Element("item-id");
					idElement.setText(batteryDataItemIdList[j]);
					row.getChildren().add(idElement);
					Element valueElement = new Element("value");
					valueElement.setText(value);
					row.getChildren().add(valueElement);
					Element tempElement = new Element("temperature");
					// Every row carries the same string temperature, already converted to Celsius
					// in parseData.
					tempElement.setText(Utility.FormatReading(35000,temperature));
					row.getChildren().add(tempElement);
				}
			}
		}
		
		String now = Long.toString(new Date().getTime());
		// Same unique-name scheme as buildStringData, with a different base name.
		String fileName = GlobalVars.RootPath + "/buffer/ctu-" + Utility.stripExtension(file.getName())  + "-" + now + "-string-battery-data.xml";
		XMLOutputter outputter = new XMLOutputter();
		int index = 0;
		
		while(index >=0)
		{
			boolean exists = (new File(fileName)).exists();
			
			if (!exists)
			{
				break;
			}
			else
			{
				fileName = GlobalVars.RootPath + "/buffer/ctu-" + Utility.stripExtension(file.getName())  + "-" + now + "-string-battery-data-" + Integer.toString(index++) + ".xml";
			}
		}
		
		FileWriter writer = new java.io.FileWriter(fileName);
		outputter.output(xml,writer);
		writer.flush();
		writer.close();

		File flagFile = new File(fileName + ".flg");
		flagFile.createNewFile();

		System.out.println(fileName + " was created based on CTU data file " + file.getName());
		
		return fileName + ".flg";
	}
	
	/**
	 * Stores column 1 of the current record as conductance and column 2 as voltage, both as raw
	 * text. An empty cell (a whole-jar reading) uses the generic ids. A repeated row for the same
	 * cell overwrites the earlier values.
	 */
	private void saveUnitData(String cell, HashMap<String,String> unitData) throws Exception
	{
		if (cell.equals("A")) {
			unitData.put(Constant.ITEM_CELL_A_CONDUCTANCE, fileReader.get(1));
			unitData.put(Constant.ITEM_CELL_A_VOLTAGE, fileReader.get(2));
		}
		else if (cell.equals("B")) {
			unitData.put(Constant.ITEM_CELL_B_CONDUCTANCE, fileReader.get(1));
			unitData.put(Constant.ITEM_CELL_B_VOLTAGE, fileReader.get(2));
		}
		else if (cell.equals("C")) {
			unitData.put(Constant.ITEM_CELL_C_CONDUCTANCE, fileReader.get(1));
			unitData.put(Constant.ITEM_CELL_C_VOLTAGE, fileReader.get(2));
		}
		else if (cell.equals("D")) {
			unitData.put(Constant.ITEM_CELL_D_CONDUCTANCE, fileReader.get(1));
			unitData.put(Constant.ITEM_CELL_D_VOLTAGE, fileReader.get(2));
		}
		else {
			unitData.put(Constant.ITEM_CELL_CONDUCTANCE, fileReader.get(1));
			unitData.put(Constant.ITEM_CELL_VOLTAGE, fileReader.get(2));
		}
	}
	
	/**
	 * Resistance is (1 / strap reading − 1 / stored jar conductance) × 1,000,000, truncated to an
	 * int. For example, a reading of 500 with a conductance of 1000 gives (0.002 − 0.001) × 1e6 =
	 * 1000. A negative result is dropped. Any exception, such as a missing conductance or
	 * non-numeric text, drops the value silently.
	 */
	private void saveStrapData(String cell, String strap, HashMap<String,String> unitData)
	{
		try{
			if (cell.equals("A")) {
				float resistance;
				resistance = (1/Float.parseFloat(fileReader.get(1))-(1/Float.parseFloat(unitData.get(Constant.ITEM_CELL_A_CONDUCTANCE))))*1000000;
				if (resistance<0) return;
				// For lettered cells, strap "" and strap "1" both go to strap 1; a strap value
				// outside "", "1", "2" and "3" stores nothing.
				if (strap.equals("")){
					unitData.put(Constant.ITEM_STRAP_A_1_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("1")){
					unitData.put(Constant.ITEM_STRAP_A_1_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("2")){
					unitData.put(Constant.ITEM_STRAP_A_2_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("3")){
					unitData.put(Constant.ITEM_STRAP_A_3_RESISTANCE, Integer.toString((int)resistance));
				}
			}
			else if (cell.equals("B")) {
				float resistance;
				resistance = (1/Float.parseFloat(fileReader.get(1))-(1/Float.parseFloat(unitData.get(Constant.ITEM_CELL_B_CONDUCTANCE))))*1000000;
				if (resistance<0) return;
				if (strap.equals("")){
					unitData.put(Constant.ITEM_STRAP_B_1_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("1")){
					unitData.put(Constant.ITEM_STRAP_B_1_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("2")){
					unitData.put(Constant.ITEM_STRAP_B_2_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("3")){
					unitData.put(Constant.ITEM_STRAP_B_3_RESISTANCE, Integer.toString((int)resistance));
				}
			}
			else if (cell.equals("C")) {
				float resistance;
				resistance = (1/Float.parseFloat(fileReader.get(1))-(1/Float.parseFloat(unitData.get(Constant.ITEM_CELL_C_CONDUCTANCE))))*1000000;
				if (resistance<0) return;
				if (strap.equals("")){
					unitData.put(Constant.ITEM_STRAP_C_1_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("1")){
					unitData.put(Constant.ITEM_STRAP_C_1_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("2")){
					unitData.put(Constant.ITEM_STRAP_C_2_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("3")){
					unitData.put(Constant.ITEM_STRAP_C_3_RESISTANCE, Integer.toString((int)resistance));
				}
			}
			else if (cell.equals("D")) {
				float resistance;
				resistance = (1/Float.parseFloat(fileReader.get(1))-(1/Float.parseFloat(unitData.get(Constant.ITEM_CELL_D_CONDUCTANCE))))*1000000;
				if (resistance<0) return;
				if (strap.equals("")){
					unitData.put(Constant.ITEM_STRAP_D_1_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("1")){
					unitData.put(Constant.ITEM_STRAP_D_1_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("2")){
					unitData.put(Constant.ITEM_STRAP_D_2_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("3")){
					unitData.put(Constant.ITEM_STRAP_D_3_RESISTANCE, Integer.toString((int)resistance));
				}
			}
			else {
				float resistance;
				resistance = (1/Float.parseFloat(fileReader.get(1))-(1/Float.parseFloat(unitData.get(Constant.ITEM_CELL_CONDUCTANCE))))*1000000;
				if (resistance<0) return;
				// For the unlettered cell, strap "" has its own generic item id and is not merged
				// into strap 1.
				if (strap.equals("")){
					unitData.put(Constant.ITEM_STRAP_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("1")){
					unitData.put(Constant.ITEM_STRAP_1_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("2")){
					unitData.put(Constant.ITEM_STRAP_2_RESISTANCE, Integer.toString((int)resistance));
				}
				else if (strap.equals("3")){
					unitData.put(Constant.ITEM_STRAP_3_RESISTANCE, Integer.toString((int)resistance));
				}
			}
		
		}catch(Exception e){
			return;
		}
	}
	
	/**
	 * The first character is the unit type. Letter checks use indexOf > 0, so the letter at
	 * position 0 is never read as a cell. Examples: "J12" gives jar "12"; "J12A" gives jar "12",
	 * cell "A"; "S12A2" gives jar "12", cell "A", strap "2"; "S12A" gives cell "A" with strap "",
	 * which saveStrapData files under strap 1; "S12-3" gives jar "12", strap "3", no cell.
	 */
	private TestUnit parseTestUnit(String unitId)
	{
		TestUnit testUnit = new TestUnit();
		testUnit.unitType = unitId.substring(0,1);
		if (unitId.indexOf("A") > 0 || unitId.indexOf("B") > 0 ||  unitId.indexOf("C") > 0 || unitId.indexOf("D") > 0) {
			// The ends-with checks come first, so an id ending in a cell letter is treated as a
			// cell with no strap digit.
			if (unitId.endsWith("A")) {  //Cell A
				testUnit.jar = unitId.substring(1,unitId.length()-1);
				testUnit.cell = "A";
			}
			else if (unitId.endsWith("B")) {  //Cell B
				testUnit.jar = unitId.substring(1,unitId.length()-1);
				testUnit.cell = "B";
			}
			else if (unitId.endsWith("C")) {  //Cell C
				testUnit.jar = unitId.substring(1,unitId.length()-1);
				testUnit.cell = "C";
			}
			else if (unitId.endsWith("D")) {  //Cell D
				testUnit.jar = unitId.substring(1,unitId.length()-1);
				testUnit.cell = "D";
			}
			else if (unitId.indexOf("A") > 0){  //Strap A
				testUnit.jar = unitId.substring(1,unitId.indexOf("A"));
				testUnit.cell = "A";
				// The strap is only the final character, so a strap number of two or more digits
				// keeps just its last digit.
				testUnit.strap = unitId.substring(unitId.length()-1);
			}
			else if (unitId.indexOf("B") > 0){  //Strap B
				testUnit.jar = unitId.substring(1,unitId.indexOf("B"));
				testUnit.cell = "B";
				testUnit.strap = unitId.substring(unitId.length()-1);
			}
			else if (unitId.indexOf("C") > 0) {  //Strap C
				testUnit.jar = unitId.substring(1,unitId.indexOf("C"));
				testUnit.cell = "C";
				testUnit.strap = unitId.substring(unitId.length()-1);
			}
			else if (unitId.indexOf("D") > 0) {  //Strap D
				testUnit.jar = unitId.substring(1,unitId.indexOf("D"));
				testUnit.cell = "D";
				testUnit.strap = unitId.substring(unitId.length()-1);
			}
		}
		else if (unitId.indexOf("-") > 0) {
			int dashPosition = unitId.indexOf("-");
			testUnit.jar = unitId.substring(1,dashPosition);    //J-x
			testUnit.strap = unitId.substring(dashPosition+1);  //-x
		}
		else{
			testUnit.jar = unitId.substring(1);
		}
		return testUnit;
	}
	
	public String getStringName()
	{
		return this.stringName;
	}
	
	public void setStringName(String stringName)
	{
		this.stringName = stringName;
	}
	
	public String getBatteryManufacturer()
	{
		return this.batteryManufacturer;
	}
	
	public void setBatteryManufacturer(String batteryManufacturer)
	{
		this.batteryManufacturer=batteryManufacturer;
	}
	
	public String getBatteryModel()
	{
		return this.batteryModel;
	}
	
	public void setBatteryModel(String batteryModel)
	{
		this.batteryModel=batteryModel;
	}
	
	public int getNumberOfJars()
	{
		return this.numberOfJars;
	}
	
	public void setNumberOfJars(int numberOfJars)
	{
		this.numberOfJars=numberOfJars;
	}
	
	public int getReference()
	{
		return this.reference;
	}
	
	public void setReference(int reference)
	{
		this.reference=reference;
	}
	
	/**
	 * Parsed parts of a unit id. Every part defaults to "", so a part that is absent compares
	 * equal to "" in saveStrapData's strap checks.
	 */
	private class TestUnit
	{
		private String unitType = "";
		private String jar="";
		private String cell="";
		private String strap="";
		
		public String getJar() {
			return this.jar;
		}
		public void setJar(String jar) {
			this.jar = jar;
		}
		public String getCell() {
			return this.cell;
		}
		public void setCell(String cell) {
			this.cell = cell;
		}
		public String getStrap() {
			return this.strap;
		}
		public void setStrap(String strap) {
			this.strap = strap;
		}
	}
	
	/**
	 * Parses the testDate field, which is the value both callers pass, day-first and then
	 * month-first, and returns null when neither works. When both the day and the month are 12 or
	 * less, the day-first reading wins.
	 */
	private Date normalizeTestDate(String strDate)
	{
		Date testDate = null;
		
		try
		{
			// Parse failures are swallowed here; a null result is the only signal of failure.
			testDate = ctuEuDateFromat.parse(this.testDate);
		}
		catch(Exception e)
		{
			
		}
		
		if (testDate != null)
		{
			return testDate;
		}

		try
		{
			testDate = ctuUsDateFromat.parse(this.testDate);
		}
		catch(Exception e)
		{
			
		}
		
		return testDate;
	}
}
