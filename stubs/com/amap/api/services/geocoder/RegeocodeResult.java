/*
 * Stand-in for the AMap search SDK's RegeocodeResult: the result type of a reverse lookup. The app
 * makes no reverse lookup through the SDK (it asks its server), so no instance is ever made.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
