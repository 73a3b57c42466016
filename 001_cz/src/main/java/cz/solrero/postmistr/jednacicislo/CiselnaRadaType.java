/*
 * Lists the four numbering series types, each with a localized title and the integer stored for it
 * in the database, from 0 to 3. getTypeFromIdDB turns a stored value back into a constant.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public enum CiselnaRadaType
{
	SPOLECNE(PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaType.spolecne"), 0),
	STREDISKO(PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaType.stredisko"), 1),
	STANICE(PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaType.stanice"), 2),
	UZIVATEL(PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaType.uzivatel"), 3);

	private String name;
	private Integer idDB;

	private CiselnaRadaType(String name, Integer idDB)
	{
		this.name = name;
		this.idDB = idDB;
	}

	public String toString()
	{
		return name;
	}

	public String getTitle()
	{
		return name;
	}

	public static CiselnaRadaType getTypeFromIdDB(Integer db)
	{
		if (db == null)
		{
			return null;
		}
		for (CiselnaRadaType p : values())
		{
			// Linear search by stored id: 2 returns STANICE, while null or an unknown value such
			// as 9 returns null.
			if (p.getIdDB().equals(db))
			{
				return p;
			}
		}
		return null;
	}

	public Integer getIdDB()
	{
		return idDB;
	}

	public void setIdDB(Integer idDB)
	{
		this.idDB = idDB;
	}
}
