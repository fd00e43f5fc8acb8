/*
 * Writes a batch of shipments as fixed-width text lines into a zip archive and writes a small
 * summary file that holds the archive's name. doExport writes the summary file and opens the zip
 * writer on the calling thread, then starts a background thread. That thread formats each shipment
 * with exportZasilky, which pads every field through normalize. Progress and per-shipment outcomes
 * go to the registered ExportListener objects through SwingUtilities.invokeLater, so listeners run
 * on the Swing event thread. The three file names share one pattern built from the constructor
 * values and differ only in their suffix.
 */
package cz.solrero.export.podaciDisketaNovy;

import cz.solrero.export.ExportZasilekAPI;
import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.ExportListener;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.tools.SPConfigure;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

/**
 * Export souboru pro podací disketu do předepsaného formátu.
 */
public class PodaciDisketa {

    /**
     * Directory that receives both the summary file and the zip archive; never null after
     * construction.
     */
    private File parentDirectory;
    /**
     * Goes into every file name as plain decimal text, so 5 adds "5" and 12 adds "12".
     */
    private Integer poradoveCisloExportu;
    /**
     * element jmena souboru, typ podavatele
     */
    private String typPodavatele;
    private String cisloPodavatele;
    private String cisloSbernePosty;

    /**
     * Seznam listenerů.
     */
    private List<ExportListener> listeners = new ArrayList<ExportListener>();

    /**
     * Alignment codes for normalize: left-aligned text gets padding on its right, right-aligned
     * text gets padding on its left.
     */
    private static final int ZAROVNANI_VLEVO = 0;
    private static final int ZAROVNANI_VPRAVO = 1;

    /**
     * Konstruktor
     * @param parentDirectory adresář exportu
     * @param poradoveCisloExportu pořadové číslo exportu
     * @param typPodavatele
     * @param cisloPodavatele
     * @param cisloSbernePosty
     */
    public PodaciDisketa(File parentDirectory, int poradoveCisloExportu, String typPodavatele,
            String cisloPodavatele, String cisloSbernePosty) {
        // All five values build the file names, so a missing value would produce a malformed name;
        // each check throws NullPointerException with the parameter name as its message.
        if (parentDirectory == null) {
            throw new NullPointerException("parentDirectory");
        }
        if (poradoveCisloExportu < 0) {
            throw new NullPointerException("poradoveCisloExportu");
        }
        // isEmpty also rejects strings made only of whitespace.
        if (isEmpty(typPodavatele)) {
            throw new NullPointerException("typPodavatele");
        }
        if (isEmpty(cisloPodavatele)) {
            throw new NullPointerException("cisloPodavatele");
        }
        if (isEmpty(cisloSbernePosty)) {
            throw new NullPointerException("cisloSbernePosty");
        }

        this.parentDirectory = parentDirectory;
        this.poradoveCisloExportu = poradoveCisloExportu;
        this.typPodavatele = typPodavatele;
        this.cisloPodavatele = cisloPodavatele;
        this.cisloSbernePosty = cisloSbernePosty;
    }


