package cz.solrero.export.generalExport;

import java.util.HashMap;
import java.util.Map;

/** 
 * Tridas slouzici k filtrovani zasilek, ktere chci exportovat
 */
public class ServicesFilter implements ZasilkyFilter
{
	private Map<String, Boolean> serviceCodes = new HashMap<String, Boolean>();
	
	/** 
	 * Metoda slouzi pro pridane jmena filtrovane sluzby a k ni slovni porovnani (zda chci sluzbu exportovat, nebo ne).
	 * @param code Jmeno filtrovane sluzby.
	 * @param allowed True, chci-li sluzbu exportovat, nebo false, chci-li ne.
	 */
	public void addService(String code, boolean allowed)
	{
		serviceCodes.put(code, allowed);
	}

	public boolean accept(Zasilka zasilka)
	{
		for(String code : serviceCodes.keySet())
		{
			Boolean filterServiceAllowed = serviceCodes.get(code);
			// A null service list throws NullPointerException here, but only when at least one
			// service code has been added.
			Boolean mailServiceAllowed = zasilka.getDoplnkoveSluzby().contains(code);
			
			// Each listed code must match exactly. A code with true must be present on the item,
			// and a code with false must be absent.
			if(!filterServiceAllowed.equals(mailServiceAllowed))
			{
				return false;
			}
		}
		return true;
	}

}
