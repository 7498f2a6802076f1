/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.quanelin.finance.model;

public class TestBean {
}
