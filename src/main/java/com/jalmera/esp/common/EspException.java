/*
 * General checked application exception whose code mirrors its message; the no-argument form
 * leaves code empty.
 */
package com.jalmera.esp.common;

public class EspException extends Exception {
   
	private static final long  serialVersionUID = -2030243699897149684L;
	String code="";
   
  public EspException(){
  	code="";
  }
   
  public EspException(String code)
  {
      super(code);
      this.code=code;
  }
   
  public String getCode(){return code;}
}
