package at.velsanor.tools.java;

import java.util.Calendar;
import java.util.Date;

/**
 * Static money helpers; the private constructor blocks instantiation.
 */
public final class FinanceX {

  //------------------------------------------------------------------------------------
  // C o n s t s 
  //------------------------------------------------------------------------------------
  public static final String             CURRENCY_CHF = "CHF";
  
  //------------------------------------------------------------------------------------
  // E n u m s 
  //------------------------------------------------------------------------------------
  public enum Zinsmethode {
    M30_Y360,        //Monate = 30, Jahr = 360
    MACT_Y360,       //Monate = Actual, Jahr = 360
    MACT_Y365,       //Monate = Actual, Jahr = 365
    MACT_YACT,       //Monate = Actual, Jahr = Actual
  };
  
  //------------------------------------------------------------------------------------
  // V a r i a b l e s
  //------------------------------------------------------------------------------------
  public static final double             MONEY_PRECISION = 0.01;
  public static final double             MONEY_PRECISION_CHF = 0.05;
    
  //------------------------------------------------------------------------------------
  // C o n s t r u c t o r 
  //------------------------------------------------------------------------------------
  private FinanceX () {
  }

  //------------------------------------------------------------------------------------
  // M e t h o d s : P U B L I C
  //------------------------------------------------------------------------------------
  public static final String formatMoney (double money, char separator, String currency) {
    String                          sResult;
    
    sResult = DoubleX.format(money, separator, precisionCurrency(currency));
    
    return sResult;
  }

  public static final String formatMoneyComma (double money, String currency) {    
    return formatMoney (money, ',', currency);
  }
  
  public static final String formatMoneyDot (double money, String currency) {
    return formatMoney (money, '.', currency);
  }
    
  public static final double precisionCurrency (String currency) {
    double                          dResult;
    
    // Only "CHF", in any letter case, rounds to 0.05; null and every other currency use 0.01.
    if (currency != null && currency.toUpperCase().equals(CURRENCY_CHF)) dResult = MONEY_PRECISION_CHF;
    else dResult = MONEY_PRECISION;
    
    return dResult;
  }
  
  /**
   * Prices by stepping back from maturity one coupon period (12 / frequency months, integer
   * division) at a time, adding a coupon and discounting by yield / frequency on each step.
   * frequency 2 gives six-month steps; frequency 0 throws ArithmeticException at that division.
   */
  public static final double price (Date settlementDate, Date maturityDate, double coupon, double yield, double redemption, int frequency) {
    double                          dPrice, dMonths;
    Calendar                        oCurrent, oNext;
    
    dPrice = 0d;
    // Redemption is counted only when maturity lies after settlement; it is then discounted along
    // with the coupons.
    if (maturityDate.after(settlementDate)) dPrice += redemption;
    oCurrent = Calendar.getInstance();
    oCurrent.setTime(maturityDate);
    while (oCurrent.getTime().after(settlementDate)) {
      dPrice += coupon;
      dPrice /= (1 + (yield / (double) frequency));
      oCurrent.add(Calendar.MONTH, -12 / frequency);
    }
    
    oNext = (Calendar)oCurrent.clone();
    oNext.add(Calendar.MONTH, 12 / frequency);
    // oCurrent is not after settlement here, so this ratio is zero or positive: 60 days into a
    // 182-day period gives about 0.33, the part of the period that has run.
    dMonths = (double)(settlementDate.getTime() - oCurrent.getTimeInMillis()) / (double)(oNext.getTimeInMillis() - oCurrent.getTimeInMillis());
    dPrice *= Math.pow(1 + (yield / (double) frequency), dMonths);
    
    return dPrice - (coupon * dMonths);
  }
  
  public static final double roundMoney (double number, String currency) {
    double                          dResult;
    
    dResult = DoubleX.roundOff(number, precisionCurrency(currency));
    
    return dResult;
  }
  
  /**
   * Simple interest with prozent given in percent: 1000 at 5 for 90 of 360 days gives 12.5. A
   * tageprojahr of 0 yields Infinity or NaN, not an exception.
   */
  public static final double interest (double kapital, double prozent, int tage, int tageprojahr) {
    return prozent / 100d * kapital * ((double)tage / (double)tageprojahr);
  }
      
  //------------------------------------------------------------------------------------
  // M e t h o d s : P R I V A T E
  //------------------------------------------------------------------------------------

}
