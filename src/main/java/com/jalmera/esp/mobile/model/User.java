/*
 * An empty mobile model type: no fields, constructors or methods declared.
 */
package com.jalmera.esp.mobile.model;

public class User {
}
