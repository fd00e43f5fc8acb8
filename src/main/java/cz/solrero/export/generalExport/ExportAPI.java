package cz.solrero.export.generalExport;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ExportAPI
{
	public static final int ZAROVNANI_VLEVO = 0;
	public static final int ZAROVNANI_VPRAVO = 1;	
	
	/**
	 * Builds the date as yyyyMMdd in the default time zone, for example 5 March 2024 gives
	 * "20240305". The year is not padded, so years below 1000 come out shorter than four digits.
	 */
	public static String printDatumPodani(Date datumPodani)
	{		
		Calendar cal = new GregorianCalendar();
		cal.setTime(datumPodani);
		
		int date = cal.get(Calendar.DATE);
		// Calendar.MONTH starts at zero for January, so one is added to get 1 to 12.
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		
		String datum = "";
		
		// Day and month are padded to two digits so the result always has a fixed width once the
		// year has four digits.
		if(date < 10) datum += "0";
		datum += String.valueOf(date);
		
		String mesic = "";
		
		if(month < 10) mesic += "0";
		mesic += String.valueOf(month);
		
		String rok = String.valueOf(year);
						
		return rok + mesic  + datum;			
	}	


	/**
	 * Pads with a single space; the same rules apply as in the four-argument overload.
	 */
	public static String normalize(String normalizedText, int length, int zarovnani)
	{
		return normalize(normalizedText, length, " ", zarovnani);
	}

	/**
	 * Metoda slouzi k doplneni daneho textu na pozadovanou delku. Pokud je text delsi, vyhodi IllegalArgumentException. Kdyz je text kratsi, doplni se zprava nebo zleva (dle zadaneho zarovnani) znakem zadanym promenne padding.
	 * @param text Text k doplneni.
	 * @param length Vyslednou delka textu.
	 * @param padding Znak, kterym se ma text doplnit.
	 * @param zarovnani Udava pozici textu ve vysledne retezci (viz konstanty ZAROVNANI)
	 * @return Vraci text dodrzujici danou delku, nebo null pri neznamem zarovnani.
	 */
	public static String normalize(String text, int length, String padding, int zarovnani)
	{
		// The checks run before null text is turned into an empty string, so a null text only
		// needs a positive length.
		if (length < 1) throw new IllegalArgumentException("length");
		// Text longer than the target length is rejected here. Because of this the cutting branch
		// below cannot be reached with a non-null text.
		if (text != null && length < text.length()) throw new IllegalArgumentException("text.length()");
		// Padding must be exactly one character so that each loop pass adds exactly one position.
		// A null padding throws NullPointerException here.
		if (padding.length() != 1) throw new IllegalArgumentException("padding");

		if (text == null) 
		{
			text = "";
		}

		//doplnohani pozadovanych znaku
		if (text.length() < length)
		{
			// An unknown alignment returns null on the first pass. With length 5 and text "ab",
			// left alignment gives "ab   " and right alignment gives "   ab".
			for(int i = text.length(); i < length; i++)
			{
				// zarovnani vlevo - doplneni zprava
				if (zarovnani == ZAROVNANI_VLEVO)
				{
					text += padding;
				}
				// zarovnani vpravo - doplneni zleva
				else if (zarovnani == ZAROVNANI_VPRAVO)
				{
					text = padding + text;
				}
				else
				{
					return null;
				}
			}
		}
		// zkraceni dat na pozadovanou delku
		else if (text.length() > length)
		{
			// oriznuti dat pro zarovnani vlevo
			if (zarovnani == ZAROVNANI_VLEVO)
			{
				text = text.substring(0, length);
			}
			// oriznuti dat pro zarovnani vpravo
			else if (zarovnani == ZAROVNANI_VPRAVO)
			{
				// For right alignment the tail of the text is kept. For example "123456" cut to 4
				// gives "3456".
				text = text.substring(text.length() - length, text.length());
			}
			else
			{
				return null;
			}
		}
		
		return text;
	}
	
	/**
	 * Metoda ktera z daneho PSC odstrani mezery a zkontroluje, zda obsahuje 5 znaku, pokud ano vrati null, jinak vrati chybovou zpravu.
	 * @param psc PSC pro kontrolu.
	 */
	public static String checkPsc(String psc)
	{
		// odstraneni mezer ze zadaneho PSC
		psc = psc.replaceAll(" ", "");
		
		// Only the length is checked, not the characters, so five letters also pass.
		if(psc.length() != 5)
		{
			return "PSČ nemá požadovanou délku 5 znaků";
		}
		return null;
	}
	
	/**
	 * Metoda ktera zkontroluje zadane telefonni cislo na pozadovany format a pokud je ve spatnem formatu, tak se ho snazi opravit. 
	 * Pokud se po opraveni format shoduje, tak telefonni cislo vrati, pokud ne vrati null. 
	 * 
	 * Rozpoznava formaty: 	
	 * 							601010101	  +420601010101	 420601010101   421601010101   601010101    +421605050505	 421605050505   605050505 
	 * @param number Kontrolovane telefonni cislo.
	 * @param kodStatu Kod statu, podle ktereho se doplni predvolba.
	 */
	public static String checkPhoneNumber(String number, String kodStatu)
	{
		if(number != null)
		{		
			// A nine-digit number gets a country prefix. Only "SK", in any case, gives +421; every
			// other code, including null or blank, gives +420.
			if(number.length() == 9)
			{
				if(!isEmpty(kodStatu) && kodStatu.equalsIgnoreCase("CZ"))
				{
					number = "+420" + number;
				}
				else if(!isEmpty(kodStatu) && kodStatu.equalsIgnoreCase("SK"))
				{
					number = "+421" + number;
				}
				else
				{
					number = "+420" + number;
				}
			}
			else if (number.length() == 12)
			{
				// A twelve-character number is treated as a prefix without its plus sign. Any
				// other length than 9, 12 or 13 is rejected, and null is returned unchanged.
				number = "+" + number;				
			}
			else if (number.length() != 13)
			{	
				return null;
			}					
		}
		return number;
	}
	
	/**
	 * Blank after trim counts as empty, the same as null.
	 */
	private static boolean isEmpty(String kodStatu)
	{
		return kodStatu == null || kodStatu.trim().length() == 0;
	}	
}
