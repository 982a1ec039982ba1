/*
 * Declares MerchantMarker, a class with no members of its own.
 */
package SydeTec;

public class MerchantMarker {

}
