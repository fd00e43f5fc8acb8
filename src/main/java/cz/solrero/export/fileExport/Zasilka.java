package cz.solrero.export.fileExport;

import java.util.Date;
import java.util.List;

/**
 * Instance tridy obsahuje informace o zasilce.
 *
 */
public class Zasilka {

	/** podaci cislo zasilky */
	private String podaciCislo;

	private Date datum;

	private String nazev;

	/** jmeno osoby na zasilce */
	private String osoba;

	private String psc;

	/** kod statu */
	private String kodStatu;

	private String obec;

	private String castObce;

	private String ulice;

	private String cisloPopisne;

	private String cisloOrientacni;

	private String telefon;

	private String email;

	/** kod typu zasilky */
	private String typZasilky;

	/** castka vyplatneho */
	private Double castkaVyplatneho;

	/** hmotnost zasilky */
	private Double hmotnost;

	/** castka dobirky */
	private Double dobirka;

	/** udana cena zasilky */
	private Double udanaCena;

	/** typ poukazky pro vraceni dobirky */
	private String typPoukazky;

	/** variabilni symbol zasilky */
	private String variabilniSymbol;

	/** kody doplnkovych sluzeb */
	private List<String> doplnkoveSluzby;

	/**
	 * This field has no getter or setter.
	 */
	private boolean datovyPodej;

	/** identifikacni cislo strediska */
	private int strediskoId;

	/** vraci cislo mobilniho telefonu */
	public String getMobil() {
		return mobil;
	}

	public void setMobil(String mobil) {
		this.mobil = mobil;
	}

	/**
	 * Declared after its accessors, which Java permits for fields.
	 */
	private String mobil;

	/** vraci podaci cislo zasilky */
	public String getPodaciCislo() {
		return podaciCislo;
	}

	public void setPodaciCislo(String podaciCislo) {
		this.podaciCislo = podaciCislo;
	}

	/** vraci datum */
	public Date getDatum() {
		return datum;
	}

	public void setDatum(Date datum) {
		this.datum = datum;
	}

	/** vraci jmeno, nazev adresata */
	public String getNazev() {
		return nazev;
	}

	public void setNazev(String nazev) {
		this.nazev = nazev;
	}

	/** vraci jmeno osoby na zasilce */
	public String getOsoba() {
		return osoba;
	}

	public void setOsoba(String osoba) {
		this.osoba = osoba;
	}

	/** vraci PSC */
	public String getPsc() {
		return psc;
	}

	public void setPsc(String psc) {
		this.psc = psc;
	}

	/** vraci kod statu */
	public String getKodStatu() {
		return kodStatu;
	}

	public void setKodStatu(String kodStatu) {
		this.kodStatu = kodStatu;
	}

	/** vraci nazev obce */
	public String getObec() {
		return obec;
	}

	public void setObec(String obec) {
		this.obec = obec;
	}

	/** vraci nazev casti obce */
	public String getCastObce() {
		return castObce;
	}

	public void setCastObce(String castObce) {
		this.castObce = castObce;
	}

	/** vraci nazev ulice */
	public String getUlice() {
		return ulice;
	}

	public void setUlice(String ulice) {
		this.ulice = ulice;
	}

	/** vraci cislo popisne */
	public String getCisloPopisne() {
		return cisloPopisne;
	}

	public void setCisloPopisne(String cisloPopisne) {
		this.cisloPopisne = cisloPopisne;
	}

	/** vraci cislo orientacni */
	public String getCisloOrientacni() {
		return cisloOrientacni;
	}

	public void setCisloOrientacni(String cisloOrientacni) {
		this.cisloOrientacni = cisloOrientacni;
	}

	/** vraci telefonni cislo */
	public String getTelefon() {
		return telefon;
	}

	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}

	/** vraci kontaktni email */
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/** vraci kod typu zasilky */
	public String getTypZasilky() {
		return typZasilky;
	}

	public void setTypZasilky(String typZasilky) {
		this.typZasilky = typZasilky;
	}

	/** vraci castku vyplatneho */
	public Double getCastkaVyplatneho() {
		return castkaVyplatneho;
	}

	public void setCastkaVyplatneho(Double castkaVyplatneho) {
		this.castkaVyplatneho = castkaVyplatneho;
	}

	/** vraci hmotnost zasilky */
	public Double getHmotnost() {
		return hmotnost;
	}

	public void setHmotnost(Double hmotnost) {
		this.hmotnost = hmotnost;
	}

	/** vraci castku dobirky */
	public Double getDobirka() {
		return dobirka;
	}

	public void setDobirka(Double dobirka) {
		this.dobirka = dobirka;
	}

	/** vraci udanou cenu zasilky */
	public Double getUdanaCena() {
		return udanaCena;
	}

	public void setUdanaCena(Double udanaCena) {
		this.udanaCena = udanaCena;
	}

	/** vraci typ poukazky pro vraceni dobirky */
	public String getTypPoukazky() {
		return typPoukazky;
	}

	public void setTypPoukazky(String typPoukazky) {
		this.typPoukazky = typPoukazky;
	}

	/** vraci variabilni symbol zasilky */
	public String getVariabilniSymbol() {
		return variabilniSymbol;
	}

	public void setVariabilniSymbol(String variabilniSymbol) {
		this.variabilniSymbol = variabilniSymbol;
	}

	/** vraci kody doplnkovych sluzeb */
	public List<String> getDoplnkoveSluzby() {
		// The stored list is returned as is, so changes by the caller affect this shipment.
		return doplnkoveSluzby;
	}

	/**
	 * The list is kept by reference, not copied.
	 */
	public void setDoplnkoveSluzby(List<String> doplnkoveSluzby) {
		this.doplnkoveSluzby = doplnkoveSluzby;
	}

	/** vraci identifikacni cislo strediska */
	public Integer getStrediskoId() {
		// This autoboxes the primitive, so it never returns null.
		return strediskoId;
	}

	/**
	 * A null argument throws NullPointerException on unboxing.
	 */
	public void setStrediskoId(Integer strediskoId) {
		this.strediskoId = strediskoId;
	}

}
