package at.velsanor.tools.java;

/**
 * Mutable holder for one position fix; every field starts at 0 until it is set.
 */
public class GpsCoord {

  //------------------------------------------------------------------------------------
  // C o n s t s 
  //------------------------------------------------------------------------------------

  //------------------------------------------------------------------------------------
  // V a r i a b l e s
  //------------------------------------------------------------------------------------
  private double                    dLat;
  private double                    dLon;
  private double                    dMeters;
  /**
   * Direction, speed and altitude are ints, so callers must convert fractional readings before
   * setting them.
   */
  private int                       iDirection;
  private int                       iSpeed;
  private int                       iAltitude;
    
  //------------------------------------------------------------------------------------
  // C o n s t r u c t o r 
  //------------------------------------------------------------------------------------
  public GpsCoord () {
  }
      
  //------------------------------------------------------------------------------------
  // M e t h o d s : P U B L I C
  //------------------------------------------------------------------------------------
  public double getLat () {
    return dLat;
  }
  
  /**
   * Setters store values as given, with no range check on latitude, longitude or the other fields.
   */
  public void setLat (double dLat) {
    this.dLat = dLat;
  }
  
  public double getLon () {
    return dLon;
  }
  
  public void setLon (double dLon) {
    this.dLon = dLon;
  }

  public double getMeters () {
    return dMeters;
  }

  public void setMeters (double dMeters) {
    this.dMeters = dMeters;
  }
  
  public int getAltitude () {
    return iAltitude;
  }

  public void setAltitude (int iAltitude) {
    this.iAltitude = iAltitude;
  }
  
  public int getDirection () {
    return iDirection;
  }

  public void setDirection (int iDirection) {
    this.iDirection = iDirection;
  }
  
  public int getSpeed () {
    return iSpeed;
  }

  public void setSpeed (int iSpeed) {
    this.iSpeed = iSpeed;
  }
  //------------------------------------------------------------------------------------
  // M e t h o d s : P R I V A T E
  //------------------------------------------------------------------------------------
}
