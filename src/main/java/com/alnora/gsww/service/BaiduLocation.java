/*
 * Declares an empty public class with no fields or methods.
 */
package com.alnora.gsww.service;

public class BaiduLocation {

}
