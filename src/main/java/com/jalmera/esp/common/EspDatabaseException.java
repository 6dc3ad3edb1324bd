/*
 * Checked exception for database failures; its constructor text serves as both message and code.
 */
package com.jalmera.esp.common;

public class EspDatabaseException extends Exception {
   
	private static final long  serialVersionUID = -1659672092710028565L;
	String code="";
   
	public EspDatabaseException(){
	  code="";
	}
   
	public EspDatabaseException(String code)
	{
	   super(code);
	   this.code=code;
	}
   
	public String getCode(){return code;}

}
