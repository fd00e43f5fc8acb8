package cz.solrero.export;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Prevody hodnot zasilky do textu pro datove soubory exportu.
 */
public class ExportZasilekAPI
{
	/** Typy poukazek, se kterymi lze poslat dobirku (viz ElektronickyPodaciArchSluzbyAPI.convertDobirkoveSluzby). */
	private static final List<String> TYPY_POUKAZEK_PRO_DOBIRKU = Arrays.asList("A", "P", "C", "PS", "E");

	/**
	 * Castka na dve desetinna mista s desetinnou teckou, napr. 1250.5 da "1250.50".
	 */
	public static String convertPrice(Double price)
	{
		return String.format(Locale.ROOT, "%.2f", price);
	}

	/**
	 * Hmotnost v kilogramech na tri desetinna mista (gramy), napr. 2.5 da "2.500".
	 */
	public static String convertWeight(Double kg)
	{
		return String.format(Locale.ROOT, "%.3f", kg);
	}

	public static boolean isAllowedTypPoukazkyForDobirka(String typPoukazky)
	{
		return TYPY_POUKAZEK_PRO_DOBIRKU.contains(typPoukazky);
	}
}
