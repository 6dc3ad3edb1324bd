/*
 * Checked exception for an absent object; the one-argument constructor stores its text as message
 * and code.
 */
package com.jalmera.esp.common;

public class EspObjectNotExistsException extends Exception {
   
	private static final long  serialVersionUID = -2030243699897149684L;
	String code="";
   
	public EspObjectNotExistsException(){
	  code="";
	}
   
	public EspObjectNotExistsException(String code)
	{
	   super(code);
	   this.code=code;
	}
   
	public String getCode(){return code;}
}