    /**
     * Exportuje zásilky.
     * Do výstupního adresáře uloží sumační a export soubor.
     * Jména souboru se skládají dle předepsaného formátu.
     * @param zasilky zásilky k exportu
     */
    public void doExport(final KonvertorZasilek zasilky) throws IOException {
        // init files names
        File sumacniSoubor = getSumacniFile();
        // The summary file gets the zip file's name without its directory, in the platform default
        // charset and with no line terminator. An existing file is overwritten.
        FileOutputStream outputStreamSumacni = new FileOutputStream(sumacniSoubor);
        File zipFile = getZipFile();
        outputStreamSumacni.write(zipFile.getName().getBytes());
        outputStreamSumacni.flush();
        outputStreamSumacni.close();

        // Opening the writer here, before the thread starts, lets an IOException from creating the
        // archive reach the caller of doExport directly.
        final BufferedWriter writer = getWriterToExport();

        // doExport returns right after thr.start(); completion is only reported through
        // fireExportFinished, so callers must use a listener to learn the outcome.
        Thread thr = new Thread() {

            @Override
            public void run() {
                super.run();

                // countOfAll is read once before the loop and passed unchanged to the start and
                // finish events.
                final int countOfAll = zasilky.size();
                int countOfSuccessful = 0;
                int countOfSuccessfulWithWarning = 0;
                System.out.println("Export do datoveho souboru zahajen.\npocet vsech zasilek je: "+countOfAll);
                // The listener event is queued on the Swing event thread and not run here, so
                // listeners may see it after later console output.
                SwingUtilities.invokeLater(new Thread(){

                    @Override
                    public void run() {
                        fireExportStarted("Export do datoveho souboru zahajen", countOfAll);
                    }
                });
                try {
                    // A bad-format shipment, including one with a field longer than its width, is
                    // skipped and reported, and the loop continues; any other exception leaves the
                    // loop and ends the export early.
                    for (final Zasilka zasilka : zasilky) {
                        try {
                            // exportZasilky writes the line only after every field has been
                            // formatted, so a rejected shipment leaves no partial text in the
                            // archive; newLine runs only after a successful write, so rejected
                            // shipments add no empty line.
                            List<String> warningMessage = exportZasilky(zasilka, writer);
                            writer.newLine();
                            // An empty warning list means all optional address parts were present;
                            // otherwise the shipment is still written and counted separately.
                            if (warningMessage.isEmpty()) {
                                countOfSuccessful++;
                                System.out.println("Zasilka: "+getZasilkaIdent(zasilka)+" byla uspesne vyexportovana.");
                                SwingUtilities.invokeLater(new Thread() {

                                    @Override
                                    public void run() {
                                        fireExported(zasilka);
                                    }
                                });
                            } else {
                                countOfSuccessfulWithWarning++;
                                System.out.println("Zasilka: "+getZasilkaIdent(zasilka)+" byla vyexportovana s varovanim: "+warningMessage);
                                SwingUtilities.invokeLater(new Thread() {

                                    @Override
                                    public void run() {
                                        fireExported(zasilka, warningMessage);
                                    }
                                });
                            }
                        } catch (ExportBadFormatException e) {
                            // Rejected shipments are not counted, so countOfAll minus both
                            // counters gives the rejected shipments plus any left unprocessed
                            // after an early end.
                            System.out.println("Zasilka: "+getZasilkaIdent(zasilka)+" nebyla vyexportovana.\n"+e.getMessage());
                            SwingUtilities.invokeLater(new Thread() {

                                @Override
                                public void run() {
                                    // The single error message is wrapped in a list to match the
                                    // notExported overload that takes messages.
                                    List<String> errorMessage = new ArrayList<String>();
                                    errorMessage.add(e.getLocalizedMessage());
                                    fireNotExported(zasilka, errorMessage);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any exception other than a bad format, such as an IOException from the
                    // writer, ends the loop; the finally block below still closes the archive and
                    // reports the counts.
                    System.out.println("Pri exportu doslo k chybe: "+e.getLocalizedMessage());
                    e.printStackTrace();
                    SwingUtilities.invokeLater(new Thread() {

                        @Override
                        public void run() {
                            fireExportError(e.getLocalizedMessage());
                        }
                    });
                } finally {
                    try {
                        // Closing the BufferedWriter closes the chained OutputStreamWriter and
                        // ZipOutputStream, which finishes the zip entry and the archive directory;
                        // without this the zip file would be incomplete.
                        writer.flush();
                        writer.close();
                    } catch (IOException e) {
                        System.out.println("Doslo k chybe pri ukladani souboru: "+e.getLocalizedMessage());
                        e.printStackTrace();
                        SwingUtilities.invokeLater(new Thread() {

                            @Override
                            public void run() {
                                fireExportError(e.getLocalizedMessage());
                            }
                        });
                    }
                    System.out.println("Export do datoveho souboru ukoncen.\n" +
                            "pocet vsech zasilek: "+countOfAll+"\n" +
                            "pocet uspesne exportovanych: "+countOfSuccessful+"\n" +
                            "pocet exportovanych s varovanim: "+countOfSuccessfulWithWarning);
                    // The counters are copied into final locals because the anonymous class can
                    // only capture effectively final variables, and the loop changed these.
                    final int countOfSuccessfulExported = countOfSuccessful;
                    final int countOfSuccessfulExportedWithWarning = countOfSuccessfulWithWarning;
                    SwingUtilities.invokeLater(new Thread() {

                        @Override
                        public void run() {
                            fireExportFinished(countOfAll, countOfSuccessfulExported, countOfSuccessfulExportedWithWarning);
                        }
                    });
                }
            }
        };
        thr.start();
    }

    /**
     * Export objektu Zasilka.
     * @param zasilka
     * @return warningMessage
     * @throws ExportBadFormatException Zpráva o špatném formátu zásilky v případě chyby exportu
     * @see Zasilka
     */
    protected List<String> exportZasilky(Zasilka zasilka, BufferedWriter writer) throws ExportBadFormatException, IOException {
        // The line gets one fixed-width field after another in a fixed order. Adding the widths
        // gives 399 characters per line: normalize returns text exactly as wide as the field or
        // throws.
        String line = "";
        List<String> warningMessage = new ArrayList<String>();
        String text = null;

        // podací číslo
        if (!isEmpty(zasilka.getPodaciCislo())) {
            text = zasilka.getPodaciCislo();
        } else {
            text = "";
        }
        // A missing number fills the 13-character field with spaces instead of rejecting the
        // shipment.
        line += normalize(text, 13, ZAROVNANI_VLEVO);

        // datum podání
        if (zasilka.getDatum() != null) {
            // Date is written as eight digits, year then month then day.
            text = printDatumPodani(zasilka.getDatum());
        } else {
            text = "";
        }
        line += normalize(text, 8, ZAROVNANI_VLEVO);

        // nevyplňované pole
        text = "";
        line += normalize(text, 8, ZAROVNANI_VLEVO);

        // Jméno - povinné
        if (!isEmpty(zasilka.getNazev())) {
            line += normalize(zasilka.getNazev(), 30, ZAROVNANI_VLEVO);
        } else {
            // Name, postal code (for domestic shipments), municipality and weight are required; a
            // missing one throws and rejects the whole shipment.
            throw new ExportBadFormatException("není zadán Název");
        }

        // PSČ- povinné
        if (!isEmpty(zasilka.getPsc())) {
            // checkPsc returns null when the code has exactly five characters after its spaces are
            // removed; otherwise it returns the error text used here.
            String errorMessage = checkPsc(zasilka.getPsc());
            if (errorMessage != null) {
                throw new ExportBadFormatException(errorMessage);
            }
            // Spaces are removed again for output, so "110 00" is written as "11000".
            text = zasilka.getPsc().replaceAll(" ", ""); // odstraní z psč mezery
        } else {
            // A postal code may be missing only when a country code other than "CZ" is given; a
            // missing or "CZ" country code makes it required.
            if (!isEmpty(zasilka.getKodStatu()) && !"CZ".equalsIgnoreCase(zasilka.getKodStatu())) {
                text = "";
            } else {
                throw new ExportBadFormatException("není zadáno PSČ");
            }
        }
        line += normalize(text, 5, ZAROVNANI_VLEVO);

        // Kód státu
        if (!isEmpty(zasilka.getKodStatu())) {
            text = zasilka.getKodStatu();
        } else {
            text = "";
        }
        line += normalize(text, 2, ZAROVNANI_VLEVO);
        
        // Obec - povinné
        if (!isEmpty(zasilka.getObec())) {
            line += normalize(zasilka.getObec(), 40, ZAROVNANI_VLEVO);
        } else {
            throw new ExportBadFormatException("není zadána Obec");
        }

        // Část obce
        if (!isEmpty(zasilka.getCastObce())) {
            text = zasilka.getCastObce();
        } else {
            // Missing address parts such as this one are only warnings: the field is blank-filled
            // and the message is returned to doExport.
            warningMessage.add("není zadána Část obce");
            text = "";
        }
        line += normalize(text, 40, ZAROVNANI_VLEVO);

        // ulice
        if (!isEmpty(zasilka.getUlice())) {
            text = zasilka.getUlice();
        } else {
            warningMessage.add("není zadána Ulice");
            text = "";
        }
        line += normalize(text, 40, ZAROVNANI_VLEVO);

        // číslo popisné
        if (!isEmpty(zasilka.getCisloPopisne())) {
            text = zasilka.getCisloPopisne();
        } else {
            warningMessage.add("není zadáno Číslo popisné");
            text = "";
        }
        line += normalize(text, 6, ZAROVNANI_VLEVO);

        // číslo orientační
        if (!isEmpty(zasilka.getCisloOrientacni())) {
            text = zasilka.getCisloOrientacni();
        } else {
            warningMessage.add("není zadáno Číslo orientační");
            text = "";
        }
        line += normalize(text, 6, ZAROVNANI_VLEVO);

        // telefon
        String telefon = checkPhoneNumber(zasilka.getTelefon(), zasilka.getKodStatu());
        if (!isEmpty(telefon)) {
            text = telefon;
        } else {
            text = "";
        }
        line += normalize(text, 20, ZAROVNANI_VLEVO);

        // Emailova adresa
        if (!isEmpty(zasilka.getEmail())) {
            text = zasilka.getEmail();
        } else {
            text = "";
        }
        line += normalize(text, 50, ZAROVNANI_VLEVO);

        // částka výplatného
        if ((!"OB".equalsIgnoreCase(zasilka.getTypZasilky()))
             && (!"PB".equalsIgnoreCase(zasilka.getTypZasilky()))) {
            // Only a positive amount is written, formatted by ExportZasilekAPI.convertPrice and
            // right-aligned in 12 characters; null or zero leaves the field blank.
            if ((zasilka.getCastkaVyplatneho() != null) && (zasilka.getCastkaVyplatneho() > 0.0)) {
                text = ExportZasilekAPI.convertPrice(zasilka.getCastkaVyplatneho());
            } else {
                text = "";
            }
        } else {
            text = "";
        }
        line += normalize(text, 12, ZAROVNANI_VPRAVO);

        // hmotnost v kilogramech - povinné
        if ((zasilka.getHmotnost() != null) && (zasilka.getHmotnost() > 0)) {
            // The stored weight is divided by 1000 before formatting, so 2500 becomes 2.5 before
            // convertWeight formats it.
            Double dblValue = (zasilka.getHmotnost().doubleValue() / 1000);
            text = ExportZasilekAPI.convertWeight(dblValue);
            line += normalize(text, 6, ZAROVNANI_VPRAVO);
        } else {
            throw new ExportBadFormatException("není zadána Hmotnost");
        }

        // dobírka
        if ((zasilka.getDobirka() != null) && (zasilka.getDobirka() > 0)) {
            text = ExportZasilekAPI.convertPrice(zasilka.getDobirka());
        } else {
            text = "";
        }
        line += normalize(text, 12, ZAROVNANI_VPRAVO);

        // udaná cena
        if ((zasilka.getUdanaCena() != null) && (zasilka.getUdanaCena() > 0.0)) {
            text = ExportZasilekAPI.convertPrice(zasilka.getUdanaCena());
        } else {
            text = "";
        }
        line += normalize(text, 12, ZAROVNANI_VPRAVO);

        // nevyplňované pole
        text = "";
        line += normalize(text, 30, ZAROVNANI_VLEVO);

        // Two literal spaces are added outside normalize at this point in the line.
        line += "  ";

        // číslo výplatního stroje
        text = SPConfigure.getConfig().get("NastaveniFrankovani.cisloVyplatnihoStroje", "");
        line += normalize(text, 10, ZAROVNANI_VLEVO);



        // For cash on delivery the payment order type must be one ExportZasilekAPI allows and a
        // variable symbol is required; either failure rejects the shipment.
        if ((zasilka.getDobirka() != null) && (zasilka.getDobirka() > 0.0d)) {
            // typ dobírky
            if (!ExportZasilekAPI.isAllowedTypPoukazkyForDobirka(zasilka.getTypPoukazky())) {
                throw new ExportBadFormatException("není správně zadán typ dobírkové poukázky");
            }

            // variabilní symbol dobírky
            if(isEmpty(zasilka.getVariabilniSymbol())){
                throw new ExportBadFormatException("není zadán vyriabilní symbol dobírkové poukázky");
            }
            
            // The variable symbol is right-aligned and padded with zeros, so "123" becomes
            // "0000000123"; more than ten characters rejects the shipment.
            line += normalize(zasilka.getVariabilniSymbol(), 10, "0", ZAROVNANI_VPRAVO);
        } else {
            line += normalize("", 10, ZAROVNANI_VLEVO);
        }


        // nevyplňovaná pole
        text = "";
        line += normalize(text, 13, ZAROVNANI_VLEVO);

        text = "";
        line += normalize(text, 2, ZAROVNANI_VLEVO);

        text = "";
        line += normalize(text, 2, ZAROVNANI_VLEVO);

        text = "";
        line += normalize(text, 10, ZAROVNANI_VLEVO);

        // variabilní symbol se zde vyplňuje jen u zásilek bez dobírky
        if ((zasilka.getDobirka() != null) && (zasilka.getDobirka() > 0) || isEmpty(zasilka.getVariabilniSymbol())) {
            line += normalize("", 10, ZAROVNANI_VPRAVO);
        } else {
            line += normalize(zasilka.getVariabilniSymbol(), 10, "0", ZAROVNANI_VPRAVO);
        }

        // The whole line is written in one call, with no line terminator; doExport adds that.
        writer.write(line);
        return warningMessage;
    }

    private static String printDatumPodani(Date date) {
        // Calendar.MONTH counts from zero, hence the +1. Day 7 of month index 2 gives "07" and
        // "03", so the result is the year followed by "0307".
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        String dayString = "";
        if (day < 10) {
            dayString += "0";
        }
        dayString += String.valueOf(day);

        String monthString = "";
        if (month < 10) {
            monthString += "0";
        }
        monthString += String.valueOf(month);

        String yearString = String.valueOf(year);

        return yearString + monthString + dayString;
    }

    /**
     * Pads with spaces; the other overload allows another single padding character such as "0".
     */
    private static String normalize(String text, int length, int zarovnani) throws ExportBadFormatException {
        return normalize(text, length, " ", zarovnani);
    }

    /**
     * Pads text to exactly length characters. Left alignment appends padding, so ("AB", 5) gives
     * "AB   "; right alignment prepends it, so ("AB", 5, "0") gives "000AB". Text of exactly the
     * field width is returned unchanged.
     */
    private static String normalize(String text, int length, String padding, int zarovnani) throws ExportBadFormatException {
        // A zero or negative width is a caller error and throws IllegalArgumentException instead
        // of the bad-format exception that rejects one shipment.
        if (length < 1) {
            throw new IllegalArgumentException("length");
        }
        // Text longer than the field rejects the shipment, so the truncating branch below is not
        // reached.
        if (length < text.length()) {
            throw new ExportBadFormatException("\"" + text + "\" je delší než " + length + " znaků");
        }
        // Padding must be exactly one character, because one padding string is added per missing
        // character.
        if (padding.length() != 1) {
            throw new IllegalArgumentException("padding");
        }

        if (text == null) {
            text = "";
        }

        String result = text;
        if (text.length() < length) {

            for (int i = text.length(); i < length; i++) {
                if (zarovnani == ZAROVNANI_VLEVO) {
                    result += padding;
                } else if (zarovnani == ZAROVNANI_VPRAVO) {
                    result = padding + result;
                } else {
                    // Only the two alignment codes are handled; any other value returns null.
                    return null;
                }
            }
        } else if (text.length() > length) {
            if (zarovnani == ZAROVNANI_VLEVO) {
                return text.substring(0, length);
            } else if (zarovnani == ZAROVNANI_VPRAVO) {
                return text.substring(text.length() - length, text.length());
            } else {
                return null;
            }
        }
        return result;
    }

    /**
     * Only the length is checked, after removing spaces, so letters of the right length are
     * accepted.
     */
    private static String checkPsc(String psc) {
        String result = null;
        // odstraní z psč mezery
        psc = psc.replaceAll(" ", "");

        // psc má 5 znaků
        if (psc.length() != 5) {
            result = "PSČ nemá požadovanou délku 5 znaků";
            return result;
        }

        return result;
    }

    /**
     * Brings a phone number to a thirteen-character form with a leading plus. A 9-character number
     * with an empty or "CZ" country code gets "+420" in front. A 12-character number gets "+", and
     * a 13-character one stays unchanged. Other lengths, and 9-character numbers with a foreign
     * country code, give null. A null number is returned as null.
     */
    private static String checkPhoneNumber(String number, String kodStatu) {
        if (number != null) {
            // před číslo telefonu + 420 pro ČR "CZ"
            if (number.length() == 9) {
                if (isEmpty(kodStatu) || kodStatu.equalsIgnoreCase("CZ")) {
                    number = "+420" + number;// před číslo telefonu + 420
                } else {
                    return null;
                }
            } else {
                if (number.length() == 12) {
                    number = "+" + number;
                } else {
                    if (number.length() == 13) {
                        // číslo zůstává stejné
                    } else {
                        return null;
                    }
                }
            }
        }
        return number;
    }


    /**
     * Vrátí sumační soubor exportu.
     * @return sumační soubor
     */
    protected File getSumacniFile() {
        // Example: type "X", export number 5, sender "123" and post office "10000" give the name
        // "KX5123.100000" in parentDirectory.
        String fileName = parentDirectory.getAbsolutePath();
        fileName += File.separator;
        fileName += "K" + typPodavatele + poradoveCisloExportu + cisloPodavatele + "." + cisloSbernePosty + "0";
        return new File(fileName);
    }

    /**
     * Same name as the summary file but ending in "1" instead of "0", so the example above gives
     * "KX5123.100001".
     */
    protected File getZipFile() {
        String fileName = "K" + typPodavatele + poradoveCisloExportu + cisloPodavatele + "." + cisloSbernePosty + "1";
        return new File(parentDirectory.getAbsolutePath() + File.separator + fileName);
    }

    /**
     * Vrátí spojení do souboru exportu.
     * @return spojení do souboru exportu
     */
    protected BufferedWriter getWriterToExport() throws IOException {
        FileOutputStream out = null;
        OutputStreamWriter wr = null;
        try {
            // false means an existing archive is replaced, not appended to.
            out = new FileOutputStream(getZipFile(), false);
            ZipOutputStream zout = new ZipOutputStream(out);
            // The zip entry is named only by the file name part, without a directory, for example
            // "KX5123.t10000".
            ZipEntry ze = new ZipEntry(getFileNameForExport().getName());
            // Text inside the archive is encoded with the Cp852 charset, not the UTF-8 used
            // elsewhere for text exports.
            wr = new OutputStreamWriter(zout, "Cp852");
            BufferedWriter bw = new BufferedWriter(wr);
            // The entry must be opened before anything is written, otherwise ZipOutputStream has
            // no entry to write into.
            zout.putNextEntry(ze);
            return bw;
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            // On failure the error is printed and passed on, so doExport fails before its thread
            // starts.
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Vraci jmeno souboru, do ktereho bude provedem export.
     * @return jmeno souboru pro export
     */
    protected File getFileNameForExport() {
        // Used only for its name as the zip entry name; no file with this path is created.
        String fileName = "K" + typPodavatele + poradoveCisloExportu + cisloPodavatele + ".t" + cisloSbernePosty;
        return new File(parentDirectory.getAbsolutePath() + File.separator + fileName);
    }


    private static String getZasilkaIdent(Zasilka zasilka) {
        // Used only in console messages; a null name or number shows as "null".
        return zasilka.getNazev() + ", " + zasilka.getPodaciCislo();
    }

    private static boolean isEmpty(String text) {
        // Null, empty and whitespace-only strings count as empty, so a field of spaces is treated
        // as missing.
        return ((text == null) || (text.trim().length() == 0));
    }



    // Listeners

    public void addListener(ExportListener listener) {
        // Listeners are called in the order they were added; adding the same one twice makes it
        // receive each event twice.
        listeners.add(listener);
    }

    public void removeListener(ExportListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }


    /**
     * countOfAll is not forwarded; listeners receive only the message.
     */
    public void fireExportStarted(String message, int countOfAll) {
        for (ExportListener listener : listeners) {
            listener.exportStarted(message);
        }
    }

    public void fireExportFinished(int countOfAll, int countOfSuccessful, int countOfSuccessfulWithWarning) {
        for (ExportListener listener : listeners) {
            listener.exportFinished(countOfAll, countOfSuccessful, countOfSuccessfulWithWarning);
        }
    }


    public void fireExported(Zasilka zasilka) {
        for (ExportListener listener : listeners) {
            listener.exported(zasilka);
        }
    }

    public void fireExported(Zasilka zasilka, List<String> warningMessage) {
        for (ExportListener listener : listeners) {
            listener.exported(zasilka, warningMessage);
        }
    }

    /**
     * doExport does not call this overload; it uses the one that also passes the error messages.
     */
    public void fireNotExported(Zasilka zasilka) {
        for (ExportListener listener : listeners) {
            listener.notExported(zasilka);
        }
    }

    public void fireNotExported(Zasilka zasilka, List<String> warningMessage) {
        for (ExportListener listener : listeners) {
            listener.notExported(zasilka, warningMessage);
        }
    }


    public void fireExportError(String errorMessage) {
        for (ExportListener listener : listeners) {
            listener.exportError(errorMessage);
        }
    }

}
