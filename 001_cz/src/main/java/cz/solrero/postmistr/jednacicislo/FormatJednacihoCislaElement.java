package cz.solrero.postmistr.jednacicislo;

import cz.solrero.db.DBUtil;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Format jednaciho cisla, slozeny z prvku formatu.
 */
public class FormatJednacihoCislaElement extends AbstractPropertyElement
{

	public FormatJednacihoCislaElement()
	{
		setName(PostmistrI18nMessage.getInstance().getMessage("FormatJednacihoCislaElement.name"));
		setPropertyModel(FormatJednacihoCislaModel.getInstance());
		set(FormatJednacihoCislaModel.KEY_MODEL, new ArrayList<PrvekFormatuJednacihoCislaElement>());
	}

	public ArrayList<PrvekFormatuJednacihoCislaElement> getPrvkyFormatu()
	{
		// Unchecked cast: the property must always hold a list of format items, as the constructor
		// sets.
		return (ArrayList<PrvekFormatuJednacihoCislaElement>) get(FormatJednacihoCislaModel.KEY_MODEL);
	}

	/**
	 * Nastavime jako prvky formatu!
	 * @param prvky
	 */
	public void setPrvkyFormatu(ArrayList prvky)
	{
		super.set(FormatJednacihoCislaModel.KEY_MODEL, prvky);
	}

	public boolean isObsahujePoradove()
	{
		for (PrvekFormatuJednacihoCislaElement el: getPrvkyFormatu())
		{
			if (el.getType() == PrvekFormatuJednacihoCislaType.PORADOVE_CISLO)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the element id and the P262_ID property equal, which put relies on.
	 */
	public void setId(Object id)
	{
		super.setId(id);
		set("P262_ID", id);
	}

	public static String getFormatString(List<PrvekFormatuJednacihoCislaElement> list)
	{
		StringBuilder sb = new StringBuilder();
		for (PrvekFormatuJednacihoCislaElement el: list)
		{
			sb.append(el.getPreview());
		}
		return sb.toString();
	}

	/**
	 * Vrátí text formátu
	 */
	public String toString()
	{
		return getFormatString(getPrvkyFormatu());
	}

	/**
	 * Prida prvek na konec formatu
	 */
	public void addPrvek(PrvekFormatuJednacihoCislaElement prvek)
	{
		prvek.setParentElement(this);
		getPrvkyFormatu().add(prvek);
	}

	/**
	 * Ulozi hlavni tabulku a pak vsechny navazane prvky formatu
	 */
	public void put() throws Exception
	{
		//Ukládá PropertyModel, které je definované ve FormatJednacihoCislaModelu
		super.put();
		String[] propertyNames = new String[] {"P262_ID"};
		Object id = DBUtil.insertOrUpdate("P262FORMATJC", propertyNames,
												  getPropertyValues(propertyNames), "P262_ID", getId());
		setId(id);
		if (id != null)
		{
			//Nejdrive smazu prvky formatu
			DBUtil.delete("P263PRVEKFORMATU", "P262_ID",
						  id);

			//Nyní do db vložím prvky, které mám.
			for (PrvekFormatuJednacihoCislaElement prvek :
				 getPrvkyFormatu())
			{
				// Clearing the id forces an insert, since the old rows were just deleted.
				prvek.setId(null);
				prvek.setFormatId(id);
				prvek.put();
			}
		}
	}

}
