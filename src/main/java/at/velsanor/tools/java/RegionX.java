/*
 * Answers locale questions for the default locale and for language or country codes: decimal
 * separator, country names and codes, currencies and text direction. Most methods build a Locale
 * through getLocale, which returns null when both codes are empty, and then read Locale or
 * Currency data from it.
 */
package at.velsanor.tools.java;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public final class RegionX {
    /**
     * Two-letter language codes compared without case in isRightToLeft; only these two give true.
     */
    private final static String LANGUAGE_AR = "AR";
    private final static String LANGUAGE_HE = "HE";

    private RegionX() {
    }

    // =============================================================================================================
    // STATICS
    // =============================================================================================================
    public static final char decimalSeparator() {
        char cResult;

        // The separator comes from the default locale's number format, e.g. a comma for German and
        // a period for English.
        DecimalFormat oFormat = (DecimalFormat) NumberFormat.getInstance();
        DecimalFormatSymbols oSymbols = oFormat.getDecimalFormatSymbols();
        cResult = oSymbols.getDecimalSeparator();

        return cResult;
    }

    /**
     * Scans each two-letter ISO country code for one whose three-letter code matches, ignoring
     * case; e.g. "aut" returns "AT". No match gives null.
     */
    public static final String getCountryFromISO3Upper(String country) {
        String sISO2 = null;

        String[] sCountries = Locale.getISOCountries();
        for (String sCountry : sCountries) {
            Locale oLocale = RegionX.getLocale("", sCountry);
            if (oLocale != null) {
                if (StringX.isEqualIgnoreCase(oLocale.getISO3Country(), country)) {
                    sISO2 = oLocale.getCountry().toUpperCase();
                    break;
                }
            }
        }

        return sISO2;
    }

    public static final String getCountryname(String country) {
        String sName = null;

        if (!StringX.isEmpty(country)) {
            Locale oLocale = RegionX.getLocale("", country);
            if (oLocale != null) {
                // The name is given in the language of the default locale.
                sName = oLocale.getDisplayCountry();
            }
        }

        return sName;
    }

    public static final ArrayList<String> getCurrencies() {
        // Ausschluss von Überschneidungen notwendig, weil mehrere Länder/Locales Kürzel haben können

        ArrayList<String> csCurrency = new ArrayList<String>();
        Locale[] oLocales = Locale.getAvailableLocales();

        for (Locale oLocale : oLocales) {
            // Locales without a supported country have no currency
            Currency oCurrency;
            try {
                oCurrency = Currency.getInstance(oLocale);
            } catch (IllegalArgumentException ex) {
                continue;
            }
            // For a country without a currency getInstance returns null instead of throwing, so
            // both cases are skipped.
            if (oCurrency == null) {
                continue;
            }
            String sCurrency = oCurrency.getCurrencyCode();

            if (!csCurrency.contains(sCurrency)) {
                csCurrency.add(sCurrency);
            }
        }

        CollectionX.sort(csCurrency);

        return csCurrency;
    }

    public static final String getDefaultCountryUpper() {
        String sResult = getDefaultLocale().getCountry().toUpperCase();
        return sResult;
    }

    public static final String getDefaultLanguageLower() {
        String sResult = getDefaultLocale().getLanguage().toLowerCase();
        return sResult;
    }

    public static final String getDefaultLanguageUpper() {
        String sResult = getDefaultLocale().getLanguage().toUpperCase();
        return sResult;
    }

    public static final Currency getDefaultCurrency() {
        // Throws IllegalArgumentException when the default locale has no country or an unsupported
        // one, e.g. a language-only default.
        Currency oCurrency = Currency.getInstance(getDefaultLocale());
        return oCurrency;
    }

    public static final Locale getDefaultLocale() {
        Locale oLocale = Locale.getDefault();
        return oLocale;
    }

    public static final String getISO3CountryUpper(String country) {
        // country must be non-empty, since getLocale returns null when both codes are empty; a
        // code with no three-letter form makes getISO3Country throw MissingResourceException.
        return RegionX.getLocale("", country).getISO3Country().toUpperCase();
    }

    public static final Locale getLocale(String language, String country) {
        Locale oLocale = null;

        // One code is enough; both go through StringX.ifNull before the constructor, e.g. ("",
        // "AT") gives a country-only Locale.
        if (!StringX.isEmpty(language) || !StringX.isEmpty(country)) {
            oLocale = new Locale(StringX.ifNull(language), StringX.ifNull(country));
        }

        return oLocale;
    }

    public static final Locale getLocaleOrDefault(String language, String country) {
        Locale oLocale;

        oLocale = RegionX.getLocale(language, country);

        if (oLocale == null) {
            oLocale = Locale.getDefault();
        }

        return oLocale;
    }

    /**
     * Accepts only a two-letter language and appends the country only when it also has two
     * letters: ("DE", "AT") gives "de_at", ("de", "AUT") gives "de", and a three-letter language
     * gives null.
     */
    public static final String getLocaleStringLower(String language, String country) {
        String sResult = null;

        if (StringX.length(language) == 2) {
            sResult = StringX.lower(language);

            if (country != null) {
                if (StringX.length(country) == 2) {
                    sResult += "_" + StringX.lower(country);
                }
            }
        }

        return sResult;
    }

    public static final boolean isDefaultLanguage(String language) {
        return StringX.isEqualIgnoreCase(getDefaultLanguageUpper(), language);
    }

    public static final boolean isRightToLeft(String language) {
        boolean bResult = false;

        if (StringX.isEqualIgnoreCase(language, LANGUAGE_AR)) {
            bResult = true;
        } else if (StringX.isEqualIgnoreCase(language, LANGUAGE_HE)) {
            bResult = true;
        }

        return bResult;
    }

}
