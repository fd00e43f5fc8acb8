/*
 * Holds one address as string parts plus a check status, a rating and a location id, and exposes
 * the parts both through plain getters and setters and by column index through Method arrays
 * looked up in the static block, in the same order as membersArray. Setting the street runs
 * parseUlice, which splits trailing house numbers off into the orientation and descriptive number
 * fields. Bit flags mark which string parts are filled: getFilledMask reads them through
 * getFieldByFlag, and isValid accepts the mask when it covers one of the validniMasky
 * combinations. Static helpers trim town names and normalise postcodes and letter case.
 */
package cz.solrero.check;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

public class Adresa implements Cloneable {

    private String ulice = null;
    private String mesto = null;
    private String cisloPopisne = null;
    private String cisloOrientacni = null;
    private String psc = null;
    private String posta = null;
    private String stat = null;
    private String castObce = null;
    private String okres = null;
    /**
     * Must stay between STATUS_NETESTOVANO and STATUS_TEST_OK, because getStatusIcon uses status +
     * 1 as an array index.
     */
    protected int status = STATUS_NETESTOVANO;
    private double rating = 0;
    private Integer locationId = null;
    public static final int STATUS_NETESTOVANO = -1;
    public static final int STATUS_TEST_FAIL = 0;
    public static final int STATUS_TEST_OK = 1;
    public static final int FLAG_ULICE = 1;
    public static final int FLAG_CP = 2;
    public static final int FLAG_CO = 4;
    public static final int FLAG_MESTO = 8;
    public static final int FLAG_PSC = 16;
    public static final int FLAG_OKRES = 32;
    public static final int FLAG_CASTOBCE = 64;
    public static final int FLAG_STAT = 128;
    public static final int FLAG_POSTA = 256;
    /**
     * The flags getFilledMask scans; FLAG_STAT is not among them, so the state never sets a bit in
     * the filled mask.
     */
    public static final int[] FLAG_ARRAY = {FLAG_ULICE, FLAG_CP, FLAG_CO, FLAG_MESTO, FLAG_PSC, FLAG_OKRES, FLAG_CASTOBCE, FLAG_POSTA};
    /**
     * A filled mask is valid when it holds every bit of one entry: orientation number, town and
     * postcode (4|8|16 = 28), or descriptive number, town and postcode (2|8|16 = 26). The street
     * is not required.
     */
    protected static int[] validniMasky = {FLAG_CO | FLAG_MESTO | FLAG_PSC, FLAG_CP | FLAG_MESTO | FLAG_PSC};
    /**
     * Column titles; index i here matches getterMethods[i] and setterMethods[i], so all three
     * arrays must change together.
     */
    public static String[] membersArray = {"Status", "Ulice", "Číslo popisné",
        "Číslo orientační", "Část obce", "Obec", "PSČ", "Pošta",
        "Okres", "Stát", "Location Id"};
    /**
     * A failed lookup in the static block stops the class from loading.
     */
    protected static Method[] getterMethods = null, setterMethods = null;

