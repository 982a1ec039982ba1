/*
 * Declares an empty ShowImage class with no fields or methods.
 */
package com.zalmevex.chedeer;

public class ShowImage {
}
