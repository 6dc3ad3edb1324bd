/*
 * Declares SiteAlertSummary as an empty class with no fields or methods.
 */
package com.jalmera.esp.v9.persistence.so.system;

public class SiteAlertSummary {
}
