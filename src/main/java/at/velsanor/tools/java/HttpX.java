/*
 * Holds shared constants for HTTP work: status codes, the two protocol names, a default timeout,
 * the standard ports, encoding names and the two request methods as an enum. Nothing here has
 * state or logic beyond the enum's toString, so callers read the values directly. The constructor
 * is protected rather than public, so only subclasses and this package can create instances.
 */
package at.velsanor.tools.java;

public class HttpX {

  //------------------------------------------------------------------------------------
  // C o n s t s 
  //------------------------------------------------------------------------------------
  
  public static final int           HTTP_200_OK                  = 200;
  /**
   * Codes in the 2xx range report success; each name carries its number, so a switch or comparison
   * reads without a lookup.
   */
  public static final int           HTTP_201_CREATED             = 201;
  public static final int           HTTP_202_ACCEPTED            = 202;
  public static final int           HTTP_203_NOT_AUTHORITATIVE   = 203;
  public static final int           HTTP_204_NO_CONTENT          = 204;
  public static final int           HTTP_205_RESET               = 205;
  public static final int           HTTP_206_PARTIAL             = 206;
  /**
   * 3xx codes ask the client to look elsewhere or to reuse a cached copy, as with 304.
   */
  public static final int           HTTP_300_MULT_CHOICE         = 300;
  public static final int           HTTP_301_MOVED_PERM          = 301;
  public static final int           HTTP_302_MOVED_TEMP          = 302;
  public static final int           HTTP_303_SEE_OTHER           = 303;
  public static final int           HTTP_304_NOT_MODIFIED        = 304;
  public static final int           HTTP_305_USE_PROXY           = 305;
  /**
   * 4xx codes blame the request, e.g. 404 for an unknown resource or 401 when credentials are
   * missing.
   */
  public static final int           HTTP_400_BAD_REQUEST         = 400;
  public static final int           HTTP_401_UNAUTHORIZED        = 401;
  public static final int           HTTP_402_PAYMENT_REQUIRED    = 402;
  public static final int           HTTP_403_FORBIDDEN           = 403;
  public static final int           HTTP_404_NOT_FOUND           = 404;
  public static final int           HTTP_405_BAD_METHOD          = 405;
  public static final int           HTTP_406_NOT_ACCEPTABLE      = 406;
  public static final int           HTTP_407_PROXY_AUTH          = 407;
  public static final int           HTTP_408_CLIENT_TIMEOUT      = 408;
  public static final int           HTTP_409_CONFLICT            = 409;
  public static final int           HTTP_410_GONE                = 410;
  public static final int           HTTP_411_LENGTH_REQUIRED     = 411;
  public static final int           HTTP_412_PRECON_FAILED       = 412;
  public static final int           HTTP_413_ENTITY_TOO_LARGE    = 413;
  public static final int           HTTP_414_REQ_TOO_LONG        = 414;
  public static final int           HTTP_415_UNSUPPORTED_TYPE    = 415;
  /**
   * 5xx codes report a failure on the server or on a gateway in front of it.
   */
  public static final int           HTTP_500_INTERNAL_ERROR      = 500;
  public static final int           HTTP_501_NOT_IMPLEMENTED     = 501;
  public static final int           HTTP_502_BAD_GATEWAY         = 502;
  public static final int           HTTP_503_UNAVAILABLE         = 503;
  public static final int           HTTP_504_GATEWAY_TIMEOUT     = 504;
  public static final int           HTTP_505_VERSION             = 505;
    
  /**
   * Lower-case scheme names, the form URL.getProtocol returns, so an equals test against them
   * matches.
   */
  public static final String        PROTOCOL_HTTP                = "http";
  public static final String        PROTOCOL_HTTPS               = "https";
  /**
   * No unit is attached to this value here; check the code that reads it before changing it.
   */
  public static final int           TIMEOUT_DEFAULT              = 8000;

  /**
   * Default ports of the two schemes above, 80 for http and 443 for https.
   */
  public static final int           PORT_80                      = 80;
  public static final int           PORT_443                     = 443;
  
  /**
   * Encoding names differ in case; Java charset lookups ignore case, so each still resolves by
   * name.
   */
  public static final String        ENCODING_UTF8                = "UTF-8";
  public static final String        ENCODING_ISO88591            = "iso-8859-1";
  public static final String        ENCODING_ASCII               = "ASCII";
  
  //------------------------------------------------------------------------------------
  // E n u m s 
  //------------------------------------------------------------------------------------
  public enum Method {
    //Constants
    GET, POST;
      
    /**
     * Returns the constant's exact spelling, e.g. "POST", which is also how the method appears in
     * an HTTP request line.
     */
    @Override
    public String toString() {
      return name();
    }
  }
    
  //------------------------------------------------------------------------------------
  // V a r i a b l e s
  //------------------------------------------------------------------------------------
    
  //------------------------------------------------------------------------------------
  // C o n s t r u c t o r 
  //------------------------------------------------------------------------------------
  protected HttpX () {
  }

  
  //------------------------------------------------------------------------------------
  // M e t h o d s : P U B L I C
  //------------------------------------------------------------------------------------

  //------------------------------------------------------------------------------------
  // M e t h o d s : P R I V A T E
  //------------------------------------------------------------------------------------
}
