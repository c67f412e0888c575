/*
 * Converts latitude and longitude by a polar transform: radius and angle are nudged by small sine
 * and cosine terms, then 0.0065 and 0.006 are added; strictfp keeps results identical on every
 * JVM.
 */
package com.quavavo.o2o.common;

// GCJ-02 to BD-09
public strictfp class GPointConverter {

    public static GPoint gcj02tobd09(double lat, double lon) {

        // 52.35987755982988 = 3000 * PI / 180
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * 52.35987755982988);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * 52.35987755982988);

        double tempLon = z * Math.cos(theta) + 0.0065;
        double tempLat = z * Math.sin(theta) + 0.006;

        // GPoint takes latitude first.
        return new GPoint(tempLat,tempLon);  
    } 
    
    
    public static strictfp class GPoint {
    	public final double lat;
    	public final double lon;
    	 
    	public GPoint(double lat,double lon){
    		this.lat = lat;
    		this.lon = lon;
    	}
    }
    
    
}
