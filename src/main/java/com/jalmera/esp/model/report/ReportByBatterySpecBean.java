/*
 * Holds one battery's identifying details for a report, together with a nested LastMeasurement of
 * conductance, conductance percent, voltage and temperature values, and turns those values into
 * display text. The constructor creates the LastMeasurement, which has no setter, and callers fill
 * it through getData() and its setters before reading text through getG, getGPercent, getV and
 * getT. Each of those four getters uses the single value when it is non-zero, and otherwise joins
 * the non-zero lettered values a to d with "; ". String fields start as empty text and
 * batteryIndex starts at zero.
 */
package com.jalmera.esp.model.report;

import com.jalmera.esp.common.Utility;

import java.io.Serializable;

public class ReportByBatterySpecBean implements Serializable {

	private static final long serialVersionUID = -1799602604027616771L;
	private int		batteryIndex = 0;
	private String 	modelNumber = ""; 
	private String 	locationID = ""; 
	private String 	locationName = ""; 
	private String 	stringName = ""; 
	private String	stringSystemName = "";
	private String 	siteName = "";
	private String 	gRef = ""; 
	private String 	installationDate = ""; 
	private String 	manufactureDate = ""; 
	/**
	 * Created in the constructor and never reassigned, because there is no setter; the reading
	 * getters below dereference it without a null check and rely on that.
	 */
	private LastMeasurement	data = null;
	
	public LastMeasurement getData() {
		return data;
	}

	/**
	 * Gives every bean its own zeroed LastMeasurement, so a fresh bean's reading getters all
	 * return empty text.
	 */
	public ReportByBatterySpecBean(){
		data = new LastMeasurement();
	}
	
	public int getBatteryIndex() {
		return batteryIndex;
	}

	public void setBatteryIndex(int batteryIndex) {
		this.batteryIndex = batteryIndex;
	}

	//get the non-zero Conductance reading			
	public String getG(){
		// Starts empty so the ternaries below can tell the first non-zero value (no separator)
		// from later ones (prefixed with "; "); for example g=0, ga=0, gb=5, gc=7 gives
		// FormatReading(30100,5) + "; " + FormatReading(30100,7), and if every value is zero the
		// result stays "".
		String reading = "";
		// Exact float comparison: only a single value of exactly zero switches to the lettered
		// values, and once g is non-zero the values ga to gd are ignored.
		if(data.getG()==0){
			if(data.getGa()!=0){
				reading = Utility.FormatReading(30100, data.getGa());
			}
			if(data.getGb()!=0){
				reading = reading.equals("") ? Utility.FormatReading(30100, data.getGb()) :
																						reading + "; " + Utility.FormatReading(30100, data.getGb());
			}
			if(data.getGc()!=0){
				reading = reading.equals("") ? Utility.FormatReading(30100, data.getGc()) :
																						reading + "; " + Utility.FormatReading(30100, data.getGc());
			}
			if(data.getGd()!=0){
				reading = reading.equals("") ? Utility.FormatReading(30100, data.getGd()) :
																						reading + "; " + Utility.FormatReading(30100, data.getGd());
			}				
		}else{
			// The cast truncates instead of formatting, so g=1234.8 becomes "1234".
			reading = Integer.toString((int)data.getG());
		}
		return reading;				
	}
		
	//get the non-zero Conductance %
	public String getGPercent(){
		// Same selection and joining as getG, applied to the percent values and formatted with the
		// same 30100 code.
		String gPercent = "";
		if(data.getGPercent()==0){
			if(data.getGaPercent()!=0){
				gPercent = Utility.FormatReading(30100, data.getGaPercent());
			}
			if(data.getGbPercent()!=0){
				gPercent = gPercent.equals("") ? Utility.FormatReading(30100, data.getGbPercent()) :
																						gPercent + "; " + Utility.FormatReading(30100, data.getGbPercent());
			}
			if(data.getGcPercent()!=0){
				gPercent = gPercent.equals("") ? Utility.FormatReading(30100, data.getGcPercent()) :
																						gPercent + "; " + Utility.FormatReading(30100, data.getGcPercent());
			}
			if(data.getGdPercent()!=0){
				gPercent = gPercent.equals("") ? Utility.FormatReading(30100, data.getGdPercent()) :
																						gPercent + "; " + Utility.FormatReading(30100, data.getGdPercent());
			}				
		}else{
			// Truncated by the int cast, so 87.6 becomes "87".
			gPercent = Integer.toString((int)data.getGPercent());
		}
		return gPercent;				
	}

	//get the non-zero Voltage reading	
	public String getV(){
		// Same selection and joining as getG, but using the 30000 code for formatting.
		String reading = "";
		if(data.getV()==0){
			if(data.getVa()!=0){
				reading = Utility.FormatReading(30000, data.getVa());
			}
			if(data.getVb()!=0){
				reading = reading.equals("") ? Utility.FormatReading(30000, data.getVb()) :
																						reading + "; " + Utility.FormatReading(30000, data.getVb());
			}
			if(data.getVc()!=0){
				reading = reading.equals("") ? Utility.FormatReading(30000, data.getVc()) :
																						reading + "; " + Utility.FormatReading(30000, data.getVc());
			}
			if(data.getVd()!=0){
				reading = reading.equals("") ? Utility.FormatReading(30000, data.getVd()) :
																						reading + "; " + Utility.FormatReading(30000, data.getVd());
			}				
		}else{
			// Unlike getG, getGPercent and getT, a non-zero single voltage goes through
			// FormatReading rather than an int cast, so it is formatted the same way as the
			// lettered values.
			reading = Utility.FormatReading(30000, data.getV());
		}
		return reading;					
	}
	