    static {

        try {
            if (getterMethods == null) {
                getterMethods = new Method[]{Adresa.class.getMethod("getStatusIcon"),
                    Adresa.class.getMethod("getUlice"),
                    Adresa.class.getMethod("getCisloPopisne"),
                    Adresa.class.getMethod("getCisloOrientacni"),
                    Adresa.class.getMethod("getCastObce"),
                    Adresa.class.getMethod("getMesto"),
                    Adresa.class.getMethod("getPsc"),
                    Adresa.class.getMethod("getPosta"),
                    Adresa.class.getMethod("getOkres"),
                    Adresa.class.getMethod("getStat"),
                    Adresa.class.getMethod("getLocationId")};
            }
            if (setterMethods == null) {
                // Column 0 maps to setStatusIcon, which does nothing, so setting that column by
                // index leaves the status unchanged.
                setterMethods = new Method[]{Adresa.class.getMethod("setStatusIcon", javax.swing.Icon.class),
                    Adresa.class.getMethod("setUlice", String.class),
                    Adresa.class.getMethod("setCisloPopisne", String.class),
                    Adresa.class.getMethod("setCisloOrientacni", String.class),
                    Adresa.class.getMethod("setCastObce", String.class),
                    Adresa.class.getMethod("setMesto", String.class),
                    Adresa.class.getMethod("setPsc", String.class),
                    Adresa.class.getMethod("setPosta", String.class),
                    Adresa.class.getMethod("setOkres", String.class),
                    Adresa.class.getMethod("setStat", String.class),
                    Adresa.class.getMethod("setLocationId", Integer.class)
                };
            }
        } catch (SecurityException ex) {
            throw new ExceptionInInitializerError(ex);
        } catch (NoSuchMethodException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * Resets only the string parts; status, rating and locationId keep their values.
     */
    public void clear() {
        ulice = null;
        mesto = null;
        cisloPopisne = null;
        cisloOrientacni = null;
        psc = null;
        posta = null;
        stat = null;
        castObce = null;
        okres = null;
    }

    /**
     * Splits numbers off the stored street; a number field is overwritten only when the parse
     * found that number, e.g. "Dlouhá 12/3" gives street "Dlouhá", cp "12", co "3".
     */
    public void upravPredKontrolou() {
        // rozstrelit ulice na jmenou a cisla v pripade kdyby obsahovala jen ulice a cp/co
        String[] test = Adresa.parseUlice(getUlice());
        if (test != null) {
            setUlice(test[0]);
            if (test[1] != null) {
                setCisloOrientacni(test[1]);
            }
            if (test[2] != null) {
                setCisloPopisne(test[2]);
            }
        }

    }

    /**
     * Example: a mask of 26 (cp, town, postcode) fails the first entry (26 & 28 = 24) but matches
     * the second (26 & 26 = 26), so it is valid.
     */
    public boolean isValid() {
        int maska = getFilledMask();
        for (int i = 0; i < validniMasky.length; i++) {
            if ((maska & validniMasky[i]) == validniMasky[i]) {
                return true;
            }

        }
        return false;
    }

    public ArrayList getAsArrayList() {

        ArrayList navrat = new ArrayList(membersArray.length);
        for (int i = 0; i < membersArray.length; i++) {
            navrat.add(getField(i));
        }

        return navrat;
    }

    public Object[] getAsArray() {

        Object[] navrat = new Object[membersArray.length];
        for (int i = 0; i < membersArray.length; i++) {
            navrat[i] = getField(i);
        }

        return navrat;
    }

    /**
     * Reflection failures are swallowed, so a value of the wrong type leaves the field unchanged;
     * an index outside membersArray throws ArrayIndexOutOfBoundsException.
     */
    public void setField(int field, Object value) {
        try {
            setterMethods[field].invoke(this, value);
        } catch (InvocationTargetException ex) {
        } catch (IllegalArgumentException ex) {
        } catch (IllegalAccessException ex) {
        }

    }

    /**
     * Expects a single flag, not a combined mask; a combination of flags, or FLAG_STAT, returns
     * null.
     */
    public String getFieldByFlag(int field) {
        if (field == FLAG_MESTO) {
            return getMesto();
        } else if (field == FLAG_PSC) {
            return getPsc();
        } else if (field == FLAG_ULICE) {
            return getUlice();
        } else if (field == FLAG_CASTOBCE) {
            return getCastObce();
        } else if (field == FLAG_OKRES) {
            return getOkres();
        } else if (field == FLAG_CP) {
            return getCisloPopisne();
        } else if (field == FLAG_CO) {
            return getCisloOrientacni();
        } else if (field == FLAG_POSTA) {
            return getPosta();
        } else {
            return null;
        }
    }

    /**
     * Column 0 yields the status Icon and column 10 an Integer; a failed reflective call gives
     * null.
     */
    public Object getField(int field) {
        try {
            return getterMethods[field].invoke(this);
        } catch (InvocationTargetException ex) {
        } catch (IllegalArgumentException ex) {
        } catch (IllegalAccessException ex) {
        }

        return null;
    }

    /**
     * Declared return type of the getter, e.g. Icon for column 0 and Integer for column 10.
     */
    public Class getFieldType(int field) {
        try {
            return getterMethods[field].getReturnType();
        } catch (IllegalArgumentException ex) {
        }

        return Object.class;
    }

    /**
     * Example: "Nádražní 5a" stores street "Nádražní" and co "5a". Number fields change only when
     * a number was found, so a street without one keeps the earlier numbers. parseUlice returns
     * null only for null input, so the else branch stores null.
     */
    public void setUlice(String ulice) {
        // rozstrelit ulice na jmenou a cisla v pripade kdyby obsahovala jen ulice a cp/co
        String[] test = Adresa.parseUlice(ulice);
        if (test != null) {
            this.ulice = test[0];
            if (test[1] != null) {
                setCisloOrientacni(test[1]);
            }
            if (test[2] != null) {
                setCisloPopisne(test[2]);
            }
        } else {
            this.ulice = ulice;
        }

    }

    public void setMesto(String mesto) {
        this.mesto = mesto;
    }

    public void setCisloPopisne(String cisloPopisne) {
        this.cisloPopisne = cisloPopisne;
    }

    public void setCisloOrientacni(String cisloOrientacni) {
        this.cisloOrientacni = cisloOrientacni;
    }

    public void setPsc(String psc) {
        this.psc = psc;
    }

    public void setPosta(String posta) {
        this.posta = posta;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public void setCastObce(String castObce) {
        this.castObce = castObce;
    }

    public void setOkres(String okres) {
        this.okres = okres;
    }

    /**
     * Exists so setterMethods has an entry for column 0; the status itself is changed only through
     * setStatus.
     */
    public void setStatusIcon(Icon i) {
    }

    /**
     * Shared lazily loaded cache: index 0 untested, 1 failed, 2 ok.
     */
    private static Icon[] statusIcons;

    /**
     * Icon of the status: untested, failed or ok.
     */
    public Icon getStatusIcon() {
        if (statusIcons == null) {
            statusIcons = new Icon[3];
            String[] nazvy = {"adresa_netestovano", "adresa_chyba", "adresa_ok"};
            for (int i = 0; i < nazvy.length; i++) {
                // Images come from the classpath under /resource/img/.
                statusIcons[i] = new javax.swing.ImageIcon(Adresa.class.getResource("/resource/img/" + nazvy[i] + ".png"));
            }
        }
        // Maps status -1, 0 and 1 to indexes 0, 1 and 2.
        return statusIcons[status - STATUS_NETESTOVANO];
    }

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A full rating of 1 becomes 0.98 when the address fails isValid, so an incomplete address
     * never reports a full match. isValid reads the current fields, so the address parts must be
     * set before the rating.
     */
    public void setRating(double rating) {
        if (rating == 1 && !isValid()) {
            rating -= 0.02;
        }
        this.rating = rating;
    }

    public String getUlice() {
        return ulice;
    }

    public String getMesto() {
        return mesto;
    }

    public String getCisloPopisne() {
        return cisloPopisne;
    }

    public String getCisloOrientacni() {
        return cisloOrientacni;
    }

    public String getPsc() {
        return psc;
    }

    public String getPosta() {
        return posta;
    }

    public String getStat() {
        return stat;
    }

    public String getCastObce() {
        return castObce;
    }

    public String getOkres() {
        return okres;
    }

    public int getStatus() {
        return status;
    }

    public double getRating() {
        return rating;
    }

    /**
     * Cuts at the first hyphen unless it is the first character: "Praha - Libeň" gives "Praha". A
     * null argument throws NullPointerException.
     */
    public static String upravMesto(String mesto) {
        int index = mesto.indexOf('-');
        if (index > 0) {
            return mesto.substring(0, index).trim();
        } else {
            return mesto;
        }
    }

    /**
     * The greedy first group cuts at the last whitespace followed by a digit: "Praha 10" gives
     * "Praha", and "Brno 2 sever 5" gives "Brno 2 sever".
     */
    public static String orizniCisloOdMesta(String mesto) {
        Pattern pattern = Pattern.compile("(.*)(\\s\\d+.*)");
        Matcher matcher = pattern.matcher(mesto);
        if (matcher.matches()) {
            return matcher.group(1);
        } else {
            return mesto;
        }

    }

    /**
     * Splits a number with a single trailing letter: "615a" gives ["615", "a"], "a" gives ["",
     * "a"], and "615" gives the one-element array ["615"], so the array length tells which case
     * matched.
     */
    public static String[] parseCislo(String cislo) {
        //podpora 615a
        if (cislo == null) {
            return null;
        }
        Pattern pattern = Pattern.compile("(\\d*)([a-zA-Z])");
        Matcher matcher = pattern.matcher(cislo);
        String[] navrat;
        if (matcher.matches()) {
            navrat = new String[2];
            navrat[0] = matcher.group(1);
            navrat[1] = matcher.group(2);
        } else {
            navrat = new String[]{cislo};
        }

        return navrat;
    }

    /**
     * Returns [street, co, cp], never null for non-null input. Patterns are tried from the most
     * specific; in "x/y" the first number is the descriptive one (cp) and the second the
     * orientation one (co).
     */
    public static String[] parseUlice(String ulice) {
        if (ulice == null) {
            return null;
        }
        String[] navrat = null;
        String ulice1 = "";
        String co = null;
        String cp = null;
        Pattern pattern = null;
        //pokus s 2a/4b
        pattern = Pattern.compile("(.*)\\s+(\\d+[a-zA-Z])/(\\d+[a-zA-Z])");
        Matcher matcher = pattern.matcher(ulice);
        if (matcher.matches()) {
            ulice1 = matcher.group(1);
            cp = matcher.group(2);
            co = matcher.group(3);
        } else {
            //pokus 2/3a
            pattern = Pattern.compile("(.*)\\s+(\\d+)/(\\d+[a-zA-Z])");
            matcher = pattern.matcher(ulice);
            if (matcher.matches()) {
                ulice1 = matcher.group(1);
                cp = matcher.group(2);
                co = matcher.group(3);
            } else {
                //pokus 2a/3
                pattern = Pattern.compile("(.*)\\s+(\\d+[a-zA-Z])/(\\d+)");
                matcher = pattern.matcher(ulice);
                if (matcher.matches()) {
                    ulice1 = matcher.group(1);
                    cp = matcher.group(2);
                    co = matcher.group(3);
                } else {
                    pattern = Pattern.compile("(.*)\\s+(\\d+)/(\\d+)");
                    matcher = pattern.matcher(ulice);
                    if (matcher.matches()) {
                        ulice1 = matcher.group(1);
                        cp = matcher.group(2);
                        co = matcher.group(3);
                    } else {
                        // jen jedno cislo, bere se jako co
                        pattern = Pattern.compile("(.*)\\s+(\\d+)");
                        matcher = pattern.matcher(ulice);
                        if (matcher.matches()) {
                            ulice1 = matcher.group(1);
                            co = matcher.group(2);
                        } else {
                            pattern = Pattern.compile("(.*)\\s+(\\d+[a-zA-Z])");
                            matcher = pattern.matcher(ulice);
                            if (matcher.matches()) {
                                ulice1 = matcher.group(1);
                                co = matcher.group(2);
                            } else {
                                // No number separated by whitespace, e.g. "Dlouhá12": the whole
                                // trimmed text is the street and both numbers stay null.
                                ulice1 = ulice.trim();

                            }
                        }
                    }
                }
            }
        }

        navrat = new String[3];
        navrat[0] = ulice1;
        navrat[1] = co;
        navrat[2] = cp;

        return navrat;
    }

    /**
     * Lowercases and trims, then uppercases the first character and each one after a space or dot:
     * "NÁM. MíRU" gives "Nám. Míru".
     */
    public static String normujText(String text) {
        StringBuilder navrat = new StringBuilder();
        boolean capital = true;
        if (text == null) {
            return null;
        }
        text = text.toLowerCase().trim();
        char znak;
        for (int i = 0; i < text.length(); i++) {
            znak = text.charAt(i);
            if (capital) {
                znak = Character.toUpperCase(znak);
                capital = false;
            }
            if (znak == ' ' || znak == '.') {
                capital = true;
            }

            navrat.append(znak);

        }

        return navrat.toString();
    }

    /**
     * Removes only plain spaces: " 110 00 " gives "11000".
     */
    public static String normujPSC(String text) {
        if (text == null) {
            return null;
        }
        text = text.trim();
        text = text.replace(" ", "");

        return text;
    }

    /**
     * Whitespace-only values count as empty. Example: street, co, town and postcode filled give
     * 1|4|8|16 = 29.
     */
    public int getFilledMask() {
        int navrat = 0;
        String locStr;
        for (int i = 0; i < FLAG_ARRAY.length; i++) {
            locStr = getFieldByFlag(FLAG_ARRAY[i]);
            if (locStr != null && locStr.trim().length() > 0) {
                navrat |= FLAG_ARRAY[i];
            }
        }
        return navrat;
    }

    /**
     * With a combined mask this is true when any one of those fields is filled.
     */
    public boolean jeVyplnen(int fieldFlag) {
        return (getFilledMask() & fieldFlag) > 0;
    }

    public static Adresa parse(String adresa, int status) {
        return null;
    }

    /**
     * Builds a new instance column by column through setField instead of super.clone, so the
     * street is parsed again, status and rating stay at their defaults, and no
     * CloneNotSupportedException is thrown.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        Adresa navrat = new Adresa();
        for (int i = 0; i < Adresa.membersArray.length; i++) {
            navrat.setField(i, getField(i));
        }

        return navrat;
    }

    @Override
    public String toString() {
        // Null parts print as "null"; state and post office are left out.
        return "Adresa [" + getUlice() + " " + getCisloOrientacni() + " " + getCisloPopisne() + ", " + getMesto() + " - " + getCastObce() + ", " + getPsc() + ", " + getOkres() + "]";
    }
}
