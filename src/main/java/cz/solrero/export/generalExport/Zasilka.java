/*
 * Holds the data of one item as plain fields, with getters and setters that store and return
 * values without any checks, so a null in any reference field reaches the export code unchanged.
 * GeneralExporter walks these items through a KonvertorZasilek and asks each ZasilkyFilter about
 * every item. It hands each accepted item to exportZasilky, and the same object goes to listeners
 * in exported and notExported calls. ServicesFilter reads the services list, and getZasilkaIdent
 * reads the name and podaciCislo.
 */
package cz.solrero.export.generalExport;

import java.util.Date;
import java.util.List;

public class Zasilka 
{
	/**
	 * Together with nazev, this forms the text that getZasilkaIdent builds for log lines: nazev
	 * "A" and podaciCislo "123" give "A, 123".
	 */
	private String podaciCislo;
	private Date datum;
	private String nazev;
	private String osoba;
	private String psc;
	private String kodStatu;
	private String obec;
	private String castObce;
	private String ulice;
	private String cisloPopisne;
	private String cisloOrientacni;
	private String telefon;
	private String email;
	private String mobil;
	
	private String typZasilky;
	/**
	 * Amounts and weight are boxed Double, so they may be null; unboxing a null one into a double
	 * throws NullPointerException.
	 */
	private Double castkaVyplatneho;
	private Double hmotnost;
	private Double dobirka;
	private Double udanaCena;
	private String typPoukazky;
	private String variabilniSymbol;
	/**
	 * ServicesFilter calls contains on this list for each configured code, so it must be non-null
	 * whenever that filter is added.
	 */
	private List<String> doplnkoveSluzby;
	/**
	 * Stored as a primitive int while its accessors use Integer, so it is 0 until set.
	 */
	private int strediskoId;
	private String prideleneCislo;
	private String referencniCislo;
	private Integer pocetColli;
	private String poznamka;
	private String carovyKod;
	private String orderNumber;
	/**
	 * Primitive int, so an item whose id was never set reports 0.
	 */
	private int idZasilky;

	public String getMobil() {
		return mobil;
	}
	public void setMobil(String mobile) {
		this.mobil = mobile;
	}
	public String getPodaciCislo() {
		return podaciCislo;
	}
	public void setPodaciCislo(String podaciCislo) {
		this.podaciCislo = podaciCislo;
	}
	public Date getDatum() {
		return datum;
	}
	public void setDatum(Date datum) {
		this.datum = datum;
	}
	public String getNazev() {
		return nazev;
	}
	public void setNazev(String nazev) {
		this.nazev = nazev;
	}
	public String getOsoba() {
		return osoba;
	}
	public void setOsoba(String osoba) {
		this.osoba = osoba;
	}
	public String getPsc() {
		return psc;
	}
	public void setPsc(String psc) {
		this.psc = psc;
	}
	public String getKodStatu() {
		return kodStatu;
	}
	public void setKodStatu(String kodStatu) {
		this.kodStatu = kodStatu;
	}
	public String getObec() {
		return obec;
	}
	public void setObec(String obec) {
		this.obec = obec;
	}
	public String getCastObce() {
		return castObce;
	}
	public void setCastObce(String castObce) {
		this.castObce = castObce;
	}
	public String getUlice() {
		return ulice;
	}
	public void setUlice(String ulice) {
		this.ulice = ulice;
	}
	public String getCisloPopisne() {
		return cisloPopisne;
	}
	public void setCisloPopisne(String cisloPopisne) {
		this.cisloPopisne = cisloPopisne;
	}
	public String getCisloOrientacni() {
		return cisloOrientacni;
	}
	public void setCisloOrientacni(String cisloOrientacni) {
		this.cisloOrientacni = cisloOrientacni;
	}
	public String getTelefon() {
		return telefon;
	}
	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}	
	public String getTypZasilky() {
		return typZasilky;
	}
	public void setTypZasilky(String typZasilky) {
		this.typZasilky = typZasilky;
	}
	public Double getCastkaVyplatneho() {
		return castkaVyplatneho;
	}
	public void setCastkaVyplatneho(Double castkaVyplatneho) {
		this.castkaVyplatneho = castkaVyplatneho;
	}
	public Double getHmotnost() {
		return hmotnost;
	}
	public void setHmotnost(Double hmotnost) {
		this.hmotnost = hmotnost;
	}
	public Double getDobirka() {
		return dobirka;
	}
	public void setDobirka(Double dobirka) {
		this.dobirka = dobirka;
	}
	public Double getUdanaCena() {
		return udanaCena;
	}
	public void setUdanaCena(Double udanaCena) {
		this.udanaCena = udanaCena;
	}
	public String getTypPoukazky() {
		return typPoukazky;
	}
	public void setTypPoukazky(String typPoukazky) {
		this.typPoukazky = typPoukazky;
	}
	public String getVariabilniSymbol() {
		return variabilniSymbol;
	}
	public void setVariabilniSymbol(String variabilniSymbol) {
		this.variabilniSymbol = variabilniSymbol;
	}
	/**
	 * Returns the stored list itself, so a caller that changes it changes the services that
	 * ServicesFilter later checks.
	 */
	public List<String> getDoplnkoveSluzby() {
		return doplnkoveSluzby;
	}
	/**
	 * Keeps the given reference, so later changes to that list show up in this item.
	 */
	public void setDoplnkoveSluzby(List<String> doplnkoveSluzby) {
		this.doplnkoveSluzby = doplnkoveSluzby;
	}
	
	/**
	 * Autoboxes the int field, so it never returns null.
	 */
	public Integer getStrediskoId()
	{
		return strediskoId;
	}
	/**
	 * The argument is unboxed into the int field, so passing null throws NullPointerException
	 * before anything is stored.
	 */
	public void setStrediskoId(Integer strediskoId)
	{
		this.strediskoId = strediskoId;
	}
	public void setPrideleneCislo(String prideleneCislo)
	{
		this.prideleneCislo = prideleneCislo;
	}
	public String getPrideleneCislo()
	{
		return prideleneCislo;
	}
	public void setReferencniCislo(String referencniCislo)
	{
		this.referencniCislo = referencniCislo;
	}
	public String getReferencniCislo()
	{
		return referencniCislo;
	}
	public void setPocetColli(Integer pocetColli)
	{
		this.pocetColli = pocetColli;
	}
	public Integer getPocetColli()
	{
		return pocetColli;
	}
	public String getCarovyKod() {
		return carovyKod;
	}
	public void setCarovyKod(String carovyKod) {
		this.carovyKod = carovyKod;
	}
	public String getPoznamka() {
		return poznamka;
	}
	public void setPoznamka(String poznamka) {
		this.poznamka = poznamka;
	}
	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}
	public String getOrderNumber()
	{
		return orderNumber;
	}
	
	public void setIdZasilky(int id)
	{
		idZasilky = id;
	}

	public int getIdZasilky()
	{
		return idZasilky;
	}
}