	//get the non-zero Temperature reading
	public String getT(){
		// Same selection and joining as getG, formatted with the 35000 code.
		String reading = "";
		if(data.getT()==0){
			if(data.getTa()!=0){
				reading = Utility.FormatReading(35000, data.getTa());
			}
			if(data.getTb()!=0){
				reading = reading.equals("") ? Utility.FormatReading(35000, data.getTb()) :
																						reading + "; " + Utility.FormatReading(35000, data.getTb());
			}
			if(data.getTc()!=0){
				reading = reading.equals("") ? Utility.FormatReading(35000, data.getTc()) :
																						reading + "; " + Utility.FormatReading(35000, data.getTc());
			}
			if(data.getTd()!=0){
				reading = reading.equals("") ? Utility.FormatReading(35000, data.getTd()) :
																						reading + "; " + Utility.FormatReading(35000, data.getTd());
			}				
		}else{
			// The cast truncates toward zero, so 25.9 becomes "25" and -3.7 becomes "-3".
			reading = Integer.toString((int)data.getT());
		}
		return reading;					
	}

	public String getLocationID() {
		return locationID;
	}

	public void setLocationID(String locationID) {
		this.locationID = locationID;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getStringName() {
		return stringName;
	}

	public void setStringName(String stringName) {
		this.stringName = stringName;
	}

	public String getStringSystemName() {
		return stringSystemName;
	}

	public void setStringSystemName(String stringSystemName) {
		this.stringSystemName = stringSystemName;
	}

	public String getSiteName() {
		return siteName;
	}


	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	
	/**
	 * Non-static inner class, so every instance is bound to an enclosing ReportByBatterySpecBean,
	 * and Java serialization of it also writes out that outer bean; all values start at zero,
	 * which the outer getters read as "no reading".
	 */
	public class LastMeasurement implements Serializable{

		private float g =0;  // 1 value 
		private float ga =0; // 4 value
		private float gb =0; // 4 value
		private float gc =0; // 4 value
		private float gd =0; // 4 value
		
		private float gPercent = 0;  // 1 value 
		private float gaPercent = 0; // 4 value 
		private float gbPercent = 0; // 4 value 
		private float gcPercent = 0; // 4 value 
		private float gdPercent = 0; // 4 value 

		/**
		 * Voltage uses the same layout as conductance: v is the single value and va to vd are the
		 * four lettered ones.
		 */
		private float v = 0;
		private float va = 0;
		private float vb = 0;
		private float vc = 0;
		private float vd = 0;

		private float t = 0; 	// 1 value
		private float ta = 0; 	// 4 values
		private float tb = 0;
		private float tc = 0;
		private float td = 0;

		public float getG() {
			return g;
		}

		public void setG(float g) {
			this.g = g;
		}

		public float getGa() {
			return ga;
		}

		public void setGa(float ga) {
			this.ga = ga;
		}

		public float getGb() {
			return gb;
		}

		public void setGb(float gb) {
			this.gb = gb;
		}

		public float getGc() {
			return gc;
		}

		public void setGc(float gc) {
			this.gc = gc;
		}

		public float getGd() {
			return gd;
		}

		public void setGd(float gd) {
			this.gd = gd;
		}

		public float getV() {
			return v;
		}

		public void setV(float v) {
			this.v = v;
		}

		public float getVa() {
			return va;
		}

		public void setVa(float va) {
			this.va = va;
		}

		public float getVb() {
			return vb;
		}

		public void setVb(float vb) {
			this.vb = vb;
		}

		public float getVc() {
			return vc;
		}

		public void setVc(float vc) {
			this.vc = vc;
		}

		public float getVd() {
			return vd;
		}

		public void setVd(float vd) {
			this.vd = vd;
		}

		public float getT() {
			return t;
		}

		public void setT(float t) {
			this.t = t;
		}

		public float getTa() {
			return ta;
		}

		public void setTa(float ta) {
			this.ta = ta;
		}

		public float getTb() {
			return tb;
		}

		public void setTb(float tb) {
			this.tb = tb;
		}

		public float getTc() {
			return tc;
		}

		public void setTc(float tc) {
			this.tc = tc;
		}

		public float getTd() {
			return td;
		}

		public void setTd(float td) {
			this.td = td;
		}

		public float getGPercent() {
			return gPercent;
		}

		/**
		 * Stores the argument in gPercent; the parameter name differs from the field, so no
		 * this-qualifier is needed.
		 */
		public void setGPercent(float percent) {
			gPercent = percent;
		}

		public float getGaPercent() {
			return gaPercent;
		}

		public void setGaPercent(float gaPercent) {
			this.gaPercent = gaPercent;
		}

		public float getGbPercent() {
			return gbPercent;
		}

		public void setGbPercent(float gbPercent) {
			this.gbPercent = gbPercent;
		}

		public float getGcPercent() {
			return gcPercent;
		}

		public void setGcPercent(float gcPercent) {
			this.gcPercent = gcPercent;
		}

		public float getGdPercent() {
			return gdPercent;
		}

		public void setGdPercent(float gdPercent) {
			this.gdPercent = gdPercent;
		}
	}
	
	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public String getGRef() {
		return gRef;
	}

	/**
	 * gRef is free text that none of the reading getters consult; the parameter is named ref and
	 * assigned without a this-qualifier.
	 */
	public void setGRef(String ref) {
		gRef = ref;
	}

	/**
	 * Dates are kept as text exactly as given, with no parsing or format check.
	 */
	public String getInstallationDate() {
		return installationDate;
	}

	public void setInstallationDate(String installationDate) {
		this.installationDate = installationDate;
	}

	public String getManufactureDate() {
		return manufactureDate;
	}

	public void setManufactureDate(String manufactureDate) {
		this.manufactureDate = manufactureDate;
	}
}
