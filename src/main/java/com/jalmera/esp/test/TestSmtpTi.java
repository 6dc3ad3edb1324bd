/*
 * Adds the value 1 to a list three ways, then prints 111 because contains compares by equals.
 */
package com.jalmera.esp.test;

import java.util.ArrayList;

public class TestSmtpTi {

	public static void main(String[] argv) {
		new TestSmtpTi().test();
	}
	
	public void test(){
		ArrayList<Integer> l = new ArrayList<Integer>();
		l.add(1);
		l.add(new Integer(1));
		Integer i = 1;
		l.add(i);
		if(l.contains(1)){
			System.out.print(111);
		}
	}

}
