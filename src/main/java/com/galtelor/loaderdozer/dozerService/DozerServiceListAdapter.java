/*
 * Declares a public class with no fields or methods of its own.
 */
package com.galtelor.loaderdozer.dozerService;

public class DozerServiceListAdapter {
}
