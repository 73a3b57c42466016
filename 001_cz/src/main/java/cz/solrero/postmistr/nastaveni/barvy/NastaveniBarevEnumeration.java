/*
 * Builds the children of the colour-settings node by merging the current user's stored colours
 * with the defaults from NastaveniBarev. Rows from P060NBAREV are kept only when the code is in
 * the catalogue and the row belongs to the logged-in user. For each default, a matching stored
 * element replaces it, and a TreeSet orders the result before it is added.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class NastaveniBarevEnumeration extends DefaultElementEnumeration
{
	/**
	 * Snapshot of the catalogue codes, taken when the class is loaded and used to drop rows whose
	 * code is unknown.
	 */
	private static final Set<String> kodyNastaveni = new HashSet<String>(
	        Arrays.asList(NastaveniBarev.getInstance().getKodyNastaveni()));

	public NastaveniBarevEnumeration(Element parent, ElementFilter[] filter)
	{
		super(parent, filter);
	}

	@Override
	public void init()
	{
		super.init();
		clear();

		SortedSet<NastaveniBarvyElement> nastaveniBarevSorted =
		        new TreeSet<NastaveniBarvyElement>();
		List<NastaveniBarvyElement> nastaveniBarevFromDb =
		        getNastaveniBarevFromDb();
		List<NastaveniBarvyElement> vychoziNastaveniBarev =
		        getVychoziNastaveniBarev();
		// The loop is driven by the defaults, so a stored row appears only if its code has a
		// catalogue entry. Matching uses the element's equals, and if several stored elements
		// match, indexOf picks the first one.
		for (NastaveniBarvyElement nbe : vychoziNastaveniBarev)
		{
			if (!nastaveniBarevFromDb.contains(nbe))
			{
				// A TreeSet keeps only the first of any elements that compare equal under their
				// natural ordering.
				nastaveniBarevSorted.add(nbe);
			}
			else
			{
				nastaveniBarevSorted.add(nastaveniBarevFromDb
				        .get(nastaveniBarevFromDb.indexOf(nbe)));
			}
		}

		add(nastaveniBarevSorted.toArray(new NastaveniBarvyElement[0]));
	}

	private List<NastaveniBarvyElement> getNastaveniBarevFromDb()
	{
		List<NastaveniBarvyElement> nastaveniBarev =
		        new ArrayList<NastaveniBarvyElement>();
		String[] columns =
		{ "P060_ID", "P060_KOD", "G001_ID",
		        "P060_RED", "P060_GREEN",
		        "P060_BLUE" };
		// Joins the columns into "P060_ID, P060_KOD, G001_ID, P060_RED, P060_GREEN, P060_BLUE".
		StringBuilder select = new StringBuilder();
		select.append(columns[0]);
		for (int i = 1; i < columns.length; i++)
		{
			select.append(", " + columns[i]);
		}

		try
		{
			// No condition is passed, so rows of every G001_ID are read; rows of other users are
			// skipped below.
			Object userId = DefaultApp.getUserInfo().get("id");
			Map[] rows =
			DBUtil.select(select.toString(), "P060NBAREV", "", "", "");
			for (int i = 0; i < rows.length; i++)
			{
				String kod = (String) rows[i].get("P060_KOD");
				// Both ids pass through String.valueOf, so a numeric id and its text form compare
				// equal.
				if (kodyNastaveni.contains(kod)
				        && String.valueOf(userId).equals(
				                String.valueOf(rows[i].get("G001_ID"))))
				{
					NastaveniBarvyElement nbe = new NastaveniBarvyElement(kod);
					setupElementProperties(rows[i], nbe);
					nastaveniBarev.add(nbe);
				}
			}
		}
		catch (Exception e)
		{
			// On failure the error is printed and the rows gathered so far are returned, so init
			// falls back to defaults for the rest.
			System.err
			        .println("Chyba pri ziskavani nastaveni barev z databaze: " +
			                e.getMessage());
			e.printStackTrace();
		}
		return nastaveniBarev;
	}

	private List<NastaveniBarvyElement> getVychoziNastaveniBarev()
	{
		List<NastaveniBarvyElement> nastaveniBarev =
		        new ArrayList<NastaveniBarvyElement>();
		for (Map.Entry<String, Color> nastaveniBarvy : NastaveniBarev.getInstance()
		        .getVychoziNastaveniBarev().entrySet())
		{
			String kod = nastaveniBarvy.getKey();
			Color color = nastaveniBarvy.getValue();
			// A null default is carried as three null channels, not as zeros.
			Integer colorRed = null, colorGreen = null, colorBlue = null;
			if (color != null)
			{
				colorRed = color.getRed();
				colorGreen = color.getGreen();
				colorBlue = color.getBlue();
			}
			NastaveniBarvyElement nbe = new NastaveniBarvyElement(kod);
			Map<String, Object> elementProperties =
			        new HashMap<String, Object>();
			// A default has no stored row, so P060_ID is null. G001_ID gets the current user's id,
			// as in the rows kept from the database.
			elementProperties.put("P060_ID", null);
			elementProperties.put("G001_ID",
			        DefaultApp.getUserInfo().get("id"));
			elementProperties.put("P060_RED", colorRed);
			elementProperties.put("P060_GREEN", colorGreen);
			elementProperties.put("P060_BLUE", colorBlue);
			setupElementProperties(elementProperties, nbe);
			nastaveniBarev.add(nbe);
		}
		return nastaveniBarev;
	}

	private void setupElementProperties(Map row, NastaveniBarvyElement nbe)
	{
		// P060_KOD is not copied, because the code is already given to the element's constructor.
		nbe.setId(row.get("P060_ID"));
		nbe.set("G001_ID", row.get("G001_ID"));
		nbe.set("P060_RED", row.get("P060_RED"));
		nbe.set("P060_GREEN",
		        row.get("P060_GREEN"));
		nbe.set("P060_BLUE", row.get("P060_BLUE"));
	}
}
